/*
 * Shows a list of video entries built from JSON that the host activity delivers, and asks that
 * host for more entries or to open a video. Data may arrive before or after the view exists:
 * gotListInfo stores it and tries to draw it, and onCreateView draws whatever is stored, while the
 * oncreated, getInfo and listcreated flags let each delivery be drawn at most once. Pages after
 * the first are appended to the rows already shown. The host must implement attachListener, which
 * onAttach enforces, because the more button and every row call back through it.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selbemex.view.videoPreViewByText;

import org.json.JSONArray;
import org.json.JSONObject;

public class videoRelatedFm extends Fragment {

	private Button moreBtn;
	private LinearLayout resultPlan;
	private JSONObject listInfo;
	private Boolean getInfo,listcreated;
	/**
	 * Null until onCreateView sets it. If gotListInfo runs first, creatList throws while unboxing
	 * this value and gotListInfo's catch ignores that, which leaves the drawing to onCreateView.
	 */
	private Boolean oncreated;
	private Activity mainActivity;
	private int videoCount=0;
	private int videoTotal=0;
	private ProgressBar bufferIcon;
	/**
	 * Selects the JSON key. 6000 reads "records" and can show the more button, and 1000 reads
	 * "resources". For any other value, gotListInfo draws nothing.
	 */
	private int _type=1000;

	private View thisview;
	
	private attachListener mCallback;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		mainActivity = getActivity();
		thisview=inflater.inflate(R.layout.videorelated_l, container, false);
		moreBtn=(Button)thisview.findViewById(R.id.moreBtn);
		bufferIcon = (ProgressBar)thisview.findViewById(R.id.bufferIcon);
		resultPlan = (LinearLayout)thisview.findViewById(R.id.resultPlan);
		moreBtn.setOnClickListener(clickBtn);
		oncreated=true;
		// When no data has arrived yet, this throws and the empty catch swallows it, so the view
		// is returned without a list and with its loading icon.
		try{
			creatList(listInfo.getJSONArray(_type==6000?"records":"resources"));
			bufferIcon.setVisibility(View.GONE);
		}catch(Exception e){ }
		return thisview;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	public void gotListInfo(JSONObject _info,int _total){
		videoTotal=_total;
		listInfo=_info;
		getInfo=true;
		listcreated=false;
		try {
			if(_type==1000)
				creatList(listInfo.getJSONArray("resources"));
			else if(_type==6000)
				creatList(listInfo.getJSONArray("records"));
		} catch (Exception e) { }
		// Before onCreateView there is no icon yet; onCreateView hides it when it draws this data.
		if(bufferIcon!=null)
			bufferIcon.setVisibility(View.GONE);
		
	}
	
	private View.OnClickListener clickBtn = new View.OnClickListener(){
		@Override
		public void onClick(View v) { 
			switch(v.getId()){
			case R.id.moreBtn:
				getMore();
				// The button stays hidden and the loading icon stays visible until the host
				// delivers the next page through gotListInfo.
				moreBtn.setVisibility(View.GONE);
				bufferIcon.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	private void getMore(){
		mCallback.getMore();
	}
	/**
	 * Rows are added only once the view exists and data has arrived, and listcreated stops the
	 * same delivery from being drawn twice. The first non-empty page clears the layout's initial
	 * children, later pages are appended, and videoCount keeps counting across pages.
	 */
	private void creatList(JSONArray _infoList){
		if(oncreated&&getInfo&&!listcreated){
			listcreated=true;
			int _count=_infoList.length();
			if(_count>0){
				if(videoCount==0){
					resultPlan.removeAllViews();					
				}
				for(int i=0;i<_count;i++){
					try{
						JSONObject _vInfo=_infoList.getJSONObject(i);
						videoPreViewByText preIcon=new videoPreViewByText(mainActivity);
						preIcon.setType(_type);
						preIcon.setInfo(_vInfo);
						resultPlan.addView(preIcon);
						videoCount++;
						preIcon.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								videoPreViewByText _icon = (videoPreViewByText)v;
								String callID = _icon.getVid();
								openPlayerView(callID);
							}
						});
					}catch(Exception e){ }
				}
				// With a total of 25 and pages of 10, the button shows after 10 and 20 rows and
				// stays hidden at 25.
				if(_type==6000&&(videoCount<videoTotal)){moreBtn.setVisibility(View.VISIBLE);}
			}
		}
	}
	public void setType(int _t){
		_type=_t;
	}
    private void openPlayerView(String _vid){
        mCallback.openVideo(_vid);
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // Fails at attach time when the host does not implement attachListener.
            mCallback = (attachListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement openVideo");
        }
    }

    public interface attachListener {
        public void getMore();
        public void openVideo(String id);
    }

}
