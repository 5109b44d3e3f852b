/*
 * Lists message texts in rows and highlights one chosen row. setpos records the position to
 * highlight, and getView colours that row orange and every other row black. The first row gets
 * leading spaces whose count depends on the length of the second message.
 */
package com.selbemex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selbemex.DataModel.bean.MessageInfo;
import com.selbemex.babyapp.R;
import com.selbemex.net.ImageLoaderig;

import java.util.List;

public class SearchTypeAdapter extends BaseAdapter {
	private ListItemClickHelp callback;

	private List<MessageInfo> items;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoaderig imgload;
	/**
	 * -1 matches no position, so no row is highlighted until setpos is called.
	 */
	private int pos=-1;

	public SearchTypeAdapter(Context context, List<MessageInfo> items,
			ListItemClickHelp callback) {
		this.callback = callback;
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		imgload = new ImageLoaderig(context);

	}
	/**
	 * Only stores the position; rows change colour when they are next bound.
	 */
	public void setpos(int p){
		pos=p;
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder hodler;
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = inflater.inflate(R.layout.hisorhot_adapter, null);
			hodler.histext = (TextView) convertView
					.findViewById(R.id.histext);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		MessageInfo data = items.get(position);

		// For row 0 this text is overwritten below with its padded form.
		hodler.histext.setText(data.getMsg());
		// Pad the first entry depending on the length of the second
		if(position==0){
			// A second message longer than three characters gives three leading spaces, otherwise
			// (or without a second message) two.
			if(items.size()>1 && items.get(1).getMsg().length()>3){
				hodler.histext.setText("   "+data.getMsg());
			}else{
				hodler.histext.setText("  "+data.getMsg());
			}
		}
		// Both branches set a colour, because a recycled row keeps the colour of the row it showed
		// before.
		if(position==pos){
			hodler.histext.setTextColor(context.getResources().getColor(R.color.orange));
		}else{
			hodler.histext.setTextColor(context.getResources().getColor(R.color.black));
		}
		

		return convertView;
	}

	public static class ViewHolder {
		public TextView histext;

	}
}
