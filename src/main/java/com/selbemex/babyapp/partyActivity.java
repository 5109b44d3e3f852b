/*
 * Shows the detail screen for the event whose id arrives in the intent extra "pid_key". The screen
 * loads the event JSON on a pool thread and posts message 30 to a main-thread Handler. That
 * handler fills the views and starts a second background fetch for the cover bitmap, which comes
 * back as message 1. Signing up goes through a confirm popup, then a raw Thread calling
 * UserService.baoming, then message 2. A comment fragment sits in chatPlan and is asked for more
 * data on every scroll change. Broadcasts "getuser" and "baoming" refresh the user and the sign-up
 * state after registration in onStart.
 */
package com.selbemex.babyapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.WTBWindow;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.mathFactory;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;
import com.selbemex.net.imageLoader;
import com.selbemex.values.color;
import com.selbemex.view.MyScrollView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONObject;

public class partyActivity extends FragmentActivity {


	private ImageView headImg, joinimg;
	private TextView titleName;
	private TextView typeTxt;
	private TextView peopleTxt;
	private TextView timeTxt;
	private TextView localTxt;
	private TextView infoTxt, showMore;

	private RelativeLayout backBtn;
	private LinearLayout chatPlan, infoPlan, typeitem, bmline, personBtn, videoBtn, commitBtn, shareBtn;
	private Intent intent;
	private Bitmap imageBitmap;
	private Context context;
	private FragmentManager fragmentManager;
	public videoChatFm chatFm;
	private ScrollView mainScroll;

	/**
	 * Overwritten in init by the "pid_key" extra, which is null if the launching intent did not
	 * supply it. It is then used for every fetch, popup and upload intent.
	 */
	private String Pid = "0";
	/**
	 * Passed as the second argument of httpData.getPartyInfo. It is refreshed from the current
	 * user whenever one is known, so it stays "" for a visitor who is not logged in.
	 */
	private String infoStr, headstr = "";

	private String _title = "活动详情";
	/**
	 * Chooses between the sign-up and add-video branches. It is written on the main thread by
	 * setInfo and the "baoming" broadcast, and on a worker thread by baoming().
	 */
	private Boolean signedUp = false;

	private SelectWindow selectWindow;
	private Handler mHandle;
	private JSONObject infoJO;

	private Userinfo user;
	private TextView joinstate;
	private int w_screen;
	private int h_screen;
	private TishiWindow tishiwindow;

	private WTBWindow wibwin;

	private Animation mExpandAnimation, mCollapseAnimation;
	private MyScrollView scrollview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.party_l);
		context = this;
		Commdata app = (Commdata) getApplication();
		user = app.getCurrentUser();
		if (user != null) {
			headstr = user.getHead();
		}
		// user is read before init because init passes it to chatFm.setType.
		init();

		// Both popups share itemsOnClick, which tells their buttons apart by view id.
		selectWindow = new SelectWindow(partyActivity.this, itemsOnClick);
		tishiwindow = new TishiWindow(partyActivity.this, itemsOnClick);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the share SDK so it learns the outcome of the share started in
		// shareVideo.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data); // 友盟分享
	}

	private void init() {

		joinstate = (TextView) findViewById(R.id.joinstate);
		scrollview = (MyScrollView) findViewById(R.id.mainScroll);
		// Each scroll change hands the scroll view to the fragment so it can decide whether to
		// load more comments.
		scrollview.setScrollChangedListener(new MyScrollView.ScrollChangedListener() {

			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				if (chatFm != null) {
					chatFm.moredata(scrollview);
				}
			}
		});
		joinimg = (ImageView) findViewById(R.id.joinimg);
		backBtn = (RelativeLayout) findViewById(R.id.backBtn);
		chatPlan = (LinearLayout) findViewById(R.id.chatPlan);
		infoPlan = (LinearLayout) findViewById(R.id.infoPlan);
		shareBtn = (LinearLayout) findViewById(R.id.shareBtn); //分享按钮
		
		
		commitBtn = (LinearLayout) findViewById(R.id.commitBtn);
		videoBtn = (LinearLayout) findViewById(R.id.videoBtn);
		personBtn = (LinearLayout) findViewById(R.id.personBtn);
		typeitem = (LinearLayout) findViewById(R.id.typeitem);
		bmline = (LinearLayout) findViewById(R.id.bmline);

		headImg = (ImageView) findViewById(R.id.headImg);
		titleName = (TextView) findViewById(R.id.titleName);
		typeTxt = (TextView) findViewById(R.id.typeTxt);
		peopleTxt = (TextView) findViewById(R.id.peopleTxt);
		timeTxt = (TextView) findViewById(R.id.timeTxt);
		localTxt = (TextView) findViewById(R.id.localTxt);
		infoTxt = (TextView) findViewById(R.id.infoTxt);
		showMore = (TextView) findViewById(R.id.showMore);
		mainScroll = (ScrollView) findViewById(R.id.mainScroll);

		backBtn.setOnClickListener(btnlis);
		personBtn.setOnClickListener(btnlis);
		videoBtn.setOnClickListener(btnlis);
		commitBtn.setOnClickListener(btnlis);
		shareBtn.setOnClickListener(btnlis);
		bmline.setOnClickListener(btnlis);
		showMore.setOnClickListener(btnlis);
		infoPlan.setOnClickListener(btnlis);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		w_screen = dm.widthPixels;
		// Integer arithmetic gives a 16:9 cover height before widening to double. For example,
		// 1080 * 9 = 9720, and 9720 / 16 = 607, the fraction of 607.5 being dropped.
		double _h = w_screen * 9 / 16;
		Double _dh = new Double(_h);

		headImg.getLayoutParams().height = _dh.intValue();

		intent = getIntent();
		Pid = intent.getStringExtra("pid_key");
		chatFm = new videoChatFm();

		// The fragment is configured before it is committed. Type code 6000 is the same value
		// showdatawindow passes to WTBWindow.
		chatFm.loadComments(Pid, false);
		chatFm.setvalue(true);// 设置标志位
		chatFm.setType(6000, user);
		fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.chatPlan, chatFm);
		transaction.commit();
		chatFm.setBtnType(true);

		// Created on the main thread, so its messages run on the UI. Code 30 follows the info
		// fetch, 1 the bitmap fetch and 2 the sign-up call.
		mHandle = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 30:
					setInfo();
					break;
				case 1:
					headImg.setImageBitmap(imageBitmap);
					break;
				case 2:
					// Reads the field that baoming() set on its worker thread before sending;
					// msg.obj is not consulted. Unlike the confirm-button path, this upload intent
					// carries no "type" extra.
					if (signedUp) {
						joinstate.setText("添加作品");
						joinimg.setVisibility(View.GONE);

						Intent intent = new Intent();
						intent.setClass(getApplication(), Video_shenheActivity.class);
						intent.putExtra("fid", Pid);
						startActivity(intent);

					} else {
						tishiwindow.settishitext("对不起，报名失败");
						tishiwindow.showAtLocation((View) findViewById(R.id.partyid), Gravity.CENTER, 0, 0);
					}

					break;
				}
			}

		};
		// Must follow the Handler assignment; the runnable only posts when mHandle is non-null.
		getSquareInfo(Pid);

		// Expand makes the cover visible as it starts, and collapse hides it once it ends;
		// showhead picks one of the two.
		mExpandAnimation = AnimationUtils.loadAnimation(context, R.anim.expand);
		mExpandAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				headImg.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				headImg.clearAnimation();
			}
		});
		mCollapseAnimation = AnimationUtils.loadAnimation(context, R.anim.collapse);
		mCollapseAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				headImg.clearAnimation();
				headImg.setVisibility(View.GONE);
			}
		});
	}

	public void setInfo() {

		try {

			// A missing "body" throws into the outer catch, which swallows it. The views then keep
			// their previous text and no image fetch is started.
			JSONObject _info = infoJO.getJSONObject("body");

			_title = _info.optString("title", "");
			titleName.setText(_title);
			typeTxt.setText(_info.optString("categoryName", ""));
			peopleTxt.setText(_info.optString("teamCount", ""));

			// Missing "begin" or "end" fields fall back to 0 milliseconds before formatting.
			String _startTime = mathFactory.ms2DateOnlyDay(_info.optLong("begin", 0));
			String _endTime = mathFactory.ms2DateOnlyDay(_info.optLong("end", 0));
			timeTxt.setText(_startTime + "-" + _endTime);
			localTxt.setText(_info.optString("city", ""));

			infoStr = _info.optString("intro", "");

			try {
				// A non-numeric or missing count becomes 0, which makes the video button show a
				// toast instead of opening a popup.
				videonum = Integer.parseInt(_info.optString("videoCount", "0"));
			} catch (Exception e) {
				videonum = 0;
			}

			try {
				// The same teamCount string is shown in peopleTxt. It is parsed here to gate the
				// participant button.
				canyunum = Integer.parseInt(_info.optString("teamCount", "0"));
			} catch (Exception e) {
				canyunum = 0;
			}
			infoTxt.setText(mathFactory.clearHtmlFormat(infoStr));

			final String imgUrl = _info.optString("imageUrl", "");

			// Statuses 2 and 3 grey the bar and hide the join icon. Any value other than 1, 2 or 3
			// leaves the bar exactly as it was, and only status 1 makes the bar clickable in
			// btnlis.
			_partyStatu = _info.optInt("status", 0);
			if (_partyStatu == 1) {
				bmline.setBackgroundColor(color.color_orange);// 报名中
			} else if (_partyStatu == 2) {
				bmline.setBackgroundColor(color.color_darkgraybg);// 活动未开始
				joinstate.setText("活动未开始");
				joinimg.setVisibility(View.GONE);
			} else if (_partyStatu == 3) {
				bmline.setBackgroundColor(color.color_darkgraybg);// 活动已结束
				joinstate.setText("活动已结束");
				joinimg.setVisibility(View.GONE);
			}

			// Consulted only while status is 1. Values other than "0" and "1" leave signedUp and
			// the label untouched.
			String partyStatus = _info.optString("statusWithUser", "0");

			if (_partyStatu == 1) {
				if (partyStatus.equals("0")) {
					signedUp = false;
					joinstate.setText("我要参加");
					joinimg.setVisibility(View.VISIBLE);
				} else if (partyStatus.equals("1")) {
					signedUp = true;
					joinstate.setText("添加作品");
					joinimg.setVisibility(View.GONE);
				}
			}
			// Final copies so the pool runnable can read the sizes. h_screen is passed as it
			// stands.
			final int picW = w_screen;
			final int picH = h_screen;

			Runnable bmpR = new Runnable() {
				@Override
				public void run() {
					// imageBitmap is shared with the Handler. Message 1 is only sent when a bitmap
					// came back, so a failed load leaves the old image in place.
					imageBitmap = imageLoader.returnBitMap(imgUrl, picW, picH);
					if (imageBitmap != null) {
						Message msg = new Message();
						msg.what = 1;
						mHandle.sendMessage(msg);
					}
				}

			};
			ThreadPoolUtils.execute(bmpR);
		} catch (Exception e) {

		}

	}

	/**
	 * Re-reads the application's user when none is held, so a login that finished since onCreate
	 * is used for the request header value.
	 */
	private void getSquareInfo(final String _id) {
		if (user == null) {
			Commdata app = (Commdata) getApplication();
			user = app.getCurrentUser();
		}
		if (user != null) {
			headstr = user.getHead();
		}
		Runnable partyInfoRun = new Runnable() {

			@Override
			public void run() {
				// The result is stored in the shared field before the message is sent, so setInfo
				// reads the fresh object. A null result sends nothing.
				infoJO = httpData.getPartyInfo(_id, headstr);
				if (infoJO != null) {
					if (mHandle != null) {
						Message msg = new Message();
						msg.what = 30;
						mHandle.sendMessage(msg);
					}
				}
			}
		};

		ThreadPoolUtils.execute(partyInfoRun);

	}

	/**
	 * Handles the clicks of every button registered in init. infoPlan and showMore both open the
	 * intro rebuilt as HTML.
	 */
	private View.OnClickListener btnlis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backBtn:
				finish();
				break;
			case R.id.infoPlan:
			case R.id.showMore:
				openWebView(mathFactory.reBuildHtml(infoStr, _title));
				break;
			case R.id.shareBtn:
				shareVideo();// 分享视频
				break;
			case R.id.personBtn:
				// canyunum comes from teamCount in setInfo. It stays 0 until the info has loaded,
				// so a click before then only shows the toast.
				if (canyunum == 0) {
					Toast.makeText(context, "暂无该活动的参与者", Toast.LENGTH_SHORT).show();
					return;
				}
				showdatawindow("fs");
				break;
			case R.id.videoBtn:
				if (videonum == 0) {
					Toast.makeText(context, "暂无相关视频", Toast.LENGTH_SHORT).show();
					return;
				}
				showdatawindow("sp");
				break;
			case R.id.commitBtn:
				showdatawindow("pl");
				break;
			case R.id.bmline:
				// The bar reacts only while sign-up is open. A visitor without a user is sent to
				// login instead of seeing the confirm popup.
				if (_partyStatu == 1) {
					if (user == null) {
						openLogin();
						return;
					}

					if (signedUp == false) {// 未报名
						selectWindow.settishitext("确定报名该活动吗?");
					} else {
						selectWindow.settishitext("确定要向该活动添加视频吗?");
					}

					selectWindow.showAtLocation((View) findViewById(R.id.partyid), Gravity.CENTER, 0, 0);
				}
				break;
			}
		}
	};

	/**
	 * "getuser" reloads the user, refreshes an open WTBWindow and fetches the info again.
	 * "baoming" marks the user as signed up when its "data" extra parses to a non-zero number.
	 */
	private BroadcastReceiver getuserBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intentdata) {
			String actionName = intentdata.getAction();
			if (actionName.equals("getuser")) {
				Commdata app = (Commdata) getApplication();
				user = app.getCurrentUser();
				if (user != null) {
					if (wibwin != null && wibwin.isShowing()) {
						wibwin.user = user;
						wibwin.headstr = user.getHead();
						wibwin.reload();
					}
					headstr = user.getHead();
					getSquareInfo(Pid);

				}

			} else if (actionName.equals("baoming")) {
				try {
					String signUpData = intentdata.getStringExtra("data");
					// A null or non-numeric extra throws NumberFormatException, which is printed
					// and leaves signedUp unchanged.
					int _signUpState = Integer.parseInt(signUpData);
					if (_signUpState != 0) {
						signedUp = true;
						joinstate.setText("添加作品");
						joinimg.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};
	/**
	 * Counts parsed in setInfo that gate the participant and video buttons.
	 */
	private int canyunum = 0;
	private int videonum = 0;

	private UMShareListener umShareListener = new UMShareListener() {
		/**
		 * 分享开始的回调
		 * 
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		/**
		 * 分享成功的回调
		 * 
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);

			Toast.makeText(getApplicationContext(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		/**
		 * 分享失败的回调
		 * 
		 * @param platform
		 *            平台类型
		 * @param t
		 *            错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(getApplicationContext(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		/**
		 * 分享取消的回调
		 * 
		 * @param platform
		 *            平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {

		}
	};

	/**
	 * btnok closes the notice window. sbtncell and sbtnok close the confirm window, and sbtnok
	 * then acts on the current sign-up state.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnok:
				if (tishiwindow.isShowing()) {
					tishiwindow.dismiss();
				}
				break;
			case R.id.sbtncell:
				if (selectWindow.isShowing()) {
					selectWindow.dismiss();
				}
				break;
			case R.id.sbtnok:
				if (selectWindow.isShowing()) {
					selectWindow.dismiss();
				}
				// Not signed up yet, so the sign-up request starts. Otherwise the upload screen
				// opens with the "party" type.
				if (signedUp == false) {
					baoming(Pid);
				} else {
					Intent intent = new Intent();
					intent.setClass(getApplication(), Video_shenheActivity.class);
					intent.putExtra("fid", Pid);
					intent.putExtra("type", "party");
					startActivity(intent);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Event status from the last setInfo; 0 until the info has loaded, so the sign-up bar ignores
	 * clicks until then.
	 */
	private int _partyStatu = 0;

	@Override
	protected void onStart() {
		super.onStart();
		// The filter admits only these two actions, so getAction in the receiver is one of them.
		IntentFilter filter = new IntentFilter();
		filter.addAction("getuser");
		filter.addAction("baoming");
		registerReceiver(getuserBroadcast, filter);
	}

	@Override
	protected void onDestroy() {
		// Any open WTBWindow is dismissed before the receiver is unregistered. Any exception on
		// the way is printed rather than rethrown.
		try {
			if (wibwin != null) {
				wibwin.dismiss();
			}
			super.onDestroy();
			unregisterReceiver(getuserBroadcast);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void openLogin() {
		Toast.makeText(context, "您还未登录", Toast.LENGTH_SHORT).show();
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		startActivity(intent);
	}

	/**
	 * Each call builds a new WTBWindow and keeps only the latest one in wibwin, so the "getuser"
	 * broadcast can reload it. The type string comes from the pressed button.
	 */
	private void showdatawindow(String type) {
		wibwin = new WTBWindow(context, user, type, Pid, 6000);
		wibwin.showAtLocation((View) findViewById(R.id.partyid), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Reaches here only from the confirm popup, which btnlis opens only when user is non-null. The
	 * boolean result is written to signedUp off the main thread before message 2 is posted.
	 */
	private void baoming(final String fid) {
		new Thread() {
			public void run() {
				signedUp = UserService.baoming(fid, user.getHead());
				Message message = new Message();
				message.what = 2;
				message.obj = signedUp;
				mHandle.sendMessage(message);
			}
		}.start();
	}

	/**
	 * Opens the share panel for five platforms with a fixed link, title, logo thumbnail and
	 * description. The outcome is reported through umShareListener.
	 */
	private void shareVideo() {
		UMImage image = new UMImage(this, R.drawable.set_logo);

		UMWeb web = new UMWeb("http://www.babyapp.example/download/index_baby.html");
		web.setTitle("播视童趣");
		web.setThumb(image);
		web.setDescription("播视童趣APP，海量才艺教学视频免费下载学习！");

		new ShareAction(this).withText("播视童趣APP，海量才艺教学视频免费下载学习！").withMedia(web)
				.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
				.setCallback(umShareListener).open();

	}

	/**
	 * true plays the collapse animation, which hides the cover when it ends. false plays the
	 * expand animation, which shows the cover as it starts.
	 */
	public void showhead(Boolean b) {
		if (b) {
			headImg.startAnimation(mCollapseAnimation);
		} else {
			headImg.startAnimation(mExpandAnimation);
		}
	}

	/**
	 * When the rebuilt string contains the app's host name, a "?" and the encoded user value are
	 * appended before the string is handed to webActivity.
	 */
	private void openWebView(final String _htmlStr) {
		Intent intent = new Intent(getApplication(), webActivity.class);

		String urlstr = _htmlStr;
		if (urlstr.indexOf("babyapp.example") != -1) {
			urlstr = urlstr + "?" + mathFactory.userMd5Encode(user);
		}

		intent.putExtra("webStr", urlstr);
		startActivity(intent);
	}
}
