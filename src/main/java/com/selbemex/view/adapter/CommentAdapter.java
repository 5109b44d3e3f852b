/*
 * Shows a list of Videoinfo comment records as rows built from the comment layout, one row per
 * list element. getView reuses recycled rows through a ViewHolder kept in the row's tag. On each
 * call it fills the avatar, name, text, time, source and support count, and picks the support icon
 * and the hot marker. It also sends taps on the avatar or on the dianline container to the shared
 * ListItemClickHelp callback, along with the row position. updatezanstate changes an item's
 * support flag in the list itself, and the row shows the change only when getView next runs for
 * it.
 */
package com.selbemex.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.babyapp.R;
import com.selbemex.net.ImageLoaderig;
import com.selbemex.values.dimens;

import java.util.List;

public class CommentAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	
	
	/**
	 * Held by reference rather than copied, so updatezanstate writes into the same objects the
	 * caller holds.
	 */
	private List<Videoinfo> items;
	private Context context;
	private ImageLoaderig imgload;
	private ListItemClickHelp callback;
	public CommentAdapter(Context context,List<Videoinfo> datas,ListItemClickHelp callback)
	{

		this.context = context;
		this.items=datas;
		this.inflater=LayoutInflater.from(context);
		imgload=new ImageLoaderig(context);	
		this.callback = callback;
		
	}
	

	@Override
	public int getCount() {
		// A null list gives zero rows, but getItem, getView and updatezanstate index the list
		// directly, so they need a non-null list.
		return items!=null?items.size():0;
		
	}
	
	
	@Override
	public Object getItem(int position) {
		
		return items.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		
		// The id is just the position, so it changes when items are inserted or reordered.
		return position;
	}
	
	public void updatezanstate(int position,Boolean b)
	{
		items.get(position).setIssupport(b);
	}
	
	
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// 加载布局装载类为指定的XML文件定义的视图对象
		
		ViewHolder hodler=null;
		final Videoinfo data=items.get(position);
	    
		if (convertView==null) {
			hodler=new ViewHolder();
			convertView=inflater.inflate(R.layout.comment, null);
			hodler.videoimage=(ImageView) convertView.findViewById(R.id.videoimage);
			hodler.hotIco = (ImageView)convertView.findViewById(R.id.hotIco);
			hodler.dianline=(LinearLayout) convertView.findViewById(R.id.dianline);
			hodler.videoname=(TextView) convertView.findViewById(R.id.videoname);
			hodler.content=(TextView) convertView.findViewById(R.id.content);
			hodler.videotime=(TextView) convertView.findViewById(R.id.videotime);
			hodler.zancount=(TextView) convertView.findViewById(R.id.zancount);
			hodler.zanid=(ImageView) convertView.findViewById(R.id.zanid);
			hodler.source=(TextView) convertView.findViewById(R.id.source);
			
			
			// Storing the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(hodler);
		}else
		{
			hodler=(ViewHolder) convertView.getTag();
		}
		  	// Square avatar scaled by appScale; for example, appScale 1.5 gives 135 by 135 pixels.
		  	double _h = 90 * dimens.appScale;
			double _w = 90 * dimens.appScale;
			hodler.videoimage.getLayoutParams().height = (int) _h;
			hodler.videoimage.getLayoutParams().width = (int) _w;
		  	
		  	
		  	String imageUrl = data.getUser().getImageUrl();
			imgload.DisplayImage(imageUrl, hodler.videoimage, false);
			// The icon is lit if the local flag from updatezanstate is set or the server upstate
			// is "true" (surrounding spaces are ignored). Both branches set an image so a recycled
			// row never keeps an old icon. getUpstate must not return null here.
			if(data.getIssupport()||data.getUpstate().trim().equals("true"))
			{
				hodler.zanid.setImageResource(R.drawable.btn_com_zan_aft);
			}else
			{
				hodler.zanid.setImageResource(R.drawable.btn_com_zan_hui);
			}

			
			String _supportCount = data.getSupport();
			hodler.zancount.setText(_supportCount);
			
			
			hodler.source.setText(" 来自 "+data.getSource());
			hodler.videoname.setText(data.getUser().getName());
			hodler.videotime.setText(data.getVideotime());
			hodler.content.setText(data.getContent());
			
			// The support text must be a decimal integer here, or Integer.valueOf throws. The icon
			// appears only for hot comments with at least 10 supports, and is hidden first because a
			// recycled row may still show it.
			hodler.hotIco.setVisibility(View.GONE);
			if(data.getHot())
			{
				if(Integer.valueOf(_supportCount) >= 10){
					hodler.hotIco.setVisibility(View.VISIBLE);
				}
			}
			final  int p=position;
			// The child ids are captured so the single callback can tell an avatar tap from a
			// dianline tap. It receives the whole row view and the parent.
			final int avatarId = hodler.videoimage.getId();
			final int dianlineId = hodler.dianline.getId();
			final View view = convertView;
			
			// Listeners are set again on every bind, so a recycled row reports its current
			// position and not the one it first showed.
			hodler.videoimage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onClick(view, parent, p, avatarId);
				}
			});
			
			hodler.dianline.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					callback.onClick(view, parent, p, dianlineId);
				}
			});
			return convertView;
	}

	
	public static class ViewHolder
	{
	  	
	   	public ImageView videoimage;  //头像
	   	public ImageView hotIco;
	   	public LinearLayout dianline;
	   	public TextView videoname;    //名字
	   	public TextView content;      //内容
	   	public TextView source;		  //来自
		public TextView videotime;    //时间
		public TextView zancount;     //赞数目
		public ImageView  zanid;      //赞图标
		
		
	}
	
}
