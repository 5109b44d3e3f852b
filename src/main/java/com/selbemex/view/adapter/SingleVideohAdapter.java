/*
 * Lists Videoinfo items by title in single_adapter rows, reusing each inflated row and its
 * ViewHolder through the view tag.
 */
package com.selbemex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.babyapp.R;
import com.selbemex.net.ImageLoaderig;

import java.util.List;

public class SingleVideohAdapter extends BaseAdapter {

	private List<Videoinfo> items;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoaderig imgload;

	public SingleVideohAdapter(Context context, List<Videoinfo> items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		imgload = new ImageLoaderig(context);

	}

	/**
	 * A null list gives an empty list view, while getItem and getView still expect a non-null
	 * list.
	 */
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder hodler;
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = inflater.inflate(R.layout.single_adapter, null);
			hodler.videoimage = (ImageView) convertView
					.findViewById(R.id.headimage);
			hodler.vname = (TextView) convertView.findViewById(R.id.vname);

			// The tag lets a recycled row skip the findViewById lookups above.
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		Videoinfo data = items.get(position);
		// Only the title text changes from row to row here.
		hodler.vname.setText(data.getTitle());
		

		return convertView;
	}

	public static class ViewHolder {
		public ImageView videoimage;
		public TextView vname;

	}
}
