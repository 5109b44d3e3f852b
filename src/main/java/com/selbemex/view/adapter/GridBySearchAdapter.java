/*
 * Shows Videoinfo records as grid cells from the select_adapter layout, reusing recycled cells
 * through a ViewHolder kept in the tag. Each cell gets an image from ImageLoaderig, a name and a
 * subtitle. The cell is sized to about half the screen width. The type given to the constructor
 * decides the time field: for "attention" it shows how long ago the item's time was, and for any
 * other value it is hidden.
 */
package com.selbemex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.DataModel.mathFactory;
import com.selbemex.babyapp.R;
import com.selbemex.net.ImageLoaderig;
import com.selbemex.values.dimens;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GridBySearchAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	private List<Videoinfo> items;
	private Context context;
	private ImageLoaderig imgload;
	/**
	 * Fixed per adapter instance, so a recycled cell never moves between the time and no-time
	 * branches. It must not be null, since getView calls equals on it.
	 */
	private String type = "";
	public GridBySearchAdapter(Context context,List<Videoinfo> datas,String type)
	{
		
		this.context = context;
		this.items=datas;
		this.inflater=LayoutInflater.from(context);
		imgload=new ImageLoaderig(context);	
		this.type = type;
	}
	@Override
	public int getCount() {
		return items!=null?items.size():0;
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
		// 加载布局装载类为指定的XML文件定义的视图对象
		
		ViewHolder hodler = null;
		if (convertView == null) {

			hodler = new ViewHolder();
			convertView = inflater.inflate(R.layout.select_adapter, null);
			hodler.videoimage = (ImageView) convertView
					.findViewById(R.id.image_se);
			hodler.videoname = (TextView) convertView
					.findViewById(R.id.vname_se);
			hodler.vname_fu = (TextView) convertView.findViewById(R.id.vname_fu);
			hodler.vtime = (TextView) convertView.findViewById(R.id.vtime);
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		Videoinfo data =  items.get(position);
		// For example, curWidth 1080 gives a width of 530, and appScaleH 2 gives a height of 700.
		double _h = 350 * dimens.appScaleH;
		double _w = (dimens.curWidth / 2)-10;
        // The image is requested with 200 and 180 scaled by appScaleH. Any exception from the load
        // is printed and the cell keeps going without the image.
        try {
        	imgload.DisplayImage(data.getVideoImgurl(), hodler.videoimage, (int) (200*dimens.appScaleH), (int) (180*dimens.appScaleH));
		} catch (Exception e) {
			e.printStackTrace();
		}
		hodler.videoname.setText(data.getVideoName()+"\n");
		hodler.vname_fu.setText(data.getTitle());
		// A blank title, or the literal text "null", clears the subtitle set just above.
		if(Stringcommon.isblank(data.getTitle()) || data.getTitle().equals("null")){
			hodler.vname_fu.setText("");
		}
		if(type.equals("attention"))
		{
			try {
				// Expects "yyyy-MM-dd HH:mm:ss". If parsing fails, vtime is cleared, so a recycled row
				// shows no time of an earlier item.
				SimpleDateFormat DateF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date startDate = DateF.parse(data.getVideotime());
				Date nowDate = Calendar.getInstance().getTime();
				// DateDistance gets the parsed item time and the current time, and its result
				// becomes the label.
				hodler.vtime.setText(mathFactory.DateDistance(startDate, nowDate));
				
			} catch (Exception e) {
				e.printStackTrace();
				hodler.vtime.setText("");
			}
			
		}else
		{
			hodler.vtime.setVisibility(View.GONE);
		}
		
		hodler.videoimage.getLayoutParams().height = (int) _h;
		hodler.videoimage.getLayoutParams().width = (int) _w;
		return convertView;
	}

	public static class ViewHolder
	{
	   	
	   	public ImageView videoimage;
	   	public TextView videoname;
	   	public TextView vname_fu;
	   	public TextView vtime;
	}
}
