/*
 * Shows a row of square images from a list of URL strings and reports taps on an image to a
 * ListItemClickHelp. getView reuses rows through ViewHolder tags and has ImageLoaderig display the
 * URL. It then sizes the image view and installs a click listener that passes the row view, the
 * parent, the position and the image view's id to the callback.
 */
package com.selbemex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selbemex.babyapp.R;
import com.selbemex.net.ImageLoaderig;
import com.selbemex.values.dimens;

import java.util.List;

public class HeadcriImagehAdapter extends BaseAdapter {
	private ListItemClickHelp callback;

	private List<String> items;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoaderig imgload;

	public HeadcriImagehAdapter(Context context, List<String> items,
			ListItemClickHelp callback) {
		this.callback = callback;
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
		imgload = new ImageLoaderig(context);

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
			convertView = inflater.inflate(R.layout.heacridadapt, null);
			hodler.videoimage = (ImageView) convertView
					.findViewById(R.id.headimage);

			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		String data = items.get(position);
		imgload.DisplayImage(data, hodler.videoimage, false);
		
		// The side is 120 scaled pixels, truncated to int, so appScale 1.5 gives 180.
		double _h =  120*dimens.appScale;
		hodler.videoimage.getLayoutParams().height=(int) _h;
		hodler.videoimage.getLayoutParams().width=(int) _h;
		
		// The listener is set again on every bind, so a recycled row reports its current position
		// and not the one it was first built for.
		final int p = position;
		final int imageId=hodler.videoimage.getId();
		final View view = convertView;
		hodler.videoimage.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// The last argument is the id of the image view, which lets the callback tell
				// which child was tapped.
				callback.onClick(view, parent, p, imageId);
			}
		});
		

		return convertView;
	}

	public static class ViewHolder {
		public ImageView videoimage;

	}
}
