/*
 * Fills five fixed slots of the newslist layout from records fetched for the current user, and
 * opens NewsInfoActivity for a tapped slot while the fragment stays in place. onCreateView
 * inflates the layout and runs init, which finds the views, sizes the images, hides the back
 * button and adds a loading footer. Each onResume and each pull calls requestGroups, which fetches
 * on a ThreadPoolUtils worker and always messages handler. The handler ends the pull and fills the
 * slots, then starts the thumbnail loads. Only after that does it wire the slot clicks and remove
 * the footer.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selbemex.Common.Commdata;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.DataModel.bean.VideosLooked;
import com.selbemex.net.ImageLoaderig;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.imageLoader;
import com.selbemex.values.dimens;
import com.selbemex.view.scroll_grid.PullToRefreshBase;
import com.selbemex.view.scroll_grid.PullToRefreshScrollView;

import java.util.List;

public class NewsItemFragment extends Fragment {
	
	private LinearLayout spbz,pinglunl,shl,xtx,listPlan,teamNews;
	private ImageButton backBtn;
	private TextView sptext,pltext,shtext,xttext,teamText;
	private Context context;
	private ImageView spimg,plimg,shimg,xtimg,teamImg;
	private Double _dw=40.0*dimens.appScale;
	private Double _dh=40.0*dimens.appScale;
	private TextView numinfo1,numinfo2,numinfo3,numinfo4,numinfo5;
	private Userinfo user;
	private VideosLooked videosLooked;
	private ImageLoaderig imgload;
	private String headstr;
	private PullToRefreshScrollView refreline;
	private View thisview;
	private Activity mainActivity;
	/**
	 * Set at the end of onCreateView. onResume fetches only once it is set, because handler writes
	 * into the views found by init.
	 */
	private Boolean isinit = false;
	private View footer;

	/**
	 * Null until the first successful result. clickBtn indexes it without a null check, which
	 * relies on the clicks being wired only after it is set.
	 */
	private List<Videoinfo> videos;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		mainActivity=getActivity();
		context=mainActivity;
		thisview=inflater.inflate(R.layout.newslist, container, false);
		Commdata app=(Commdata)mainActivity.getApplication();
		user=app.getCurrentUser();
		imgload=new ImageLoaderig(mainActivity);
		if(user!=null){
			headstr=user.getHead();
		}
		init();
		isinit = true;
		return thisview;
		
	}
	@Override
	public void onStart() {
		Log.i("state", "onStart1");
		super.onStart();
	}
	@Override
	public void onResume() {
		// Runs on the first resume after onCreateView and on every later one, so coming back to
		// this fragment fetches the list again.
		if(isinit){
			requestGroups();	
		}
		Log.i("state", "onResume2");
		super.onResume();
	}
	@Override
	public void onDetach() {
		Log.i("state", "onDetach");
		super.onDetach();
	}
	private void init(){
		refreline=(PullToRefreshScrollView) thisview.findViewById(R.id.refreline);
		refreline.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				Log.i("refershPage", "上拉刷新");
				requestGroups();
			}
		});
		numinfo1=(TextView)thisview.findViewById(R.id.numinfo1);
		numinfo2=(TextView)thisview.findViewById(R.id.numinfo2);
		numinfo3=(TextView)thisview.findViewById(R.id.numinfo3);
		numinfo4=(TextView)thisview.findViewById(R.id.numinfo4);
		numinfo5=(TextView)thisview.findViewById(R.id.numinfo5);
		sptext=(TextView)thisview.findViewById(R.id.sptext);
		pltext=(TextView)thisview.findViewById(R.id.pltext);
		shtext=(TextView)thisview.findViewById(R.id.shtext);
		xttext=(TextView)thisview.findViewById(R.id.xttext);
		teamText=(TextView)thisview.findViewById(R.id.teamText);
		spimg=(ImageView)thisview.findViewById(R.id.spimg);
		plimg=(ImageView)thisview.findViewById(R.id.plimg);
		shimg=(ImageView)thisview.findViewById(R.id.shimg);
		xtimg=(ImageView)thisview.findViewById(R.id.xtimg);
		teamImg=(ImageView)thisview.findViewById(R.id.teamImg);
		spimg.getLayoutParams().height=_dh.intValue();
		spimg.getLayoutParams().width=_dw.intValue();
		plimg.getLayoutParams().height=_dh.intValue();
		plimg.getLayoutParams().width=_dw.intValue();
		shimg.getLayoutParams().height=_dh.intValue();
		shimg.getLayoutParams().width=_dw.intValue();
		xtimg.getLayoutParams().height=_dh.intValue();
		xtimg.getLayoutParams().width=_dw.intValue();
		// teamImg is the fifth slot and gets the same box as the other four.
		teamImg.getLayoutParams().height=_dh.intValue();
		teamImg.getLayoutParams().width=_dw.intValue();
		backBtn=(ImageButton)thisview.findViewById(R.id.back);
		// Hidden in this form, and it is given no click listener.
		backBtn.setVisibility(View.GONE);
		spbz=(LinearLayout)thisview.findViewById(R.id.spbz);
		pinglunl=(LinearLayout)thisview.findViewById(R.id.pinglunl);
		shl=(LinearLayout)thisview.findViewById(R.id.shl);
		xtx=(LinearLayout)thisview.findViewById(R.id.xtx);
		listPlan=(LinearLayout)thisview.findViewById(R.id.listPlan);
		teamNews=(LinearLayout)thisview.findViewById(R.id.teamNews);
		// loading footer, removed once the data has arrived
		footer=View.inflate(mainActivity, R.layout.footmore, null);
		listPlan.addView(footer);
	}
	/**
	 * Handler() binds to the looper of the thread that builds the fragment, so messages run there
	 * and may touch the views. Case 0 handles both failed and good results from requestGroups.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				// Ends the pull indicator first, so it stops for a failed result as well as a good
				// one.
				if(refreline!=null){
					refreline.onRefreshComplete();
				}
				// A failed request (null) only ends the pull; the slots stay as they were.
				if(msg.obj==null){
					break;
				}
				// The records come from the videosLooked field, which the request thread wrote
				// just before sending.
				videos=videosLooked.getRecords();
				Videoinfo _v = new Videoinfo();
				for (int i = 0; i < videos.size(); i++) {
					_v=videos.get(i);
					ImageView _view=null;
					if (i==0) {
						sptext.setText(_v.getVideoName());
						numinfo1.setText(_v.getClicknum());
						// The count badge shows only when the click count text is not "0"; for "0"
						// it is removed from the layout with GONE.
						if (!_v.getClicknum().equals("0")) {
							numinfo1.setVisibility(View.VISIBLE);
						}else {
							numinfo1.setVisibility(View.GONE);
						}
						_view=spimg;
					}
					else if (i==1) {
						pltext.setText(_v.getVideoName());
						numinfo2.setText(_v.getClicknum());
						if (!_v.getClicknum().equals("0")) {
							numinfo2.setVisibility(View.VISIBLE);
						}else {
							numinfo2.setVisibility(View.GONE);
						}
						_view=plimg;
					}
					else if (i==2) {
						shtext.setText(_v.getVideoName());
						numinfo3.setText(_v.getClicknum());
						if (!_v.getClicknum().equals("0")) {
							numinfo3.setVisibility(View.VISIBLE);
						}else {
							numinfo3.setVisibility(View.GONE);
						}
						_view=shimg;
					}
					else if (i==3) {
						xttext.setText(_v.getVideoName());
						numinfo4.setText(_v.getClicknum());
						if (!_v.getClicknum().equals("0")) {
							numinfo4.setVisibility(View.VISIBLE);
						}else {
							numinfo4.setVisibility(View.GONE);
						}
						_view=xtimg;
					}
					else if (i==4) {
						teamText.setText(_v.getVideoName());
						numinfo5.setText(_v.getClicknum());
						if (!_v.getClicknum().equals("0")) {
							numinfo5.setVisibility(View.VISIBLE);
						}else {
							numinfo5.setVisibility(View.GONE);
						}
						_view=teamImg;
					}
					// Copied into finals so the anonymous Runnables capture this iteration's size,
					// record and view.
					final int _w=_dw.intValue();
					final int _h=_dh.intValue();
					final Videoinfo _v1=_v;
					final ImageView _ImgView=_view;
					// only the first five records have a slot on screen
					if (_ImgView==null) {
						break;
					}
					// The bitmap is fetched on a pool thread, and View.post then hands it to the
					// UI thread for setImageBitmap.
					Runnable bmpR=new Runnable() {
						
						@Override
						public void run() {
							final Bitmap imgbmp=imageLoader.returnBitMap(_v1.getVideoImgurl(),_w,_h);
							_ImgView.post(new Runnable() {
								
								@Override
								public void run() {
									_ImgView.setImageBitmap(imgbmp);
								}
							});
						}
					};
					ThreadPoolUtils.execute(bmpR);
				}
				// Clicks are wired only here, after videos is set, so clickBtn can call
				// videos.size() safely. Before the first good result, taps on the slots do
				// nothing.
				spbz.setOnClickListener(clickBtn);
				pinglunl.setOnClickListener(clickBtn);
				shl.setOnClickListener(clickBtn);
				xtx.setOnClickListener(clickBtn);
				teamNews.setOnClickListener(clickBtn);
				// Removes the loading footer that init added, once the slots hold data.
				listPlan.removeView(footer);
				break;
			}
		}
	};
	/**
	 * Called from onResume and from each pull. The worker stores its result in videosLooked before
	 * it messages handler.
	 */
	public void requestGroups(){
		Runnable rq=new Runnable() {
			
			@Override
			public void run() {
				videosLooked=UserService.getnewgroups(headstr);
				// A null result is sent too, so the handler ends the pull indicator.
				Message message=new Message();
				message.what=0;
				message.obj=videosLooked;
				handler.sendMessage(message);
			}
		};
		ThreadPoolUtils.execute(rq);
	}
	/**
	 * Fixed index per slot: spbz 0, pinglunl 1, shl 2, xtx 3, teamNews 4. A slot without its record
	 * does nothing. The fragment stays in place under the opened activity.
	 */
	private View.OnClickListener clickBtn=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.teamNews:
				// Slot 4 needs at least five records. With four records, size 4 is <= 4 and the
				// tap is ignored.
				if (videos.size()<=4) break;
				Intent spin=new Intent();
				spin.putExtra("type", videos.get(4).getVideoid());
				spin.putExtra("name", videos.get(4).getVideoName());
				spin.setClass(context, NewsInfoActivity.class);
				startActivity(spin);
				break;
			case R.id.spbz:
				if (videos.size()<=0) break;
				Intent spb=new Intent();
				spb.putExtra("type", videos.get(0).getVideoid());
				spb.putExtra("name", videos.get(0).getVideoName());
				spb.setClass(context, NewsInfoActivity.class);
				startActivity(spb);
				break;
			case R.id.xtx:
				if (videos.size()<=3) break;
				Intent xtb=new Intent();
				xtb.putExtra("type", videos.get(3).getVideoid());
				xtb.putExtra("name", videos.get(3).getVideoName());
				xtb.setClass(context, NewsInfoActivity.class);
				startActivity(xtb);
				break;
			case R.id.shl:
				if (videos.size()<=2) break;
				Intent shin=new Intent();
				shin.putExtra("type", videos.get(2).getVideoid());
				shin.putExtra("name", videos.get(2).getVideoName());
				shin.setClass(context, NewsInfoActivity.class);
				startActivity(shin);
				break;
			case R.id.pinglunl:
				if (videos.size()<=1) break;
				Intent pl=new Intent();
				pl.putExtra("type", videos.get(1).getVideoid());
				pl.putExtra("name", videos.get(1).getVideoName());
				pl.setClass(context, NewsInfoActivity.class);
				startActivity(pl);
				break;
			default:
				break;
			}
		}
	};

}
