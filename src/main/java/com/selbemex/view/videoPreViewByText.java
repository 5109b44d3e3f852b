/*
 * A LinearLayout tile that inflates videoprebytext_layout and shows only a title and a play count,
 * with no image. setInfo reads the same JSON keys as the image tile: type decides linkType and an
 * id is taken from detail.id, id or videoId, with the later key winning. The count is taken from
 * detail.total_pv, click, clickNum or total_pv, again with the later key winning, and is followed
 * by "播放量". Both text views are sized to half the screen width minus 40 scaled units. getVid,
 * getType and getLink return the derived values for the tap handler.
 */
package com.selbemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbemex.DataModel.mathFactory;
import com.selbemex.babyapp.R;
import com.selbemex.values.dimens;

import org.json.JSONObject;

public class videoPreViewByText extends LinearLayout {
	private TextView countT,titleT;
	private JSONObject mInfo;
	private String Vid;
	private int _type = 1000;
	private int linkType = 0;
	private String linkUrl = "";
	public videoPreViewByText(Context context) {
		super(context);
		init(context);
	}
	public videoPreViewByText(Context context,AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	private void init(Context context)
	{
	   LayoutInflater.from(context).inflate(R.layout.videoprebytext_layout, this);
	   countT = (TextView)findViewById(R.id.countinfo);
	   titleT = (TextView)findViewById(R.id.videotitle);
		
	}
	public void setInfo(JSONObject _info)
	{
		try
		{
			mInfo = _info;
			// A missing "title" throws here, and the outer catch then skips all of the parsing and
			// sizing below.
			titleT.setText(mInfo.getString("title").toString());
			try
			{
				// If "type" or a needed "detail" is missing, the exception is swallowed and
				// linkType keeps its earlier value.
				if(mInfo.getString("type").equals("video"))
				{
					linkType = 0;
					JSONObject detailObj = mInfo.getJSONObject("detail");
					Vid = detailObj.optString("id","");
					countT.setText(mathFactory.changeCountFormat(detailObj.getString("total_pv").toString())+"播放量");	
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
			// Each present key overwrites Vid in turn, so videoId takes precedence over id and id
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
			
			// Later successful reads overwrite earlier ones, so total_pv takes precedence over
			// clickNum and click.
			try
			{
				countT.setText(mathFactory.changeCountFormat(mInfo.getString("click").toString())+"播放量");	
			}catch(Exception e)
			{
				
			}
			try
			{
				countT.setText(mathFactory.changeCountFormat(mInfo.getString("clickNum").toString())+"播放量");	
			}catch(Exception e)
			{
				
			}
			try
			{
				countT.setText(mathFactory.changeCountFormat(mInfo.getString("total_pv").toString())+"播放量");	
			}catch(Exception e)
			{
				
			}
			linkUrl = mInfo.optString("link","");
			// For example, curWidth 720 and appScale 1 give (720 - 40) / 2 = 340 pixels.
			double _w = (dimens.curWidth - 40 *dimens.appScale) / 2;
			countT.getLayoutParams().width = (int) _w;
			titleT.getLayoutParams().width = (int) _w;
			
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
		// Returns linkType from setInfo, not the value given to setType.
		return linkType;
	}
	public String getLink()
	{
		return linkUrl;
	}
}
