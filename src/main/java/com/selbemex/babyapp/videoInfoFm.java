/*
 * Fills the video detail screen from one JSON object: title, click count, change time, tags,
 * description, and the uploader's name, likes, fans and avatar. setInfo and onCreateView each set
 * one readiness flag and then call showInfo, which is the only place that renders. The avatar
 * bitmap is fetched on a pool thread at the size set in findView, then set on the image view
 * through post.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbemex.DataModel.mathFactory;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.imageLoader;
import com.selbemex.values.dimens;
import com.selbemex.view.extendsView.CircleImageView;

import org.json.JSONObject;

/**
 * Shows the video's details and the uploader's profile. It renders once both the view and the JSON
 * exist, whichever arrives first, and again into each new view.
 */
public class videoInfoFm extends Fragment {
	
	private View thisview;
	private CircleImageView userLogo;
	private TextView username;
	private TextView usersupport;
	private TextView userfans;
	private TextView vTitle;
	private TextView vPv;
	private TextView vTime;
	private TextView vTag;
	private TextView vText;
	private Activity mainActivity;
	/**
	 * Set by onCreateView once the views have been looked up.
	 */
	private Boolean oncreated = false;
	private JSONObject _info;
	/**
	 * Set by setInfo and never cleared, so a later view shows the same data.
	 */
	private Boolean getInfo = false;
	/**
	 * Cleared for each new view and set only after a full, successful render.
	 */
	private Boolean showed = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		mainActivity = getActivity();
		
		thisview=inflater.inflate(R.layout.videoinfo_l, container, false);
		findView();
		
		oncreated = true;
		// A new view is empty, so the info already received is shown in it again.
		showed = false;
		showInfo();
		return thisview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	private void findView() {
		userLogo = (CircleImageView) thisview.findViewById(R.id.userlogo);
    	username = (TextView) thisview.findViewById(R.id.username);
    	usersupport = (TextView) thisview.findViewById(R.id.usersupport);
    	userfans = (TextView) thisview.findViewById(R.id.userfans);
    	vTitle = (TextView) thisview.findViewById(R.id.vTitle);
    	vPv = (TextView) thisview.findViewById(R.id.vPv);
    	vTime = (TextView) thisview.findViewById(R.id.vTime);
    	vTag = (TextView) thisview.findViewById(R.id.vTip);
    	vText = (TextView) thisview.findViewById(R.id.vText);
    	
    	// The avatar side scales with the app: for example, an appScale of 1.5 gives 180 px.
    	// intValue truncates any fraction.
    	double _h = 120.0 * dimens.appScale;
    	Double _dh = new Double(_h);
    	userLogo.getLayoutParams().width = userLogo.getLayoutParams().height = _dh.intValue();
	}
	
	public void setInfo(JSONObject _vInfo) {
		_info = _vInfo;
		getInfo = true;
		showInfo();
	}
	
	private void showInfo() {
		// Both flags are required. showed makes rendering happen once per view, so later setInfo
		// calls are ignored after a successful show.
		if (getInfo && oncreated && !showed) {
			
			try {
	    		vTitle.setText(_info.getString("title"));
	    		vPv.setText(_info.getString("click"));
	    		// changeTime is read as a millisecond value and formatted by ms2Date.
	    		vTime.setText(mathFactory.ms2Date(_info.getLong("changeTime")));
	    		// Colon-separated tags are shown with spaces, so "a:b" becomes "a b".
	    		vTag.setText(_info.getString("tag").replace(":", " "));
	    		vText.setText(_info.getString("description"));
	    		
	    		JSONObject uObject = _info.getJSONObject("user");
	    		
	    		username.setText(uObject.getString("name"));
	    		usersupport.setText(uObject.getString("support"));
	    		userfans.setText(uObject.getString("fansCount"));
	    		
	    		final String imgUrl = uObject.getString("imageUrl");
        		// The size is read here on the UI thread, so the worker thread only needs the two
        		// numbers.
        		final int _w = userLogo.getLayoutParams().width;
        		final int _h = userLogo.getLayoutParams().height;
        		Runnable bmpR = new Runnable() {
        			@Override
					public void run() {
        				final Bitmap bitmap = imageLoader.returnBitMap(imgUrl, _w, _h);
        				// The bitmap is set through post because views must be changed on the UI
        				// thread.
        				userLogo.post(new Runnable() {
							
							@Override
							public void run() {
								userLogo.setImageBitmap(bitmap);
							}
						});
					}
				};
				ThreadPoolUtils.execute(bmpR);
				// A missing key throws before this line, leaving showed false, so a later setInfo
				// tries again.
				showed = true;
			} catch (Exception e) {
				
			}
		}
	}

}
