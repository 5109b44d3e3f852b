/*
 * A FrameLayout tile that inflates videopre_layout and is filled from a JSON object by setInfo.
 * setInfo sets the title, subtitle and play count, derives a link type and an id, and sizes the
 * image and text to half the screen width minus margins. The thumbnail is fetched on a
 * ThreadPoolUtils thread and returned through a Handler that belongs to this view. A load counter
 * makes sure only the bitmap from the latest setInfo is shown. getVid, getType and getLink return
 * what setInfo derived, plus any later setVid.
 */
package com.selbemex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbemex.DataModel.mathFactory;
import com.selbemex.babyapp.R;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.imageLoader;
import com.selbemex.values.dimens;

import org.json.JSONObject;

public class videoPreView extends FrameLayout {
	private Handler mHandler;
	private TextView countT,timeT,titleT,videoInfo;
	private JSONObject mInfo;
	private String Vid;
	private Bitmap imageBitmap;
	private ImageView mAlbumImageView;
	private int _type = 1000;
	/**
	 * Set from the JSON type: video 0, conference 1, user 2, cinema 3, tag 4, subject 5, any other
	 * value 6, and liveshow 7.
	 */
	private int linkType = 0;
	private String linkUrl = "";
	/**
	 * Raised once per setInfo call and read on the Handler's thread to drop results from older
	 * loads.
	 */
	private int loads = 0;
	public videoPreView(Context context) {
		super(context);
		init(context);
	}
	public videoPreView(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	private void init(Context context)
	{
	   LayoutInflater.from(context).inflate(R.layout.videopre_layout, this);
	   countT = (TextView)findViewById(R.id.countinfo);
	   timeT = (TextView)findViewById(R.id.timeinfo);
	   titleT = (TextView)findViewById(R.id.videotitle);
	   videoInfo = (TextView)findViewById(R.id.videoInfo);
	   // Created in init, so it is bound to the looper of the thread that builds the view (the UI
	   // thread). Message 1 carries a loaded bitmap in obj and its load number in arg1; only the load
	   // of the latest setInfo is shown, so a slower earlier load can't replace it.
	   mHandler = new Handler()
		{ 
			@Override
			public void handleMessage(Message msg)
			{
				if (msg.what == 1 && msg.arg1 == loads)
				{ 
					imageBitmap = (Bitmap) msg.obj;
					mAlbumImageView.setImageBitmap(imageBitmap);
				}
			} 
		}; 
		
	}
	/**
	 * If "title" is missing, getString throws and the outer catch skips everything after it. The
	 * tile then keeps its earlier id, link and image, with the time text already cleared.
	 */
	public void setInfo(JSONObject _info)
	{
		try
		{
			mInfo = _info;
			timeT.setText("");
			titleT.setText(mInfo.getString("title").toString());
			videoInfo.setText(mInfo.optString("subtitle",""));
			try
			{
				// A missing "type" or "detail" is caught here, so linkType keeps its value from
				// the previous call and the keys below are still read.
				if(mInfo.getString("type").equals("video"))
				{
					linkType = 0;
					JSONObject detailObj = mInfo.getJSONObject("detail");
					Vid = detailObj.optString("id","");
					countT.setText("播放:"+mathFactory.changeCountFormat(detailObj.getString("total_pv").toString()));	
				}else if(mInfo.getString("type").equals("liveshow"))
				{
					linkType = 7;
					Vid = mInfo.getJSONObject("detail").optString("id","");
				}else if(mInfo.getString("type").equals("conference"))
				{
					linkType = 1;
					Vid = mInfo.getJSONObject("detail").optString("id","");
				}else if(mInfo.getString("type").equals("user"))
				{
					linkType = 2;
				}else if(mInfo.getString("type").equals("cinema"))
				{
					linkType = 3;
				}else if(mInfo.getString("type").equals("tag"))
				{
					linkType = 4;
				}else if(mInfo.getString("type").equals("subject"))
				{
					linkType = 5;
				}else
				{
					linkType = 6;
				}
			}catch(Exception e)
			{
				
			}
			// Each key that is present overwrites Vid in turn, so videoId wins over id, which wins
			// over detail.id.
			try
			{
				Vid = mInfo.getString("id").toString();
			}catch(Exception e)
			{
				
			}
			try
			{
				Vid = mInfo.getString("videoId").toString();
			}catch(Exception e)
			{
				
			}
			// As with Vid, a later key wins: total_pv, then clickNum, then click, then the count
			// from detail.
			try
			{
				countT.setText("播放:"+mathFactory.changeCountFormat(mInfo.getString("click").toString()));	
			}catch(Exception e)
			{
				
			}
			try
			{
				countT.setText("播放:"+mathFactory.changeCountFormat(mInfo.getString("clickNum").toString()));	
			}catch(Exception e)
			{
				
			}
			try
			{
				countT.setText("播放:"+mathFactory.changeCountFormat(mInfo.getString("total_pv").toString()));	
			}catch(Exception e)
			{
				
			}
			String _img = "";
			try
			{
				_img = mInfo.getString("thumb").toString();
			}catch(Exception e)
			{
				
			}
			// imageUrl wins over thumb; if neither is present the string stays empty and nothing
			// is loaded.
			try
			{
				_img = mInfo.getString("imageUrl").toString();
			}catch(Exception e)
			{
				
			}
			linkUrl = mInfo.optString("link","");
			mAlbumImageView=(ImageView)findViewById(R.id.preImage);
			// Two tiles per row with 40 scaled units of margin, and height kept at 290:189.
			// Example: curWidth 1080, appScale 1.5 gives w = 510 and h = 332.37, which the int cast
			// truncates to 332.
			double _w = (dimens.curWidth - 40 *dimens.appScale) / 2;
			double _h = 189 * _w / 290;
			mAlbumImageView.getLayoutParams().height = (int) _h;
			mAlbumImageView.getLayoutParams().width = (int) _w;
			countT.getLayoutParams().width = (int) _w;
			timeT.getLayoutParams().width = (int) _w;
			titleT.getLayoutParams().width = (int) _w;
			final String imgUrl = _img;
			// The counter is raised before the empty check, so even an item without an image makes
			// any pending earlier load be ignored.
			final int load = ++loads;
			if(!imgUrl.equals(""))
			{
				  final int picW = (int) _w;
				  final int picH = (int) _h;
				  Runnable bmpR = new Runnable()
				  { 
					public void run() { 
						// 耗时的数据操作 
						Bitmap bmp = imageLoader.returnBitMap(imgUrl,picW,picH);
						if(bmp != null)
						{
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = load;
							msg.obj = bmp;
							// Passes the bitmap back to the Handler's thread, where the load
							// number is checked before the bitmap is shown.
							mHandler.sendMessage(msg);
						}
					} 
				   }; 
				   ThreadPoolUtils.execute(bmpR);   
			}
		}catch(Exception e)
		{
			
		}
	}
	public void setVid(String _id)
	{
		Vid = _id;
	}
	
	public String getVid()
	{
		return Vid;
	}
	public void setType(int _t)
	{
		_type = _t;
	}
	public int getType()
	{
		// Returns the link type derived in setInfo, not the value stored by setType.
		return linkType;
	}
	public String getLink()
	{
		return linkUrl;
	}
}
