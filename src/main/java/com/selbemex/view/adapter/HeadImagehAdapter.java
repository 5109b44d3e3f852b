/*
 * Shows one square head image per Videoinfo and loads each bitmap on a worker thread. getView
 * reuses rows through ViewHolder tags and works out a side length from the dimens values. It then
 * hands a Runnable to ThreadPoolUtils, which fetches the bitmap through imageLoader.returnBitMap
 * and posts it back to the ImageView. imageLoader.loadFailed is a shared static flag that each
 * bind resets.
 */
package com.selbemex.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.babyapp.R;
import com.selbemex.net.ImageLoaderig;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.imageLoader;
import com.selbemex.values.dimens;

import java.util.List;

public class HeadImagehAdapter extends BaseAdapter {

	private List<Videoinfo> items;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoaderig imgload;

	public HeadImagehAdapter(Context context, List<Videoinfo> items) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder hodler;
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = inflater.inflate(R.layout.headadapt, null);
			hodler.videoimage = (ImageView) convertView
					.findViewById(R.id.headimage);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		final String data = items.get(position).getVideoImgurl();
		Log.d("LOGCAT", "head url:" + data);
		// Side of the requested square bitmap: with curWidth 1080 and appScale 1 this is (1080 -
		// 60) / 4 - 18 = 237, truncated to int when passed on.
		final double _w = (dimens.curWidth - 60 * dimens.appScale) / 4 - 18 * dimens.appScale;
		final ImageView headImg = hodler.videoimage;
		imageLoader.loadFailed = false;
		try {
			// Load the bitmap off the UI thread, then set it on the view
			Runnable bmpR = new Runnable() {
				@Override
				public void run() {
					final Bitmap imgbmp = imageLoader.returnBitMap(data, (int) _w,
							(int) _w);
					// View.post queues the setter on the UI thread, because the view must not be
					// touched from the pool thread.
					headImg.post(new Runnable() {
						@Override
						public void run() {
							headImg.setImageBitmap(imgbmp);
						}
					});
				}
			};
			ThreadPoolUtils.execute(bmpR);

		} catch (Exception e) {
			// Only a failure to schedule the Runnable lands here; anything thrown inside run
			// happens later on the pool thread.
			imageLoader.loadFailed = true;
		}

		return convertView;
	}

	public static class ViewHolder {
		public ImageView videoimage;

	}
}
