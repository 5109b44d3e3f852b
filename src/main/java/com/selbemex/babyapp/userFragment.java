/*
 * Shows the account page: login state, avatar, cover banner, and entry buttons for login,
 * registration, personal page, video management, downloads, upload, feedback, sharing and
 * settings. initUser reads the current user from the Application object and switches views between
 * logged-out and logged-in layouts. Images load on a thread pool and come back to the UI thread
 * through mHandle with what codes 1 (cover) and 2 (avatar); code 0 shows a toast. Changing the
 * cover chains activity results: gallery (request 1) or camera (request 2) feeds a crop (request
 * 3), whose bitmap is shown, cached on the user, written to the cache directory and uploaded. The
 * host activity must implement userAct, which onAttach checks, and onResume refreshes the user
 * each time the page returns.
 */
package com.selbemex.babyapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.baidu.location.BDLocation;
import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.asynctask.MyTask;
import com.selbemex.babyapp.config.deviceInfo;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;
import com.selbemex.net.imageLoader;
import com.selbemex.values.dimens;
import com.selbemex.view.extendsView.ClipCircleImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

public class userFragment extends Fragment{
	
	/**
	 * Opened in onCreateView only after init has run, so neither preference field can be used from
	 * init or the methods it calls.
	 */
	private SharedPreferences settings;
	private SharedPreferences.Editor editor;
	private TextView chageimg;
	private TextView name_user;
	private TextView username_user;
	private Context context;
	private Activity mainActivity;
	private ClipCircleImageView userimg;
	private TextView reg_user;
	private LinearLayout suggest;
	private LinearLayout meDownload;
	private LinearLayout myvideo;
	private ImageView me_gril;
	private ImageView me_boy;
	private Userinfo user;
	/**
	 * Assigned in onAttach; in this class it is used only by the settings button.
	 */
	private userAct mCallback;
	private LinearLayout pageHead;
	private LinearLayout shareBtn;
	private LinearLayout personBtn;
	private LinearLayout chuanline;
	
	
	/**
	 * Avatar handed from a pool thread to the handler: the runnable writes it, then case 2 reads
	 * it on the UI thread.
	 */
	private	Bitmap imgbmp;
	/**
	 * Holds the cover from either the network load (read by handler case 1) or the crop result in
	 * setPicToView.
	 */
	private	Bitmap changeBitmap;
	/**
	 * Rebuilt on every feedback click and read by the delayed runnable in openOrGet.
	 */
	private JSONObject phoneInfo;
	/**
	 * Written from a pool thread in getActivityInfo; stays null if the request or parsing fails.
	 */
	private JSONArray activityList=null;
	private Boolean ishavanews=false;
	@SuppressLint("HandlerLeak")
	private Handler mHandle;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainActivity = getActivity();
		context = mainActivity;
		// Must be inflated before init, which looks up every view from it; attachToRoot is false
		// because the fragment manager adds the view itself.
		thisview = inflater.inflate(R.layout.user, container,false);
		init();
		settings=mainActivity.getSharedPreferences("SelbemexBabySetting",Activity.MODE_PRIVATE);
		editor=settings.edit();
		return thisview;
	}

	@Override
	public void onStart() {

		super.onStart();
		if(user!=null){
			if(user.getBitmapImage()!=null){
				userimg.setImageBitmap(user.getBitmapImage());
			}
		}
	}

	/**
	 * Order matters: views are found and wired first, then mHandle is created, and only then do
	 * initUser and setfengmian start pool tasks that post to mHandle.
	 */
	public void init(){
		username_user=(TextView)thisview.findViewById(R.id.username_user);
		name_user=(TextView)thisview.findViewById(R.id.name_user);
		suggest=(LinearLayout) thisview.findViewById(R.id.suggest);
		meDownload=(LinearLayout) thisview.findViewById(R.id.meDownload);
		
		userimg=(ClipCircleImageView)thisview.findViewById(R.id.userImg);
		reg_user=(TextView) thisview.findViewById(R.id.reg_user);
		me_gril=(ImageView) thisview.findViewById(R.id.me_gril);
		me_boy=(ImageView) thisview.findViewById(R.id.me_boy);
		myvideo=(LinearLayout) thisview.findViewById(R.id.myvideo);
		chageimg=(TextView) thisview.findViewById(R.id.chageimg);
		pageHead=(LinearLayout) thisview.findViewById(R.id.pageHead);
		personBtn=(LinearLayout) thisview.findViewById(R.id.personBtn);
		shareBtn=(LinearLayout) thisview.findViewById(R.id.shareBtn);
		chuanline=(LinearLayout) thisview.findViewById(R.id.chuanline);
		
		personBtn.setOnClickListener(clickBtn);
		shareBtn.setOnClickListener(clickBtn);
		chuanline.setOnClickListener(clickBtn);
		chageimg.setOnClickListener(clickBtn);
		username_user.setOnClickListener(clickBtn);
		userimg.setOnClickListener(clickBtn);
		suggest.setOnClickListener(clickBtn);
		reg_user.setOnClickListener(clickBtn);
		meDownload.setOnClickListener(clickBtn);
		myvideo.setOnClickListener(clickBtn);
		thisview.findViewById(R.id.settingBtn).setOnClickListener(clickBtn);
		// Message codes: 0 shows the "signMsg" text, 1 applies the loaded cover, 2 applies the
		// loaded avatar.
		mHandle=new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						String _msg=msg.getData().getString("signMsg");
						Toast.makeText(context, _msg, Toast.LENGTH_SHORT).show();
						// When the message is the login-required text, login opens without a
						// second toast because one was just shown.
						if(_msg.equals("请先登录")){
							openLogin(true);
						}
						break;
					case 1:
						// Caching the cover on the user lets later setfengmian calls reuse it
						// instead of downloading again.
						user.setCoverImage(changeBitmap);
						pageHead.setBackgroundDrawable(new BitmapDrawable(changeBitmap));
						break;
					case 2:
						userimg.setImageBitmap(imgbmp);
						break;
				}
			}
		};
		initUser();
		setfengmian();
		getActivityInfo();
	}


	/**
	 * Sizes the header to 350 scaled units, e.g. appScale 2.0 gives 700 px. A user without a
	 * cached cover but with a non-empty cover path gets it loaded on the pool at screen width by
	 * header height; otherwise the cached bitmap is applied. Any exception is swallowed, leaving
	 * the existing background.
	 */
	private void setfengmian(){
		try{
			//set初始化封面图
			double _h=350*dimens.appScale;
			final Double _dh=new Double(_h);
			// The height is set first so the downloaded bitmap is decoded to the same height.
			pageHead.getLayoutParams().height=_dh.intValue();
			if(user!=null){
				if(user.getCoverImage()==null){
					if(user.getCoverpath()!=null&&!user.getCoverpath().equals("")){
						Runnable bmpR=new Runnable() {
							@Override
							public void run() {
								changeBitmap=imageLoader.returnBitMap(user.getCoverpath(), dimens.curWidth, _dh.intValue());
								// A null result posts nothing, so the header keeps whatever
								// background it had.
								if(changeBitmap!=null){
									Message msg=new Message();
									msg.what=1;
									mHandle.sendMessage(msg);
								}
							}
						};
						ThreadPoolUtils.execute(bmpR);
					}
				}else {
					if(user.getCoverImage()!=null&&!user.getCoverImage().equals("")){
						pageHead.setBackgroundDrawable(new BitmapDrawable(user.getCoverImage()));
					}
				}
			}
		}catch(Exception e){

		}
	}
	/**
	 * A user with a blank name counts as logged out even when the object exists.
	 */
	public void initUser(){
		Commdata app = (Commdata)mainActivity.getApplication()  ;
		user=app.getCurrentUser() ;
		// Logged-out layout: login and register prompts visible, name and gender icons hidden,
		// default avatar and banner.
		if(user==null||Stringcommon.isblank(user.getName())){

			username_user.setVisibility(View.VISIBLE);
			me_boy.setVisibility(View.GONE);
			me_gril.setVisibility(View.GONE);
			reg_user.setVisibility(View.VISIBLE);
			name_user.setVisibility(View.GONE);
			userimg.setImageDrawable(getResources().getDrawable(R.drawable.head_default));
			pageHead.setBackgroundResource(R.drawable.user_img_default);

		}else{
			// Registers the push alias and gives httpData the user's head value for its later
			// requests.
			addUid2Umeng();
			httpData.setPassport(user.getHead());
			username_user.setVisibility(View.GONE);
			reg_user.setVisibility(View.GONE);
			name_user.setVisibility(View.VISIBLE);
			name_user.setText(user.getName());
			//----background start
			setfengmian();
			//----background end
			if(user.getSex()==null||user.getSex().equals("女")){
				me_boy.setVisibility(View.GONE);
				me_gril.setVisibility(View.VISIBLE);
			}else{
				me_gril.setVisibility(View.GONE);
				me_boy.setVisibility(View.VISIBLE);
			}
			// Square avatar of 120 scaled units, e.g. appScale 1.5 gives 180 px per side, also
			// used as the decode size.
			double _h=120*dimens.appScale;
			double _w=120*dimens.appScale;
			final Double _dh=new Double(_h);
			final Double _dw=new Double(_w);
			userimg.getLayoutParams().height=_dh.intValue();
			userimg.getLayoutParams().width=_dw.intValue();
			if(user!=null){
				// A cached avatar is reused directly; otherwise it loads on the pool and returns
				// as what=2.
				if(user.getBitmapImage()!=null){
					userimg.setImageBitmap(user.getBitmapImage());
				}else{
					try{
						Runnable bmpR=new Runnable() {
							@Override
							public void run() {
								imgbmp=imageLoader.returnBitMap(user.getImageUrl(), _dw.intValue(), _dh.intValue());
								if(imgbmp!=null){
									Message msg=new Message();
									msg.what=2;
									mHandle.sendMessage(msg);
								}
							}
						};
						ThreadPoolUtils.execute(bmpR);
					}catch(Exception e){}
				}
			}

		}
	}

	/**
	 * Contract the host activity must implement; only openSetting is called in this class.
	 */
	public interface userAct{
		public BDLocation getlocation();
		public void startdingwei();
		public void openPage(int pId);
		public void openSetting();
	}
	private View thisview;
	private SelectPicPopupWindow selectMenuWindow;

	/**
	 * One listener serves every button and dispatches on view id. Most features need a non-blank
	 * user name and otherwise open login with a toast; avatar and username taps open login without
	 * one.
	 */
	private OnClickListener clickBtn = new OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.settingBtn:
				mCallback.openSetting();
				
				break;

			case R.id.userImg:
				if(user==null||Stringcommon.isblank(user.getName())){
					openLogin(false);
				}else{
					Intent intent=new Intent();
					intent.setClass(context, Person_CenterActivity.class);
					// The "upinfo" type is passed to Person_CenterActivity.
					intent.putExtra("type", "upinfo");
					startActivity(intent);
				}
				break;
			case R.id.username_user:
				openLogin(false);


				break;
			case R.id.chageimg:
				if(user==null||Stringcommon.isblank(user.getName())){
					openLogin(true);
				}else{
					// A new popup is built per click; selectItemsOnClick dismisses it through this
					// field, so the field must hold the window being shown.
					selectMenuWindow = new SelectPicPopupWindow(mainActivity, selectItemsOnClick,null);
					selectMenuWindow.showAtLocation(thisview, Gravity.BOTTOM|Gravity.CENTER,  0, 0);
				}
				break;
			case R.id.reg_user:
				Intent intent=new Intent();
				intent.setClass(context,registerPhoneActivity.class);
				startActivity(intent);
				break;
			case R.id.suggest:
				// Feedback context: the real id and name when logged in, otherwise "0" and the
				// guest label.
				phoneInfo=new JSONObject();
				try{
					if(user!=null&& Stringcommon.isNotblank(user.getName())){
						phoneInfo.put("userID", user.getId());
						phoneInfo.put("nickName", user.getName());
					}else{
						phoneInfo.put("userID", "0");
						phoneInfo.put("nickName", "游客");
					}
				}catch (Exception e){

				}

				openOrGet(true);
				break;
			case R.id.meDownload://下载
				startActivity(new Intent(context,downloadActivity.class));
				break;
			case R.id.myvideo:
				if(user==null||Stringcommon.isblank(user.getName())){
					openLogin(true);
				}else{
					Intent intent1=new Intent();
					intent1.setClass(context,VideosManageActivity.class);
					startActivity(intent1);
				}
				break;
			case R.id.personBtn:
				if(user==null||Stringcommon.isblank(user.getName())){
					openLogin(true);
				}else{
					try{
						openPersonalPage(user.getId());
					}catch (Exception e){

					}
				}
				break;
			case R.id.shareBtn:
				shareVideo();
				break;
			case R.id.chuanline:
				if(user==null||Stringcommon.isblank(user.getName())){
					// The no-argument openLogin shows a different toast text.
					openLogin();
				}else{
					Intent intent1=new Intent();
					intent1.setClass(mainActivity,UploadvideoActivity.class);
					startActivity(intent1);
				}
				break;
			}
		}

	};
	/**
	 * Toasts success or failure with the platform name; start and cancel are ignored.
	 */
	private UMShareListener umShareListener=new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat","platform"+platform);

			Toast.makeText(mainActivity.getApplicationContext(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();

		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(mainActivity.getApplicationContext(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			if(t!=null){
				Log.d("throw","throw:"+t.getMessage());
			}
		}
		@Override
		public void onCancel(SHARE_MEDIA share_media) {
		}
	};
	/**
	 * Builds a link card with the logo thumbnail, title and description, and offers five share
	 * targets.
	 */
	private void shareVideo(){
		UMImage image=new UMImage(mainActivity,R.drawable.set_logo);
		UMWeb web=new UMWeb("http://www.kidsapp.example/download/index_baby.html");
		web.setTitle("宝宝乐园");
		web.setThumb(image);
		web.setDescription("宝宝乐园APP，海量才艺教学视频免费下载学习！");
		new ShareAction(mainActivity).withText("宝宝乐园APP，海量才艺教学视频免费下载学习！").withMedia(web)
				.setDisplayList( SHARE_MEDIA.SINA,SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
						SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).open();
	}
	//封面图来源选择
	private OnClickListener selectItemsOnClick = new OnClickListener() {
		// Dismisses the popup first. Request code 1 picks from the gallery and 2 captures to
		// fengmian.jpg under the cache root; onActivityResult relies on these codes.
		public void onClick(View v) {
			selectMenuWindow.dismiss();
			switch (v.getId()) {
				case R.id.pick_usepic:// 从相册选取
					Log.d("ddd", "www==选择头像");
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							"image/*");
					// Started from the fragment, so the result comes back to this fragment's
					// onActivityResult.
					startActivityForResult(intent, 1);
					break;
				case R.id.take_usepic: // 拍一张照片
					Log.d("ddd", "www==拍照");
					Intent getImageByCamera = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					//  获取SD卡中指定文件对应的URI
					getImageByCamera.putExtra(
							android.provider.MediaStore.EXTRA_OUTPUT, Uri
									.fromFile(new File(deviceInfo.cacheRoot,
											"fengmian.jpg")));
					startActivityForResult(getImageByCamera, 2);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * The id travels to personalPage as the "_pid" extra.
	 */
	private void openPersonalPage(String _id) {
		Intent intent=new Intent(mainActivity, personalPage.class);
		intent.putExtra("_pid",_id);
		startActivity(intent);
	}
	/**
	 *
	 * @param showToast	true为显示，false为不显示
	 */
	private void openLogin(Boolean showToast){
		// Callers pass true or false; false is used when the user tapped a login control directly.
		if(showToast) {
			Toast.makeText(context, "此功能需要登录，您还未登录！", Toast.LENGTH_SHORT).show();
		}
		Intent intent1=new Intent();
		intent1.setClass(context, LoginActivity.class);
		startActivity(intent1);
	}

	/**
	 * Fetches on the pool and keeps the "body" array; a null response or a missing key leaves
	 * activityList unchanged.
	 */
	private void getActivityInfo(){

		try{
			Runnable activityListRun=new Runnable() {
				@Override
				public void run() {
					JSONObject actList=httpData.getActivityInfo();
					if(actList!=null){
						try{
							activityList=actList.getJSONArray("body");

						}catch(Exception e){
						}
					}
				}
			};
			ThreadPoolUtils.execute(activityListRun);
		}catch(Exception e){

		}
	}
	
	
	private void openLogin(){
		Toast.makeText(mainActivity, "您还未登录！", Toast.LENGTH_SHORT).show();
		Intent intent1=new Intent();
		intent1.setClass(mainActivity, LoginActivity.class);
		startActivity(intent1);
	}
	/**
	 * A host that does not implement userAct fails here at attach time, before onCreateView runs.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement userAct
			mCallback = (userAct) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement getImageInfoListener");
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Re-running initUser shows logins or logouts made in other activities when the user
		// returns; analytics resume and pause are paired.
		initUser();
		MobclickAgent.onResume(mainActivity);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mainActivity);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("LOGCAT", "requestCode:" + requestCode);

		// Requests 1 and 2 both lead to the crop; request 3 delivers the final bitmap.
		switch (requestCode) {
			case 1:  //相册
				if (resultCode==Activity.RESULT_OK) {
					Log.d("ddd", "www==直接从相册获取");
					if(data!=null&&data.getData()!=null){
						startPhotoZoom(data.getData());
					}
				}

				break;
			case 2: //拍照
				if (resultCode==Activity.RESULT_OK) {
					Log.d("ddd", "www==调用相机拍照时");
					File temp = new File(deviceInfo.cacheRoot+"fengmian.jpg");
					// If the capture produced no file, nothing further happens.
					if (temp.exists()) {
						startPhotoZoom(Uri.fromFile(temp));
					}
				}
				break;
			case 3: //取得裁剪后的图片
				if (resultCode==Activity.RESULT_OK)
		        {
					if(data!=null){
						setPicToView(data);
					}
				}
				break;
			default:
				break;

		}

		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	  * 剪切图片(根据实际需要重写裁剪方法)
	  *
	  */
	public void startPhotoZoom(Uri uri) {
		// Asks for a 2:1 crop whose output is 480 by 240 scaled units, e.g. appScale 1.5 gives 720
		// by 360. "return-data" true returns the bitmap in the "data" extra that setPicToView
		// reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		//设置裁剪
		intent.putExtra("crop", "true");

		//aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 2);
		intent.putExtra("aspectY", 1);

		//outputX outputY 是裁剪图片宽高
		int w=(int)(480*dimens.appScale);
		int h=(int)(240*dimens.appScale);
		intent.putExtra("outputX", w);
		intent.putExtra("outputY", h);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
		}

	/**
	   * 保存裁剪之后的图片数据
	   */
	private void setPicToView(Intent picdata) {
		// Shows the crop, caches it on the user, saves it as caijian.png and uploads it to the
		// root URL plus "/upload/cover" with the user's head value. Saving must come before
		// uploading because the upload reads the file by path.
		Bundle extras = picdata.getExtras();
		if (extras != null) {

			changeBitmap = extras.getParcelable("data");
			pageHead.setBackgroundDrawable(new BitmapDrawable(changeBitmap));
			user.setCoverImage(changeBitmap);
			//1.存储图片
			saveMyBitmap(changeBitmap);
			//2.上传图片
			String headstr=user.getHead();
			String path=deviceInfo.cacheRoot+"caijian.png";
			String urlstr=UserService.getRootUrl()+"/upload/cover";
			Log.d("LOGCAT", "post cover:" + urlstr);
			Log.d("LOGCAT", "path cover:" + path);
			MyTask.uploadFile(headstr,urlstr,"caijian.png",path);

		}
	}

	/**
	 * Overwrites caijian.png in the cache root; PNG is lossless, so the quality value of 100 has
	 * no effect. An IOException is only printed.
	 */
	public void saveMyBitmap(Bitmap bitmap) {
		File f = new File(deviceInfo.cacheRoot, "caijian.png");
		try {
			f.createNewFile();
		FileOutputStream fOut = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			fOut.flush();
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
	     }
	}


	/**
	 * Binds the user id as a push alias of type "USERID"; the callback only logs the outcome.
	 */
	public void addUid2Umeng(){
		PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.addAlias(user.getId(),"USERID",new UTrack.ICallBack() {
			@Override
			public void onMessage(boolean isSuccess, String message) {
				Log.d("LOGCAT", "send ID:" + isSuccess + "-" + message);
			}
		});
	}


	/**
	 * Runs after 500 ms on the main thread through mHandle. True opens the feedback screen with
	 * phoneInfo attached; false requests the unread count, whose callbacks do nothing.
	 */
	private void openOrGet(final boolean isOpenFeedback) {//true表示打开，false表示获取未读数
		mHandle.postDelayed(new Runnable(){
			public void run() {
				if (isOpenFeedback) {
					FeedbackAPI.setAppExtInfo(phoneInfo);
					FeedbackAPI.openFeedbackActivity();
				}else {
					FeedbackAPI.getFeedbackUnreadCount(new com.alibaba.sdk.android.feedback.util.IUnreadCountCallback() {
						@Override
						public void onSuccess (int unreadCount) {
						}
						@Override
						public void onError(int i, String s) {

						}
					});

				}
			}
		},500);
	}
}
