/*
 * Shows up to four records fetched for the current user, each in a fixed slot of the newslist
 * layout with a name, a click count and a thumbnail, and opens NewsInfoActivity for a tapped slot.
 * onCreate reads the user's head value and then calls init, which sizes the slot images, wires the
 * clicks and calls requestGroups. requestGroups fetches on a ThreadPoolUtils worker, stores the
 * result in videosLooked and signals handler. The handler fills the slots on the main thread and
 * starts one thumbnail load per filled slot. A pull on the refresh view repeats the fetch.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.selbemex.view.RefreshableView;

import java.util.List;

public class NewsItemActivity extends Activity {
	
	private LinearLayout spbz,pinglunl,shl,xtx;
	private ImageButton backBtn;
	private TextView sptext,pltext,shtext,xttext;
	private Context context;
	private ImageView spimg,plimg,shimg,xtimg;
	/**
	 * Slot thumbnail size in pixels is 40 times dimens.appScale. With appScale 1.5 both values are
	 * 60.0, and intValue truncates, so 1.33 gives 53.2 and then 53.
	 */
	private Double _dw=40.0*dimens.appScale;
	private Double _dh=40.0*dimens.appScale;
	private TextView numinfo1,numinfo2,numinfo3,numinfo4;
	private Userinfo user;
	/**
	 * Written by the request thread and read by handler after its message arrives, so it holds the
	 * latest non-null result.
	 */
	private VideosLooked videosLooked;
	private ImageLoaderig imgload;
	/**
	 * Stays null when there is no current user, and requestGroups then passes null to
	 * getnewgroups.
	 */
	private String headstr;
	private RefreshableView refreline;

	/**
	 * Records of the last result, null until the first one arrives. The click listener checks for
	 * that before indexing.
	 */
	private List<Videoinfo> videos;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newslist);
		
		context=this;
		Commdata app=(Commdata)getApplication();
		user=app.getCurrentUser();
		imgload=new ImageLoaderig(context);
		if(user!=null){
			headstr=user.getHead();
		}
		init();
	}
	private void init(){
		initRefresh();
		numinfo1=(TextView)findViewById(R.id.numinfo1);
		numinfo2=(TextView)findViewById(R.id.numinfo2);
		numinfo3=(TextView)findViewById(R.id.numinfo3);
		numinfo4=(TextView)findViewById(R.id.numinfo4);
		sptext=(TextView)findViewById(R.id.sptext);
		pltext=(TextView)findViewById(R.id.pltext);
		shtext=(TextView)findViewById(R.id.shtext);
		xttext=(TextView)findViewById(R.id.xttext);
		spimg=(ImageView)findViewById(R.id.spimg);
		plimg=(ImageView)findViewById(R.id.plimg);
		shimg=(ImageView)findViewById(R.id.shimg);
		xtimg=(ImageView)findViewById(R.id.xtimg);
		// The images are resized before any data arrives, so each one already has the _dw by _dh
		// box its bitmap is later loaded at.
		spimg.getLayoutParams().height=_dh.intValue();
		spimg.getLayoutParams().width=_dw.intValue();
		plimg.getLayoutParams().height=_dh.intValue();
		plimg.getLayoutParams().width=_dw.intValue();
		shimg.getLayoutParams().height=_dh.intValue();
		shimg.getLayoutParams().width=_dw.intValue();
		xtimg.getLayoutParams().height=_dh.intValue();
		xtimg.getLayoutParams().width=_dw.intValue();
		backBtn=(ImageButton)findViewById(R.id.back);
		backBtn.setOnClickListener(clickBtn);
		spbz=(LinearLayout)findViewById(R.id.spbz);
		pinglunl=(LinearLayout)findViewById(R.id.pinglunl);
		shl=(LinearLayout)findViewById(R.id.shl);
		xtx=(LinearLayout)findViewById(R.id.xtx);
		spbz.setOnClickListener(clickBtn);
		pinglunl.setOnClickListener(clickBtn);
		shl.setOnClickListener(clickBtn);
		xtx.setOnClickListener(clickBtn);
		// The first fetch starts only after every view is found, since handler writes into them.
		requestGroups();
	}
	/**
	 * Handler() binds to the looper of the thread that builds the activity, so messages run there
	 * and may touch the views. Case 0 fills slot i from record i for i from 0 to 3. It sets the
	 * name, shows the click count only when its text isn't "0", and picks the image view for the
	 * thumbnail.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 0:
				// Reads the field rather than msg.obj; both hold the same result when the message
				// is sent.
				videos=videosLooked.getRecords();
				Videoinfo _v = new Videoinfo();
				for (int i = 0; i < videos.size(); i++) {
					_v=videos.get(i);
					ImageView _view=null;
					Log.d("LOGCAT", "url:"+_v.getVideoImgurl());
					if (i==0) {
						sptext.setText(_v.getVideoName());
						numinfo1.setText(_v.getClicknum());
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
					// Copied into finals so the anonymous Runnables below capture this iteration's
					// values and not the loop variables.
					final int _w=_dw.intValue();
					final int _h=_dh.intValue();
					final Videoinfo _v1=_v;
					final ImageView _ImgView=_view;
					// only the first four records have a slot on screen
					if (_ImgView==null) {
						break;
					}
					// The bitmap is fetched on a pool thread, and View.post then hands it back to
					// the UI thread, where setImageBitmap may run.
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
				break;
		}
		}
	};
	/**
	 * Called from init and from each pull to refresh. A null result sends no message, so the slots
	 * keep their previous contents.
	 */
	public void requestGroups(){
		Runnable rq=new Runnable() {
			
			@Override
			public void run() {
				videosLooked=UserService.getnewgroups(headstr);
				if (videosLooked!=null) {
					Message message=new Message();
					message.what=0;
					message.obj=videosLooked;
					handler.sendMessage(message);
				}
			}
		};
		ThreadPoolUtils.execute(rq);
	}
	/**
	 * Each slot opens a record by fixed index: spbz 0, pinglunl 1, shl 2, xtx 3. A slot whose record
	 * is not loaded does nothing. finish() after startActivity keeps this screen off the back stack.
	 */
	private View.OnClickListener clickBtn=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.spbz:
				if (videos==null||videos.size()<=0) break;
				Intent spin=new Intent();
				spin.putExtra("type", videos.get(0).getVideoid());
				spin.putExtra("name", videos.get(0).getVideoName());
				spin.setClass(context, NewsInfoActivity.class);
				startActivity(spin);
				finish();
				break;
			case R.id.xtx:
				if (videos==null||videos.size()<=3) break;
				Intent xtin=new Intent();
				xtin.putExtra("type", videos.get(3).getVideoid());
				xtin.putExtra("name", videos.get(3).getVideoName());
				xtin.setClass(context, NewsInfoActivity.class);
				startActivity(xtin);
				finish();
				break;
			case R.id.shl:
				if (videos==null||videos.size()<=2) break;
				Intent shin=new Intent();
				shin.putExtra("type", videos.get(2).getVideoid());
				shin.putExtra("name", videos.get(2).getVideoName());
				shin.setClass(context, NewsInfoActivity.class);
				startActivity(shin);
				finish();
				break;
			case R.id.pinglunl:
				if (videos==null||videos.size()<=1) break;
				Intent plin=new Intent();
				plin.putExtra("type", videos.get(1).getVideoid());
				plin.putExtra("name", videos.get(1).getVideoName());
				plin.setClass(context, NewsInfoActivity.class);
				startActivity(plin);
				finish();
				break;
			}
		}
	};
	private void initRefresh(){
		refreline=(RefreshableView) findViewById(R.id.refreline);
		// Every pull re-runs requestGroups, so the slots are rewritten from the new result.
		refreline.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {

			@Override
			public void onRefresh() {
				requestGroups();
			}
		}, 0);

	}
	/**
	 * Back finishes the activity. The method returns false for every key, so no key is reported as
	 * handled here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
		     finish();
			}
		return false;
	}
}
