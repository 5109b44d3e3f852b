/*
 * Shows another user's profile page, chosen by the "_pid" intent extra, with tabs for that user's
 * videos, the users they follow, their fans and their profile details. onCreate builds mHandle
 * first, then init binds the views and starts three background loads: profile JSON (handler
 * message 19, then setInfo, which starts the avatar and cover bitmap loads answered on mHandle),
 * the first list page (handler message 0), and the follow state (mHandle 17). cuindex picks the
 * tab and currentpage/totalpage drive paging, and a scroll listener fetches later pages as message
 * 1. Worker threads write fields such as videosLooked, addvideosLooked, infoJS, the bitmaps and
 * followed, which the main-thread handlers read once the matching message arrives.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.DataModel.bean.VideosLooked;
import com.selbemex.DataModel.idWall;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;
import com.selbemex.net.imageLoader;
import com.selbemex.values.dimens;
import com.selbemex.view.CustomProgressDialog;
import com.selbemex.view.adapter.FansAdapter;
import com.selbemex.view.adapter.ListItemClickHelp;
import com.selbemex.view.adapter.VideosAdapter;
import com.selbemex.view.extendsView.ClipCircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class personalPage extends Activity {

	/**
	 * sptext, gztext, fstext and zltext are the tab labels, recolored so only the selected tab is
	 * pink; the other text views are filled by setInfo from the profile reply.
	 */
	private TextView name_user, nameText, sptext, gxqmText, csText, wlText,
			zltext, srText, fstext,gztext;

	

	private Context context;

	private LinearLayout dataline, videoBtn, ziliaoline, cancelPlan,
			ziliaoinfo, nulldata, fansBtn, publicBtn;

	private Userinfo user;

	private Intent intent;

	private ImageView me_boy, me_girl, moreBtn;

	private View footer;

	private String uid;

	/**
	 * Guards the scroll loader: set false while a next-page request is running and set back to
	 * true when message 1 is handled, so only one page request runs at a time.
	 */
	private boolean finish = true;

	private int lastFirstVisibleItem;

	private Handler mHandle;

	/**
	 * videos is the list passed to the current adapter's constructor; addvideos holds the records
	 * of a later page, which are appended to it.
	 */
	private List<Videoinfo> addvideos, videos;

	private VideosLooked addvideosLooked;

	private static SharedPreferences settings;

	private static SharedPreferences.Editor editor;

	private CustomProgressDialog pd;

	private Button cancelBtn, reportType4, reportType3, reportType2,
			reportType1, pbBtn,qxgzBtn,gzBtn;

	private ImageButton backBtn;

	private RelativeLayout btnPlan;

	private LinearLayout reportPlan;

	private BaseAdapter videoadapter;

	/**
	 * Whether the current user follows the shown user; set by getFollowState and by successful
	 * follow or unfollow replies, and read by the follow button handlers.
	 */
	private Boolean followed = false;

	private Button reportBtn;

	/**
	 * Seconds value used by the scroll listener to toggle the header at most once per second.
	 */
	private long timeStamp;

	/**
	 * cuindex is the tab: 1 videos, 2 followed users, 3 fans, 4 profile details (no list request).
	 * currentpage is 1-based, pages hold 6 records, and totalpage comes from the reply's total
	 * count.
	 */
	private int cuindex = 1, currentpage = 1, pagesize = 6, totalpage = 0;

	private VideosLooked videosLooked;

	private Bitmap userImgbmp,imgbmp;

	private ClipCircleImageView userImg;

	private ListView myvideolist;

	private RelativeLayout pageHead;

	/**
	 * Raw profile reply written by the worker in getUserInfo; setInfo reads its "body" object.
	 */
	private JSONObject infoJS;

	private Itemclick itemclik = new Itemclick();

	/**
	 * One listener is shared by every clickable view set up in init and dispatches on the view id.
	 */
	private View.OnClickListener clickBtn = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backBtn:
				closePage();
				break;
			// Opens the action panel with the cancel row showing and the report choices hidden.
			case R.id.moreBtn:
				btnPlan.setVisibility(View.VISIBLE);
				reportPlan.setVisibility(View.GONE);
				cancelPlan.setVisibility(View.VISIBLE);
				break;
			case R.id.cancelBtn:
				btnPlan.setVisibility(View.GONE);
				break;
			case R.id.videoBtn:
				// Changing tab resets paging to the first page and reloads the list; clicking the
				// tab already selected does nothing.
				if (cuindex != 1) {
					sptext.setTextColor(getResources().getColor(R.color.pink));
					gztext.setTextColor(getResources().getColor(R.color.gray));
					fstext.setTextColor(getResources().getColor(R.color.gray));
					zltext.setTextColor(getResources().getColor(R.color.gray));
				
					dataline.setVisibility(View.VISIBLE);
					ziliaoinfo.setVisibility(View.GONE);
					cuindex = 1;
					currentpage = 1;
					requestList();
				}
				break;
			case R.id.fansBtn:
				if (cuindex != 3) {
					sptext.setTextColor(getResources().getColor(R.color.gray));
					gztext.setTextColor(getResources().getColor(R.color.gray));
					fstext.setTextColor(getResources().getColor(R.color.pink));
					zltext.setTextColor(getResources().getColor(R.color.gray));
					
					dataline.setVisibility(View.VISIBLE);
					ziliaoinfo.setVisibility(View.GONE);
					cuindex = 3;
					currentpage = 1;
					requestList();
				}
				break;
			case R.id.publicBtn:
				if (cuindex != 2) {
					sptext.setTextColor(getResources().getColor(R.color.gray));
					gztext.setTextColor(getResources().getColor(R.color.pink));
					fstext.setTextColor(getResources().getColor(R.color.gray));
					zltext.setTextColor(getResources().getColor(R.color.gray));
					
					dataline.setVisibility(View.VISIBLE);
					ziliaoinfo.setVisibility(View.GONE);
					cuindex = 2;
					currentpage = 1;
					requestList();
				}
				break;
			// Swaps the cancel row for the four report choices inside the open panel.
			case R.id.reportBtn:
				reportPlan.setVisibility(View.VISIBLE);
				cancelPlan.setVisibility(View.GONE);
				break;
			// The report type sent to the server is 1 to 4, following the button pressed.
			case R.id.reportType4:
				submitReport(4);
				break;
			case R.id.reportType3:
				submitReport(3);
				break;
			case R.id.reportType2:
				submitReport(2);
				break;
			case R.id.reportType1:
				submitReport(1);
				break;
			case R.id.pbBtn:
				// Records uid with idWall and closes the panel without a server request.
				idWall.addId(uid);
				Toast.makeText(context, "24小时内您不会再看到他的动态消息！",
						Toast.LENGTH_SHORT).show();
				btnPlan.setVisibility(View.GONE);
				break;
			case R.id.ziliaoline:
				sptext.setTextColor(getResources().getColor(R.color.gray));
				gztext.setTextColor(getResources().getColor(R.color.gray));
				fstext.setTextColor(getResources().getColor(R.color.gray));
				zltext.setTextColor(getResources().getColor(R.color.pink));
				
				dataline.setVisibility(View.GONE);
				ziliaoinfo.setVisibility(View.VISIBLE);
				// With cuindex 4, requestList is not called. The list data stays as it was,
				// hidden behind ziliaoinfo.
				cuindex = 4;
				currentpage = 1;
				pageHead.setVisibility(View.VISIBLE);

				break;
			case R.id.qxgzBtn:
				// Not logged in means no user or a blank user name; login opens instead. Otherwise
				// the button toggles: follow (12) when not followed, unfollow (13) when followed.
				if(user==null||Stringcommon.isblank(user.getName()))
					openLogin(true);
				else{
					if(!followed){
						getFollowInfo(12);
					}else{
						getFollowInfo(13);
					}
				}
				
				break;
			case R.id.gzBtn:
				// Unlike qxgzBtn, this button only follows; when followed is already true the
				// click does nothing.
				if(!followed){
					if(user==null||Stringcommon.isblank(user.getName()))
						openLogin(true);
					else
						getFollowInfo(12);
				}
				break;
			}
		}
	};

	/**
	 * Header size (_w, _h) and avatar size (_uw, _uh) in pixels, set in init and also passed to
	 * imageLoader as target bitmap sizes.
	 */
	private double _w, _h;
	private double _uw,_uh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_l);
		context = this;
		Commdata app = (Commdata) getApplication();
		user = app.getCurrentUser();
		// mHandle codes: 17 follow state loaded, 1 cover bitmap ready, 2 avatar ready, 12 and 13
		// follow and unfollow replies, 20 report accepted. It is created before init so the tasks
		// started there find it non-null.
		mHandle = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 17:
					// Labels change only for a followed user; otherwise the layout's default texts
					// stay.
					if (followed) {
						gzBtn.setText("已关注");
						qxgzBtn.setText("取消关注");
					}
					break;
				case 1:
					pageHead.setBackground(new BitmapDrawable(imgbmp));
					break;
				case 2:
					userImg.setImageBitmap(userImgbmp);
					break;
				case 12:
					// Success is recognised only by the exact reply text "操作成功"; any other text
					// shows the failure toast and leaves followed unchanged.
					if (msg.getData().getString("actMsg").equals("操作成功")) {
						followed = true;
						gzBtn.setText("已关注");
						qxgzBtn.setText("取消关注");
					} else
						Toast.makeText(getApplicationContext(), "关注失败",
								Toast.LENGTH_SHORT).show();
					break;
				case 13:
					if (msg.getData().getString("actMsg").equals("操作成功")) {
						followed = false;
						gzBtn.setText("+关注");
						qxgzBtn.setText("关注");
					} else
						Toast.makeText(getApplicationContext(), "取消关注失败",
								Toast.LENGTH_SHORT).show();
					break;
				case 20:
					Toast.makeText(getApplicationContext(), "已提交举报",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		};
		// Runs after mHandle exists, because init starts tasks that post to it.
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void init() {
		intent = getIntent();
		// Every request on this page uses this id as the shown user.
		uid = intent.getStringExtra("_pid");
		pd = CustomProgressDialog.createDialog(context);
		pd.setMessage("正在加载...");
		pageHead = (RelativeLayout) findViewById(R.id.pageHead);
		cancelPlan = (LinearLayout) findViewById(R.id.cancelPlan);
		ziliaoline = (LinearLayout) findViewById(R.id.ziliaoline);
		ziliaoinfo = (LinearLayout) findViewById(R.id.ziliaoinfo);
		nulldata = (LinearLayout) findViewById(R.id.nulldata);
		dataline = (LinearLayout) findViewById(R.id.dataline);
		myvideolist = (ListView) findViewById(R.id.datas);
		reportPlan = (LinearLayout) findViewById(R.id.reportPlan);
		fansBtn = (LinearLayout) findViewById(R.id.fansBtn);
		publicBtn = (LinearLayout) findViewById(R.id.publicBtn);
		videoBtn = (LinearLayout) findViewById(R.id.videoBtn);
		btnPlan = (RelativeLayout) findViewById(R.id.btnPlan);
		name_user = (TextView) findViewById(R.id.name_user);
		nameText = (TextView) findViewById(R.id.nameText);
		sptext = (TextView) findViewById(R.id.sptext);
		zltext = (TextView) findViewById(R.id.zltext);
		gztext = (TextView) findViewById(R.id.gztext);
		fstext = (TextView) findViewById(R.id.fstext);
		gxqmText = (TextView) findViewById(R.id.gxqmText);
		csText = (TextView) findViewById(R.id.csText);
		srText = (TextView) findViewById(R.id.srText);
		wlText = (TextView) findViewById(R.id.wlText);
		userImg = (ClipCircleImageView) findViewById(R.id.userImg);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		moreBtn = (ImageView) findViewById(R.id.moreBtn);
		me_boy = (ImageView) findViewById(R.id.me_boy);
		me_girl = (ImageView) findViewById(R.id.me_girl);
		reportBtn = (Button) findViewById(R.id.reportBtn);
		cancelBtn = (Button) findViewById(R.id.cancelBtn);
		pbBtn = (Button) findViewById(R.id.pbBtn);
		reportType4 = (Button) findViewById(R.id.reportType4);
		reportType3 = (Button) findViewById(R.id.reportType3);
		reportType2 = (Button) findViewById(R.id.reportType2);
		reportType1 = (Button) findViewById(R.id.reportType1);
		qxgzBtn=(Button) findViewById(R.id.qxgzBtn);
		gzBtn=(Button) findViewById(R.id.gzBtn);
		
		btnPlan.setVisibility(View.GONE);
		reportPlan.setVisibility(View.GONE);
		backBtn.setOnClickListener(clickBtn);
		moreBtn.setOnClickListener(clickBtn);
		reportBtn.setOnClickListener(clickBtn);
		cancelBtn.setOnClickListener(clickBtn);
		reportType4.setOnClickListener(clickBtn);
		reportType3.setOnClickListener(clickBtn);
		ziliaoline.setOnClickListener(clickBtn);
		reportType2.setOnClickListener(clickBtn);
		reportType1.setOnClickListener(clickBtn);
		qxgzBtn.setOnClickListener(clickBtn);
		gzBtn.setOnClickListener(clickBtn);
		videoBtn.setOnClickListener(clickBtn);
		fansBtn.setOnClickListener(clickBtn);
		publicBtn.setOnClickListener(clickBtn);
		pbBtn.setOnClickListener(clickBtn);

		_w = dimens.curWidth;
		// Header height is 350 scaled by dimens.appScale, e.g. appScale 2.0 gives 700 px; the
		// avatar is a 120-scaled square, 240 px at that scale.
		_h = dimens.appScale * 350;
		Double _dh = new Double(_h);
		pageHead.getLayoutParams().height = _dh.intValue();

		_uh = dimens.appScale * 120;
		_uw = dimens.appScale * 120;
		userImg.getLayoutParams().height = new Double(_uh).intValue();
		userImg.getLayoutParams().width = new Double(_uw).intValue();
		
		// the own page shows no follow or more button
		try {
			if(user!=null&&!Stringcommon.isblank(user.getName()))
				if(uid.equals(user.getId())){
					gzBtn.setVisibility(View.GONE);
					moreBtn.setVisibility(View.GONE);
				}
			} catch (Exception e) {
			}

		// Inflated once and reused as the loading row shown while a later page is fetched.
		footer = View.inflate(this, R.layout.footmore, null);

		// The three requests run concurrently and their replies may arrive in any order.
		getUserInfo(uid);
		requestList();
		getFollowState();

	}

	/**
	 * Handles the follow button (guanzhul) and user link (linedaren) inside rows of the followed
	 * and fans lists.
	 */
	public class Itemclick implements ListItemClickHelp {

		@Override
		public void onClick(View item, View widget, int position, int which) {

			switch (which) {
			case R.id.guanzhul:
				if(user==null||Stringcommon.isblank(user.getName()))
					openLogin(true);
				else{
					int code = -1;
					// The row is updated before the request: "0" becomes "1" and sends code 0
					// (follow), "1" becomes "0" and sends code 1 (unfollow), and "-1" leaves the
					// row untouched. guanzhu does not read the reply, so the row keeps its new
					// state whatever the server answers.
					String at = videos.get(position).getUpstate();
					if (at.equals("0")) {
						videos.get(position).setUpstate("1");
						code = 0;
					} else if (at.equals("1")) {
						videos.get(position).setUpstate("0");
						code = 1;
					} else if (at.equals("-1"))
						break;
					videoadapter.notifyDataSetChanged();
					guanzhu(videos.get(position).getId(), code);
				}
				break;
			case R.id.linedaren:
				// Opens another instance of this page for the row's user id.
				Intent intent = new Intent(getApplication(), personalPage.class);
				intent.putExtra("_pid", videos.get(position).getId());
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * Dismissing before showing keeps a single dialog visible when reloads overlap. The worker
	 * fetches page currentpage of the tab in cuindex and always posts message 0. With cuindex 4 no
	 * service is called, and videosLooked keeps its last value, which message 0 then renders
	 * again.
	 */
	public void requestList() {
		if (pd.isShowing())
			pd.dismiss();
		pd.show();
		String _h = "";
		// Without a current user the call throws, and the request goes out with an empty head.
		try {
			_h = user.getHead();
		} catch (Exception e) {
		}
		final String _head = _h;
		Thread ts = new Thread() {
			@Override
			public void run() {
				if (cuindex == 1)
					videosLooked = UserService.videosByUserid(currentpage + "",
							pagesize + "", _head, uid);
				else if (cuindex == 2)
					videosLooked = UserService.getguanzhuByuserid(currentpage
							+ "", pagesize + "", _head, uid);
				else if (cuindex == 3)
					videosLooked = UserService.getfensiByuserid(currentpage
							+ "", pagesize + "", _head, uid);
				Message message = new Message();
				message.what = 0;
				message.obj = videosLooked;
				handler.sendMessage(message);
			}
		};
		ts.start();

	}

	/**
	 * Main-thread handler for list and profile replies: 19 profile loaded, 0 first page of a tab,
	 * 1 a later page.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 19:
				setInfo();
				break;
			case 0:
				pd.dismiss();
				// A null reply shows the empty view and leaves the old adapter and listeners in
				// place.
				if (videosLooked == null) {
					nulldata.setVisibility(View.VISIBLE);
					break;
				}
				String allcount = videosLooked.getTotalCount();
				// Rounds the page count up, e.g. 13 records at 6 per page: 13 % 6 = 1 > 0, so 13 /
				// 6 + 1 = 3 pages; 12 records give exactly 2. A blank count keeps the previous
				// totalpage.
				if (Stringcommon.isNotblank(allcount))
					totalpage = Integer.parseInt(allcount) % pagesize > 0 ? Integer
							.parseInt(allcount) / pagesize + 1 : Integer
							.parseInt(allcount) / pagesize;
				videos = videosLooked.getRecords();
				if (videos != null && videos.size() != 0)
					nulldata.setVisibility(View.GONE);
				else
					nulldata.setVisibility(View.VISIBLE);
				// Videos use VideosAdapter; followed users and fans use FansAdapter with the row
				// click helper. Any other cuindex keeps the previous adapter.
				if (cuindex == 1)
					videoadapter = new VideosAdapter(context, videos, user,
							"shoucang");
				else if (cuindex == 2 || cuindex == 3)
					videoadapter = new FansAdapter(context, videos, itemclik);
				// Adding the footer before setAdapter and removing it right after makes the list
				// wrap its adapter for footers. On older platform versions, later addFooterView
				// calls during paging are only allowed after this.
				myvideolist.addFooterView(footer);
				myvideolist.setAdapter(videoadapter);
				myvideolist.removeFooterView(footer);
				// Every tab's rows are read as Videoinfo, and a row tap opens playerActivity with
				// that row's video id.
				myvideolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int i, long l) {
						Videoinfo videoinfo = (Videoinfo) myvideolist
								.getItemAtPosition(i);
						Intent intent = new Intent(getApplication(),
								playerActivity.class);
						intent.putExtra("vid_key", videoinfo.getVideoid());
						startActivity(intent);
					}
				});

				// A new listener per load also resets the one-second header throttle.
				myvideolist.setOnScrollListener(new MyOnScrollListener());

				break;

			case 1:
				// Only a page of the list shown is added: one asked for before a tab change or a
				// reload (arg1 and arg2 no longer match) adds nothing, and so does a failed request
				// (no reply), after which paging goes on from the next page.
				boolean _shown = msg.arg1 == cuindex && msg.arg2 == currentpage;
				addvideos = _shown && addvideosLooked != null ? addvideosLooked.getRecords() : new ArrayList<Videoinfo>();

				// Appending to videos, then calling notifyDataSetChanged, redraws the list with
				// the added rows.
				for (int i = 0; i < addvideos.size(); i++) {
					Videoinfo v = addvideos.get(i);
					videos.add(v);
				}
				videoadapter.notifyDataSetChanged();

				// Re-enables paging and drops the loading footer, even when nothing was added.
				finish = true;
				if (myvideolist.getFooterViewsCount() > 0)
					myvideolist.removeFooterView(footer);
				break;
			}
		}
	};

	private double speed = 0d;

	/**
	 * Throttles header visibility while scrolling and triggers loading of the next page when the
	 * end of the list shows.
	 */
	private final class MyOnScrollListener implements AbsListView.OnScrollListener {

		public MyOnScrollListener() {
			timeStamp = System.currentTimeMillis() / 1000;
			lastFirstVisibleItem = 0;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			int totalCount = firstVisibleItem + visibleItemCount;
			long lastTime = System.currentTimeMillis() / 1000;

			// At most once per second: a first visible row of 8 or more hides the header, rows 0
			// to 4 show it, and 5 to 7 leave it as it is. The anonymous thread's run() is called
			// directly, so it runs inline and the header is shown right after.
			if (lastTime - timeStamp >= 1L) {
				timeStamp = lastTime;
				if (firstVisibleItem > 6 && firstVisibleItem != 7) {
					pageHead.setVisibility(View.GONE);
				} else if (firstVisibleItem != 6 && firstVisibleItem != 5
						&& firstVisibleItem != 7) {
					new Thread() {
						public void run() {
							pageHead.setVisibility(View.GONE);
						}
					}.run();
					pageHead.setVisibility(View.VISIBLE);
				}
			}
			// load the next page once the list is scrolled to its end
			int nextPage = currentpage + 1;
			// Loads only when the last row is visible (the footer counts in totalItemCount),
			// another page exists, no page request is running, and there are at least two pages,
			// e.g. with totalpage 3 the scroll loads page 2 then page 3, then stops.
			if (totalCount == totalItemCount && nextPage <= totalpage && finish
					&& totalpage > 1) {
				finish = false;
				currentpage = currentpage + 1;
				myvideolist.addFooterView(footer);
				String _h = "";
				try {
					_h = user.getHead();
				} catch (Exception e) {
				}
				final String _head = _h;
				// The tab and page are captured here to tag the reply. The thread reads cuindex
				// and currentpage again when it runs, and handler case 1 uses the tag to decide
				// whether the page still belongs to the list shown.
				final int _index = cuindex, _page = currentpage;
				new Thread() {
					@Override
					public void run() {
						if (cuindex == 1)
							addvideosLooked = UserService.videosByUserid(
									currentpage + "", pagesize + "", _head, uid);
						else if (cuindex == 2)
							addvideosLooked = UserService
									.getguanzhuByuserid(currentpage + "",
											pagesize + "", _head, uid);
						else if (cuindex == 3)
							addvideosLooked = UserService.getfensiByuserid(
									currentpage + "", pagesize + "", _head, uid);
						Message msg = new Message();
						msg.what = 1;
						msg.obj = addvideosLooked;
						msg.arg1 = _index;
						msg.arg2 = _page;
						handler.sendMessage(msg);
					}
				}.start();
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
	}

	/**
	 * Fills the profile from the reply's "body": a missing city shows "杭州", and any sex other than
	 * "男" (including a missing one) shows the girl icon. Then it starts the avatar and cover
	 * loads. A reply without "body" is logged and nothing is filled.
	 */
	private void setInfo() {
		try {
			JSONObject mJs = infoJS.getJSONObject("body");
			name_user.setText(mJs.optString("name"));
			nameText.setText(mJs.optString("name"));
			setUserImage(mJs.optString("imageUrl"));
			wlText.setText(mJs.optString("selbemexAge"));
			csText.setText(mJs.optString("city", "杭州"));
			srText.setText(mJs.optString("birth", ""));
			gxqmText.setText(mJs.optString("intro", ""));
			if (mJs.optString("sex", "女").equals("男")) {
				me_girl.setVisibility(View.GONE);
				me_boy.setVisibility(View.VISIBLE);
			} else {
				me_boy.setVisibility(View.GONE);
				me_girl.setVisibility(View.VISIBLE);
			}
			setBackground(mJs.optString("cover",""));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Re-reads the current user from the application if it is still null. The profile is fetched
	 * for uid, and a null reply posts nothing, so the profile fields stay empty.
	 */
	private void getUserInfo(final String _id) {
		if (user == null) {
			Log.d("LOGCAT", "user null");
			Commdata app = (Commdata) getApplication();
			user = app.getCurrentUser();
		}
		String _h = "";
		try {
			_h = user.getHead();
		} catch (Exception e) {
		}
		final String _head = _h;
		Log.d("LOGCAT", "pass:" + _head);
		new Thread() {
			public void run() {
				infoJS = httpData.getUserInfo(_head, uid);
				if (infoJS != null) {
					Message msg = new Message();
					msg.obj = infoJS;
					msg.what = 19;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Runs on the thread pool and posts message 20 only when the reply's "code" is "1000". Other
	 * replies and errors show nothing. The panel closes at once, before any reply.
	 */
	private void submitReport(int index){
		try{
			final int _index=index;
			String _h="";
			try{
				_h=user.getHead();
			}catch(Exception e){
			}
			final String _head=_h;
			Runnable httpRun=new Runnable(){
				@Override
				public void run() {
					JSONObject _JS=httpData.getReport(_head, uid, _index);
					if(mHandle!=null&&_JS!=null){
						try {
							if(_JS.getString("code").equals("1000")){
								Message msg=new Message();
								msg.what=20;
								mHandle.sendMessage(msg);
							}
						} catch (Exception e) {
						}
					}
				}
			};
			ThreadPoolUtils.execute(httpRun);
		}catch(Exception e){}
		btnPlan.setVisibility(View.GONE);
	}

	/**
	 * Decodes the avatar at the avatar's pixel size. A null bitmap posts nothing, so the previous
	 * image stays.
	 */
	private void setUserImage(String _url) {
		final String imgUrl = _url;
		try {
			Runnable bmpR = new Runnable() {
				@Override
				public void run() {
					userImgbmp = imageLoader.returnBitMap(imgUrl,
							new Double(_uw).intValue(), new Double(_uh)
									.intValue());
					if (userImgbmp != null) {
						Message msg = new Message();
						msg.what = 2;
						mHandle.sendMessage(msg);
					}
				}
			};
			ThreadPoolUtils.execute(bmpR);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Decodes the cover at the header's pixel size. Message 1 then sets it as the header
	 * background.
	 */
	private void setBackground(String _url) {
		final String imgUrl = _url;
		try {
			Runnable bmpR = new Runnable() {
				@Override
				public void run() {
					imgbmp = imageLoader.returnBitMap(imgUrl,
							new Double(_w).intValue(), new Double(_h)
									.intValue());
					if (imgbmp != null) {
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
	 * Reads body.attention from the reply; the value 1 means followed. Any failure, such as a null
	 * reply or a missing field, is swallowed, leaving followed as it was and posting nothing.
	 */
	private void getFollowState(){
		try {
			String _h = "";
			try {
				_h = user.getHead();
			} catch (Exception e) {
			}
			final String _head = _h;
			Runnable httpRun = new Runnable() {
				@Override
				public void run() {
					try {
						int _state=httpData.getIsAttentionInfo(_head,uid).getJSONObject("body").getInt("attention");
						followed=_state==1;
						if (mHandle != null) {
							Message msg = new Message();
							msg.what = 17;
							mHandle.sendMessage(msg);
						}
					} catch (Exception e) {}
				}
			};
			ThreadPoolUtils.execute(httpRun);
		} catch (Exception e) {
		}
	}
	
	/**
	 * Follow (12) calls getAttentionInfo with 0 and unfollow (13) with 1. The reply text is posted
	 * in the bundle under "actMsg" with the same code as message.what, so mHandle cases 12 and 13
	 * can check it.
	 */
	private void getFollowInfo(int _code) {
		try {
			final int code = _code;
			String _h = "";
			try {
				_h = user.getHead();
			} catch (Exception e) {
			}
			final String _head = _h;
			Runnable httpRun = new Runnable() {
				@Override
				public void run() {
					String _msg = "操作失败";
					switch (code) {
					case 12:
						_msg = httpData.getAttentionInfo(_head, uid, 0);
						break;
					case 13:
						_msg = httpData.getAttentionInfo(_head, uid, 1);
						break;
					}
					if (mHandle != null) {
						Message msg = new Message();
						msg.what = code;
						Bundle bundle = new Bundle();
						bundle.putString("actMsg", _msg);
						msg.setData(bundle);
						mHandle.sendMessage(msg);
					}
				}
			};
			ThreadPoolUtils.execute(httpRun);
		} catch (Exception e) {
		}
		btnPlan.setVisibility(View.GONE);
	}
	
	private void openLogin(Boolean showToast) {
		if(showToast)
			Toast.makeText(context, "此功能需要登录，您还未登录！", Toast.LENGTH_SHORT).show();
		// Opens the login screen; this page stays underneath.
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		startActivity(intent);
	}
	
	private void closePage() {
		Log.d("LOGCAT", "closePage");
		this.finish();
	}

	/**
	 * Sends the follow or unfollow request for a row's user without reading the reply. Code 0
	 * follows and 1 unfollows, as in getFollowInfo.
	 */
	private void guanzhu(String userid, final int _code) {
		if(user==null||Stringcommon.isblank(user.getName())){
			openLogin(true);
		}else{
			try {
				String _h = user.getHead();
				final String _head = _h;
				final String _uid = userid;
				Runnable httpRun = new Runnable() {
					@Override
					public void run() {
						httpData.getAttentionInfo(_head, _uid, _code);
					}
				};
				ThreadPoolUtils.execute(httpRun);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * On the "getuser" broadcast, picks up the newly current user and reloads the current tab from
	 * its first page, so requests use the new head.
	 */
	private BroadcastReceiver getuserBroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Commdata data = (Commdata) personalPage.this.getApplication();
			user = data.getCurrentUser();
			currentpage = 1;
			requestList();
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("getuser");
		registerReceiver(getuserBroadcast, filter);
	}

	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			unregisterReceiver(getuserBroadcast);
			if (pd != null)
				pd.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
