/*
 * Binds each Videoinfo of the caller's list to a row with name, formatted play count, length and a
 * thumbnail loaded by ImageLoaderig at 240x136. Rows are recycled through a ViewHolder stored as
 * the view tag. Views are looked up by id only when a new row is inflated.
 */
package com.selbemex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.DataModel.mathFactory;
import com.selbemex.babyapp.R;
import com.selbemex.net.ImageLoaderig;

import java.util.List;

/**
 * Video list: thumbnail, name, play count and length. Works on the caller's list, so rows
 * appended to it show after notifyDataSetChanged.
 */
public class VideosAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Videoinfo> items;
	private ImageLoaderig imgload;

	public VideosAdapter(Context context, List<Videoinfo> datas, Userinfo user, String type) {
		this.items = datas;
		this.inflater = LayoutInflater.from(context);
		imgload = new ImageLoaderig(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder hodler;
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = inflater.inflate(R.layout.videos_adapter, null);
			hodler.videoimage = (ImageView) convertView.findViewById(R.id.videos_img);
			hodler.vname = (TextView) convertView.findViewById(R.id.videos_name);
			hodler.vcount = (TextView) convertView.findViewById(R.id.videos_count);
			hodler.vtime = (TextView) convertView.findViewById(R.id.videos_time);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		Videoinfo data = items.get(position);
		hodler.vname.setText(data.getVideoName());
		hodler.vcount.setText("播放:" + mathFactory.changeCountFormat(data.getClicknum()));
		// A missing length shows as empty text rather than the word null.
		hodler.vtime.setText(data.getVideotimelength() == null ? "" : data.getVideotimelength());
		imgload.DisplayImage(data.getVideoImgurl(), hodler.videoimage, 240, 136);
		return convertView;
	}

	/**
	 * Holds the four child views of one row so getView can rebind them without finding them again.
	 */
	public static class ViewHolder {
		public ImageView videoimage;
		public TextView vname;
		public TextView vcount;
		public TextView vtime;
	}
}
