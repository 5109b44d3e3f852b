/*
 * Shows one wide image per Videoinfo, reusing the heacridadapt row layout and loading the picture
 * from the item's address path through ImageLoaderig. Each bind sets the image view's size from
 * the dimens values before it starts the load.
 */
package com.selbemex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.babyapp.R;
import com.selbemex.net.ImageLoaderig;
import com.selbemex.values.dimens;

import java.util.List;

public class SingleImagehAdapter extends BaseAdapter {

	private List<Videoinfo> items;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoaderig imgload;

	public SingleImagehAdapter(Context context, List<Videoinfo> items) {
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

		Videoinfo data = items.get(position);
		// The view is 400 scaled units high and curWidth minus 10 wide; with curWidth 1080 it is
		// 1070 wide.
		double _h = 400 * dimens.appScale;
		hodler.videoimage.getLayoutParams().height = (int) _h;
		hodler.videoimage.getLayoutParams().width = dimens.curWidth - 10;
		// The load asks for curWidth - 10 by half that, so 1070 x 535 for curWidth 1080, which
		// need not match the view's height of 400 * appScale.
		imgload.DisplayImage(data.getAddresspath(), hodler.videoimage,
				dimens.curWidth - 10,
				(dimens.curWidth - 10) / 2);

		return convertView;
	}

	public static class ViewHolder {
		public ImageView videoimage;

	}
}
