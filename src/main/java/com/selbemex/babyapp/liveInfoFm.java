package com.selbemex.babyapp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows live info once both the data and the view are present, whichever comes first, and only
 * once per view.
 */
public class liveInfoFm extends Fragment {
	private View thisview;
	private Activity mainActivity;
	private JSONObject _info;
	private Boolean oncreated=false;
	private Boolean getInfo=false;
	private Boolean showed=false;
	private TextView vTitle;
	private TextView vTime;
	private TextView listT;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainActivity=getActivity();
		thisview=inflater.inflate(R.layout.liveinfo_l, container, false);
		findView();
		oncreated=true;
		// A new view is empty, so the info already received is shown in it again.
		showed=false;
		showInfo();
		return thisview;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	private void findView(){
		vTitle=(TextView)thisview.findViewById(R.id.vTitle);
		vTime=(TextView)thisview.findViewById(R.id.vTime);
		listT=(TextView)thisview.findViewById(R.id.listT);
	}
	public void setInfo(JSONObject _vInfo){
		_info=_vInfo;
		getInfo=true;
		showInfo();
	}
	private void showInfo(){
		// showed blocks any later setInfo into this view. If parsing fails, showed stays false and
		// the next setInfo tries again, though fields set before the failure keep their text.
		if(getInfo&&oncreated&&(!showed)){
			try {
				vTitle.setText(_info.getString("title"));
				vTime.setText(_info.getString("begin"));
				JSONArray nameList=_info.getJSONArray("items");
				String listString="";
				int _count=nameList.length();
				for(int i=0;i<_count;i++){
					// One numbered line per item, e.g. "1.name" then "2.name".
					listString=listString+(i+1)+"."+nameList.optString(i)+"\n";
				}
				listT.setText(listString);
				showed=true;
			} catch (Exception e) {
			}
		}
	}
}
