/*
 * Plays one video in a portrait 16:9 panel or in landscape full screen, and surrounds it with the
 * video's metadata, like/collect/follow actions, comments, a related list, sharing and downloads.
 * Network work runs on ThreadPoolUtils or plain threads and reports back through Message codes.
 * handler takes playback progress, video info, the related list, the play URL, and follow and
 * download results. handcontrol takes like, collect and per-user state. onCreate binds views and
 * builds handler; the first onResume then runs init and playClick, and the player's prepared
 * callback starts playback, the one-second progress timer and any resume seek. releaseMe stops
 * both timers and nulls handler so late background results are dropped, then discards the video
 * view.
 */
package com.selbemex.babyapp;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.Common.WTBWindow;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.DataModel.bean.videoInfoU;
import com.selbemex.DataModel.mathFactory;
import com.selbemex.babyapp.config.deviceInfo;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;
import com.selbemex.net.imageLoader;
import com.selbemex.net.streamDownLoadManager;
import com.selbemex.values.dimens;
import com.selbemex.view.MyScrollView;
import com.selbemex.view.VerticalSeekBar;
import com.selbemex.view.extendsView.CircleImageView;
import com.selbemex.view.extendsView.pngAnimView2;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频播放页
 */
public class playerActivity extends FragmentActivity implements videoRelatedFm.attachListener,SeekBar.OnSeekBarChangeListener,GestureDetector.OnGestureListener,
		GestureDetector.OnDoubleTapListener{
	/**
	 * Screen width copied from dimens.curWidth in resizePlayer; the portrait panel height is
	 * derived from it.
	 */
	private int w_screen;
	private int h_screen;
	private Context context;
	private videoRelatedFm relateFm;
	public videoChatFm chatFm;
	private Userinfo user;
	private CircleImageView userlogo;
	private ImageView zan;
	private ImageView collect;
	private ImageView downloadOnVBtn;
	private ImageView shareOnVBtn;
	private ImageView listOnVBtn;
	private TextView username;
	private TextView vTitle;
	private TextView vPv;
	private AudioManager mAudioManager;
	private TextView zant;
	private TextView collectt;
	private View mainPlan;
	private FragmentManager fragmentManager;
	private String _vname="";
	private String mId;
	private String mName;
	private String mUrl;
	private Intent intent;
	private RelativeLayout playerPlan;
	private FrameLayout animPlan;
	private View vTopBar;
	private View vCtrlBar;
	private View vTitleBar;
	private View backBtn;
	private String vid;
	/**
	 * Cached stream address from message 9; once it is non-empty, goGetVideo replays vUrl?tKey
	 * without asking the server again.
	 */
	private String vUrl="";
	private String tKey="";
	/**
	 * When true, onCompletion seeks to 0 and restarts instead of stopping and possibly opening the
	 * next related video.
	 */
	private Boolean loop=false;
	private Boolean autoPlay=true;
	/**
	 * Separates a paused video, which playClick resumes with start, from one never loaded, for
	 * which playClick looks for a source.
	 */
	private boolean videoPaused=false;
	private TimerTask presTask;
	/**
	 * Timer thread for startPresTimer; its tasks only post message 2, so the seek bar is touched
	 * on the UI thread.
	 */
	private final Timer presTimer = new Timer();
	private SeekBar vSeekBar;
	private VerticalSeekBar soundSeekBar;
	private VerticalSeekBar brightSeekBar;
	/**
	 * Resume position as a percentage from the "v_pre" extra; only values strictly between 0 and
	 * 100 cause a seek in onPrepared, so 0 or unparsable text starts from the beginning.
	 */
	private double _lastPre;
	private ImageView playBtnBig;
	private ImageView playBtnSmall;
	private ImageView stopBtnSmall;
	private ImageView backWardBtn;
	private ImageView forWardBtn;
	private ImageView nextBtn;
	private ImageView repeatBtn;
	private ImageView screenLockBtn;
	private ImageView noRepeatBtn;
	private ImageView fullBtn;
	private ImageView exitFullBtn;
	private ImageView preImage;
	private TextView curTimeTv;
	private TextView totleTimeTv;
	private ImageView collectOnVBtn;
	private View soundCtrl;
	private View brightCtrl;
	private LinearLayout videoList;
	private ScrollView videoListScroll;
	private MyScrollView scrollView;
	private TextView soundPec;
	private TextView brightPec;
	private String imgUrl="";
	private PLVideoTextureView mVideoView = null;
	private PLMediaPlayer mMediaPlayer=null;
	private Boolean wifiOn=false;
	private Boolean mobileOn=false;
	/**
	 * Fling seek jump in milliseconds, 10 s.
	 */
	private int seekStep=10*1000;
	/**
	 * Last playback position in ms, refreshed each second by setPlayProgress only while playing;
	 * read by the completion check, fling seek and progress reports.
	 */
	private long _curTime=0l;
	private  long videoDuration;
	/**
	 * Index in the related list that openNextVideo plays next; each call advances it by one.
	 */
	private int videoIndex=0;
	private JSONObject _videoUrl;
	private Handler barHandler;
	private Runnable barRunnable;
	/**
	 * vres is written by the info task on a pool thread and read in handler case 7, which keeps
	 * its "body" object in mJson.
	 */
	private JSONObject vres,mJson;
	private Button unFollowBtn;
	private Button cancelBtn;
	private LinearLayout followPlan;
	private LinearLayout chatPlan;
	private LinearLayout followBtn;
	private ImageView gzIcon;
	private TextView gzText;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;
	private LinearLayout zan_Btn;
	private LinearLayout collect_Btn;
	private LinearLayout download_Btn;
	private LinearLayout share_Btn;
	private TextView fansCount;
	private TextView commitCount;
	private ImageView commitBtn;
	private TishiWindow tishiwindow;
	private WTBWindow wibwin;
	private String _uname;
	private String uid;
	/**
	 * Download address info fetched by downloadVideo on a pool thread and read in handler case 33.
	 */
	private JSONObject _downUrlInfo;
	private JSONObject rres;
	private AlertDialog DownloadAlertDialog;
	private pngAnimView2 loadingView;
	private final int pageSize=15;
	private int downLoadType=0;
	/**
	 * Index 0 means download the video and 1 means download the music; the array backs the checked
	 * state of the download dialog and multiChoiceClickListener updates it.
	 */
	private boolean[] downloadChoice=new boolean[2];
	private Handler handler;
	private Boolean iszan=false;
	private Boolean iscai=false;
	private Boolean iscollect=false;
	private Boolean followed=false;
	private Videoinfo videoState;
	private boolean hasMusic=false;
	private UMVideo umVideo;
	/**
	 * Like count as text from the server; handcontrol adds one locally after a successful like.
	 */
	private String curZan="0";
	private GestureDetectorCompat mDetector;
	private int _commitCount=0;
	/**
	 * Volume index kept as a float so the 0.2 steps from each scroll accumulate before the int
	 * cast changes the stream volume; re-read from the system at each ACTION_DOWN.
	 */
	private  float currentVol;
	/**
	 * Window brightness from 0 to 1; a negative value means the window follows system brightness,
	 * which onBrightnessSlide treats as 0.5.
	 */
	private  float currentBright;
	private float _playbackSpeed = 1.0f;
	/**
	 * Screen lock; while true, gestures, seeks and every button except screenLockBtn are ignored,
	 * and the value is passed on to the next player opened.
	 */
	private boolean btnLock=false;
	/**
	 * Cover image loaded in case 7 for the share thumbnail; while it is null, shareVideo falls
	 * back to the bundled logo.
	 */
	private Bitmap screenBitmap=null;
	private AlertDialog alertDialog;
	private int mMaxVolume;
	/**
	 * Source size from the size-changed callback; both stay 0 until then, so resizeVideoView
	 * changes nothing before the first report.
	 */
	private int videoWidth=0;
	private int videoHeight=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_layout);
		fragmentManager = getSupportFragmentManager();
		context=this;
		intent=getIntent();
		vid=intent.getStringExtra("vid_key");
		btnLock=intent.getBooleanExtra("btnLock", false);
		try {
			_vname=intent.getStringExtra("name_key");
		}catch (Exception e){
		}
		_lastPre=0d;
		try{
			_lastPre=Double.parseDouble(intent.getStringExtra("v_pre"));
		}
		catch (Exception e){
		}
		findView();
		// The activity receives both gesture and double-tap callbacks itself; only onFling and
		// onScroll act on them.
		mDetector = new GestureDetectorCompat(this,this);
		mDetector.setOnDoubleTapListener(this);
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The maximum music-stream index bounds onVolumeSlide and scales its percentage label.
		mMaxVolume =mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		initTimerTask();
	}

	@Override
	protected void onResume() {
		Log.d("LOGCAT", "player onResume");
		super.onResume();
		Commdata app=(Commdata) this.getApplication();
		user=app.getCurrentUser();
		if (user!=null) {
			requestvideostate(vid,user.getHead());
			requestview(vid,user.getHead(),"0");
		}
		if (mVideoView!=null) {
			Log.d("LOGCAT", "player wait");
			if (autoPlay) {
				playClick();
			}
		}else {
			Log.d("LOGCAT", "player init");
			init();
			if (autoPlay) {
				playClick();
			}
		}
	}

	@Override
	protected void onPause() {
		Log.d("LOGCAT", "player onPause"+vid);
		super.onPause();
		pauseVideo();
		setLockPatternEnabled(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d("LOGCAT", "player onConfigurationChanged");
		resizePlayer();
	}

	@Override
	public void onStop() {
		Log.d("LOGCAT", "player onStop");
		super.onStop();
		umVideo=null;
	}

	@Override
	public void onDestroy(){
		Log.d("LOGCAT", "player onDestroy");
		releaseMe();
		super.onDestroy();
	}
	/**
	 * 找到各个控件对象
	 */
	@SuppressWarnings("deprecation")
	private void findView() {
		tishiwindow=new TishiWindow(playerActivity.this, itemsOnClick);
		userlogo=(CircleImageView) findViewById(R.id.userlogo);
		// Avatar edge scaled by dimens.appScale; with a scale of 1.5 it is 135 px.
		double _h=90d*dimens.appScale;
		Double _dh=new Double(_h);
		userlogo.getLayoutParams().width=userlogo.getLayoutParams().height=_dh.intValue();
		username=(TextView) findViewById(R.id.username);
		vTitle=(TextView) findViewById(R.id.vTitle);
		vPv=(TextView) findViewById(R.id.vPv);
		zant=(TextView) findViewById(R.id.zant);
		gzText=(TextView) findViewById(R.id.gzText);
		brightPec=(TextView) findViewById(R.id.brightPec);
		soundPec=(TextView) findViewById(R.id.soundPec);
		collectt=(TextView) findViewById(R.id.collectt);
		fansCount=(TextView) findViewById(R.id.fansCount);
		commitCount=(TextView) findViewById(R.id.commitCount);
		mainPlan=(View) findViewById(R.id.content);
		unFollowBtn=(Button) findViewById(R.id.unFollowBtn);
		cancelBtn=(Button) findViewById(R.id.cancelBtn);
		zan=(ImageView) findViewById(R.id.zanBtn);
		collect=(ImageView) findViewById(R.id.collectBtn);
		vName=(TextView) findViewById(R.id.nameText);
		preImage=(ImageView) findViewById(R.id.preImage);
		playerPlan=(RelativeLayout) findViewById(R.id.playerPlan);
		animPlan=(FrameLayout) findViewById(R.id.animPlan);
		chatPlan=(LinearLayout) findViewById(R.id.chatPlan);
		followPlan=(LinearLayout) findViewById(R.id.followPlan);
		zan_Btn = (LinearLayout) findViewById(R.id.zan_Btn);
		collect_Btn = (LinearLayout) findViewById(R.id.collect_Btn);
		download_Btn = (LinearLayout) findViewById(R.id.download_Btn);
		share_Btn = (LinearLayout) findViewById(R.id.share_Btn);
		backBtn =  findViewById(R.id.titleBar);
		gzIcon = (ImageView) findViewById(R.id.gzIcon);
		vSeekBar = (SeekBar)findViewById(R.id.seekBar);
		soundSeekBar = (VerticalSeekBar)findViewById(R.id.soundSeekBar);
		brightSeekBar = (VerticalSeekBar)findViewById(R.id.brightSeekBar);
		vTopBar = findViewById(R.id.vTopBar);
		vCtrlBar = findViewById(R.id.vCtrlBar);
		vTitleBar = findViewById(R.id.vTitleBar);		
		playBtnBig=(ImageView) findViewById(R.id.playBtnBig);
		backWardBtn=(ImageView) findViewById(R.id.backWardBtn);
		forWardBtn=(ImageView) findViewById(R.id.forWardBtn);
		playBtnSmall=(ImageView) findViewById(R.id.playBtnSmall);
		stopBtnSmall=(ImageView) findViewById(R.id.stopBtnSmall);
		nextBtn=(ImageView) findViewById(R.id.nextBtn);
		repeatBtn=(ImageView) findViewById(R.id.repeatBtn);	
		screenLockBtn=(ImageView) findViewById(R.id.screenLockBtn);
		noRepeatBtn=(ImageView) findViewById(R.id.noRepeatBtn);	
		fullBtn=(ImageView) findViewById(R.id.fullBtn);	
		exitFullBtn=(ImageView) findViewById(R.id.exitFullBtn);	
		curTimeTv=(TextView) findViewById(R.id.curTimeTv);
		totleTimeTv=(TextView) findViewById(R.id.totleTimeTv);
		collectOnVBtn=(ImageView) findViewById(R.id.collectOnVBtn);	
		shareOnVBtn=(ImageView) findViewById(R.id.shareOnVBtn);	
		downloadOnVBtn=(ImageView) findViewById(R.id.downloadOnVBtn);	
		listOnVBtn=(ImageView) findViewById(R.id.listOnVBtn);
		commitBtn=(ImageView) findViewById(R.id.commitBtn);
		followBtn=(LinearLayout) findViewById(R.id.followBtn);
		videoList=(LinearLayout) findViewById(R.id.videoList);	
		videoListScroll=(ScrollView) findViewById(R.id.videoListScroll);
		scrollView=(MyScrollView) findViewById(R.id.scrollViewplayer);
		loadingView=new pngAnimView2(this);
		loadingView.setInfo(new int[]{R.drawable.logo_1,R.drawable.logo_2,
				R.drawable.logo_3,R.drawable.logo_4,R.drawable.logo_5,R.drawable.logo_6,R.drawable.logo_7});
		animPlan.addView(loadingView);
		// The related list stays hidden until the list button is pressed.
		videoListScroll.setVisibility(View.INVISIBLE);
		// Scrolling the outer page lets the chat fragment load more comments through moredata.
		scrollView.setScrollChangedListener(new MyScrollView.ScrollChangedListener() {
			@Override
			public void onScrollChanged(int x, int y, int oldx, int oldy) {
				if (chatFm!=null){
					chatFm.moredata(scrollView);
				}
			}
		});
		soundCtrl=findViewById(R.id.soundCtrl);
		brightCtrl=findViewById(R.id.brightCtrl);
		chatFm=new videoChatFm();
		chatFm.setvalue(true);
		chatFm.setType(1000,user);
		relateFm=new videoRelatedFm();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.chatPlan, chatFm);
		transaction.add(R.id.resultPlan, relateFm);
		transaction.commit();// 提交事务里的所有操作
		soundCtrl.setVisibility(View.GONE);
		brightCtrl.setVisibility(View.GONE);
		backWardBtn.setVisibility(View.INVISIBLE);
		forWardBtn.setVisibility(View.INVISIBLE);
		stopBtnSmall.setVisibility(View.INVISIBLE);
		noRepeatBtn.setVisibility(View.INVISIBLE);
		exitFullBtn.setVisibility(View.INVISIBLE);
		vTitleBar.setVisibility(View.INVISIBLE);
		vCtrlBar.setVisibility(View.INVISIBLE);
		followPlan.setVisibility(View.INVISIBLE);
		// The lock icon reflects the lock state passed in by a previous player.
		if (btnLock){
			screenLockBtn.setImageResource(R.drawable.js);
		}
		else {
			screenLockBtn.setImageResource(R.drawable.sd);
		}
		String[] typeName2=new String[]{"下载视频"};
		downloadChoice[0]=true;//默认下载视频
		downloadChoice[1]=false;
		DownloadAlertDialog=new AlertDialog.Builder(context).setTitle("请选择下载类型")
				.setMultiChoiceItems(typeName2,downloadChoice,multiChoiceClickListener)//设置多选方样式
				.create();
		DownloadAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", alertDownListener);
		DownloadAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", alertDownListener);
	}


	/**
	 * 初始化监听与播放器
	 */
	private void init() {
		sharedPreferences = getSharedPreferences("SelbemexBabySetting",  Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		mVideoView = (PLVideoTextureView)findViewById(R.id.PLVideoView);
		vid=intent.getStringExtra("vid_key");
		_lastPre=0d;
		try{
			_lastPre=Double.parseDouble(intent.getStringExtra("v_pre"));
		}
		catch (Exception e){
		}
		alertDialog=new AlertDialog.Builder(this).create();
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "去登录", alertListener);
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", alertListener);
		playerPlan.setOnTouchListener(playerTouchListener);
		backBtn.setOnClickListener(clickBtn);
		zant.setOnClickListener(btnlis);
		collectt.setOnClickListener(btnlis);
		playBtnBig.setOnClickListener(clickBtn);
		playBtnSmall.setOnClickListener(clickBtn);	
		stopBtnSmall.setOnClickListener(clickBtn);
		nextBtn.setOnClickListener(clickBtn);
		repeatBtn.setOnClickListener(clickBtn);
		screenLockBtn.setOnClickListener(clickBtn);
		noRepeatBtn.setOnClickListener(clickBtn);	
		fullBtn.setOnClickListener(clickBtn);	
		exitFullBtn.setOnClickListener(clickBtn);
		curTimeTv.setOnClickListener(clickBtn);
		totleTimeTv.setOnClickListener(clickBtn);
		collectOnVBtn.setOnClickListener(btnlis);	
		shareOnVBtn.setOnClickListener(clickBtn);	
		downloadOnVBtn.setOnClickListener(clickBtn);	
		listOnVBtn.setOnClickListener(clickBtn);	
		playerPlan.setOnClickListener(clickBtn);
		followBtn.setOnClickListener(clickBtn);
		unFollowBtn.setOnClickListener(clickBtn);
		cancelBtn.setOnClickListener(clickBtn);
		userlogo.setOnClickListener(clickBtn);
		zan_Btn.setOnClickListener(btnlis);
		collect_Btn.setOnClickListener(btnlis);
		download_Btn.setOnClickListener(clickBtn);
		share_Btn.setOnClickListener(clickBtn);
		commitBtn.setOnClickListener(clickBtn);
		resizePlayer();
		// Info, comments and the related list load in parallel; their results arrive in handler
		// cases 7 and 8 or inside the fragment.
		getVideoInfo(vid);
		chatFm.loadComments(vid,true);
		getRelatedInfo(vid);

		vSeekBar.setOnSeekBarChangeListener(this);
		// The "mediaCodec" extra goes straight into the player option; when it is absent the value
		// is 0.
		int codec = getIntent().getIntExtra("mediaCodec", 0);
		AVOptions options = new AVOptions();
		options.setInteger("timeout", 10 * 1000);// the unit of timeout is ms
		// 1 -> hw codec enable, 0 -> disable
		options.setInteger("mediacodec", codec);
		mVideoView.setAVOptions(options);
		mVideoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(PLMediaPlayer mp) {
				// Counts completion as real only within 10 s of the end, in integer seconds.
				// Duration 300000 with _curTime 291500 gives 8 and is accepted; 280000 gives 20
				// and is only logged. _curTime updates once a second, so it can lag by up to a
				// second.
				if (Math.abs(videoDuration-_curTime)/1000<10){
					Log.d("LOGCAT", "player onCompletion");
					if (loop){
						mVideoView.seekTo(0l);
						mVideoView.start();	//repeat自动重播
					}
					else {
						stopBtnSmall.setVisibility(View.INVISIBLE);
						playBtnSmall.setVisibility(View.VISIBLE);
						playBtnBig.setVisibility(View.VISIBLE);
						videoPaused=true;
						setLockPatternEnabled(true);
						// Without loop, the "playerLoop" preference (default 1) decides whether
						// the first related video opens.
						int goNext = sharedPreferences.getInt("playerLoop", 1);
						if (goNext==1){
							openNext();
						}
					}
				}
				else {
					Log.d("LOGCAT", "player can't load the rest");
				}
			}
		});
		mVideoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
			//准备监听，当从联网请求到数据时
			@Override
			public void onPrepared(PLMediaPlayer mediaPlayer, int percent) {
				mMediaPlayer=mediaPlayer;
				Log.d("LOGCAT", "player onPrepared");
				mediaPlayer.setPlaySpeed(65537);
				// Hides the cover and the loading animation, starts playback and turns the
				// auto-lock setting off while playing.
				preImage.setVisibility(View.INVISIBLE);
				animPlan.setVisibility(View.GONE);
				loadingView.stopAnim();
				if (mVideoView != null) {
					mVideoView.start();
					setLockPatternEnabled(false);
					videoDuration = mVideoView.getDuration();
					// Resume seek; for example, _lastPre 25 on a 200000 ms video jumps to 50000
					// ms.
					if (_lastPre > 0 && _lastPre < 100) {
						videoSeek(_lastPre);
					}
					Log.d("LOGCAT", "视频时长:" + videoDuration);
					totleTimeTv.setText(mathFactory.ms2HMS((int) videoDuration));
					// The progress timer starts only once the video is prepared, so videoDuration
					// is known before later code divides by it.
					startPresTimer();
				}
			}
		});
		mVideoView.setOnBufferingUpdateListener(new PLMediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(PLMediaPlayer mp, int percent) {
				try{			
					int _pec=mVideoView.getBufferPercentage();					
					if(_pec==99){	//当数据真正加载完成的时候会多发一次消息
						_pec=100;
					}
					// The secondary bar shows the buffered percentage, on the same 0–100 scale as
					// the playback progress.
					vSeekBar.setSecondaryProgress(_pec);
				}catch (Exception e){
					Log.d("LOGCAT", "percentage error:"+e.toString());					
				}
			}
		});
		mVideoView.setOnVideoSizeChangedListener(new PLMediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height) {
				Log.d("LOGCAT","VideoSize:"+width+"_"+height);
				videoWidth = width;
				videoHeight = height;
				// Sources narrower than they are tall are rotated 90 degrees and resized; wider
				// sources keep the sizes resizePlayer set.
				if (width<height){
					mVideoView.setDisplayOrientation(90);
					mVideoView.setRotation(90);
					resizeVideoView();
				}
			}
		});
		Log.d("LOGCAT", "init complete");
	}


	/**
	 * Fetches the user's like, bury and collect state on a new thread; a non-null result goes to
	 * handcontrol case 3, which reads it from videoState.
	 */
	public  void requestvideostate(final String id, final String head){
		new Thread(){
			public void run() {
				Log.d("LOGCAT", "get state");
				videoState=UserService.getvideostate(id,head);
				if (videoState!=null){
					Message message=new Message();
					message.what=3;
					message.obj=videoState;
					handcontrol.sendMessage(message);
				}
			};
		}.start();
	}

	/**
	 * Records a viewed video with a progress string on a new thread: "0" on resume, 0–100 from
	 * pauseVideo and openNext. A non-null result is posted to handcontrol as message 4.
	 */
	public  void requestview(final String id, final String head,final String vt){
		new Thread(){
			@Override
			public void run() {
				Boolean added=UserService.addlookedvideo(id,head,vt);
				if (added!=null){
					Message message=new Message();
					message.what=4;
					message.obj=added;
					handcontrol.sendMessage(message);
				}
			}
		}.start();
	}

	/**
	 * 检测当前网络环境
	 */
	private void checkNetworkInfo() {
		// Resets both flags, then sets each one only if that network type exists and is CONNECTED;
		// a device without a mobile radio gets null info and keeps mobileOn false.
		mobileOn=false;
		wifiOn=false;
		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		//wifi
		if(conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!=null){
			NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
			if (wifi == NetworkInfo.State.CONNECTED) {
				wifiOn=true;
			}
		}
		//mobile （3G网络）
		if(conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null){
			NetworkInfo.State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
			if (mobile == NetworkInfo.State.CONNECTED) {
				mobileOn=true;
			}
		}	
	}

	/**
	 * 初始化消息处理与控制条自动隐藏任务
	 */
	private void initTimerTask() {
		// Created on the UI thread in onCreate, so background tasks send results here instead of
		// touching views. Most cases read the shared field that the task wrote (vres, rres,
		// _videoUrl, _downUrlInfo) rather than msg.obj.
		handler = new Handler() {//重写handleMessage()方法，此方法在UI线程运行
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 2:
						setPlayProgress();
						break;
					case 7:
						try{
							// Any missing field in body, user or count ends case 7 before the
							// music part; fields already set before the failure remain.
							mJson=vres.getJSONObject("body");
							JSONObject uObject=mJson.getJSONObject("user");
							JSONObject cObject=mJson.getJSONObject("count");
							_vname=mJson.optString("title","");
							setTitle(_vname);
							vTitle.setText(_vname);
							vPv.setText(mathFactory.changeCountFormat(cObject.optString("play", "0"))+"播放量");
							// Integer.valueOf throws on a missing "comment" count, which ends case
							// 7 there.
							_commitCount=Integer.valueOf(cObject.optString("comment"));
							commitCount.setText(mathFactory.changeCountFormat(cObject.optString("comment"))+"条评论");
							imgUrl=mJson.getString("imageUrl");
							_uname=uObject.getString("name");
							// uid must be set before getFollowState, whose task reads it.
							uid=uObject.getString("id");
							getFollowState();
							username.setText(_uname);
							curZan=cObject.optString("digg", "0");
							zant.setText(mathFactory.changeCountFormat(curZan)+"个赞");
							fansCount.setText(mathFactory.changeCountFormat(uObject.optString("fansCount", "0"))+"订阅量");
							final String uImgUrl=uObject.getString("imageUrl");
							final int _w=userlogo.getLayoutParams().width;
							final int _h=userlogo.getLayoutParams().height;
							// The cover is loaded at avatar size and only stored, for use as the
							// share thumbnail.
							Runnable sBmpR=new Runnable() {
								@Override
								public void run() {
									Bitmap bitmap=imageLoader.returnBitMap(imgUrl, _w, _h);
									screenBitmap=bitmap;
								}
							};
							ThreadPoolUtils.execute(sBmpR);
							Runnable bmpR=new Runnable() {
								@Override
								public void run() {
									final Bitmap bitmap=imageLoader.returnBitMap(uImgUrl, _w, _h);
									// post brings the avatar bitmap back to the UI thread.
									userlogo.post(new Runnable() {
										public void run() {
											userlogo.setImageBitmap(bitmap);
										}
									});
								}
							};
							ThreadPoolUtils.execute(bmpR);
						}catch (Exception e) {
							Log.d("LOGCAT", "Exception:"+e.toString());
							break;
						}
						try{
							// The first entry of "musics" enables a second download option with
							// both boxes checked; when the array is absent, getJSONArray throws
							// and the one-item dialog from findView stays.
							JSONObject musicInfo=mJson.getJSONArray("musics").getJSONObject(0);
							mId=musicInfo.getString("id");
							mName=musicInfo.getString("name");
							mUrl=musicInfo.getString("url");
							hasMusic=true;
							if (hasMusic){
								String[] typeName=new String[]{"下载视频","下载舞曲"};
								downloadChoice[0]=true;
								downloadChoice[1]=true;
								DownloadAlertDialog=new AlertDialog.Builder(context).setTitle("请选择下载类型")
										.setMultiChoiceItems(typeName,downloadChoice,multiChoiceClickListener)//设置多选方样式
										.create();
							}
							else {
								String[] typeName2=new String[]{"下载视频"};
								downloadChoice[0]=true;
								downloadChoice[1]=false;
								DownloadAlertDialog=new AlertDialog.Builder(context).setTitle("请选择下载类型")
										.setMultiChoiceItems(typeName2,downloadChoice,multiChoiceClickListener)//设置多选方样式
										.create();
							}
							DownloadAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "确定", alertDownListener);
							DownloadAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", alertDownListener);
						}catch (Exception e) {
						}
						break;
					case 8:
						try{
							JSONObject listInfo=rres.getJSONObject("body");
							JSONArray _listInfo=listInfo.getJSONArray("resources");
							// The related list is kept in the static videoInfoU._relateList, which
							// openNext, openNextVideo and the text-list clicks read by index.
							videoInfoU._relateList=_listInfo;
							creatRelateTextList(_listInfo);
							relateFm.gotListInfo(listInfo, pageSize);
						}catch(Exception e){

						}
						break;
					case 9:
						try{
							tKey=_videoUrl.getString("t");
							vUrl=_videoUrl.getString("url");
							// The first play adds start=0 to the token query; a url U and token T
							// give U?T&start=0.
							playVideo(vUrl+"?"+tKey+"&start=0");
						}catch (Exception e) {}
						break;
					case 12:
						// The server's message text decides success; any other text, including the
						// default failure text from getFollowInfo, shows a failure toast.
						if (msg.getData().getString("actMsg").equals("操作成功")){
							followed=true;
							gzIcon.setVisibility(View.GONE);
							gzText.setText("已订阅");
						}
						else {
							Toast.makeText(getApplicationContext(), "订阅失败", Toast.LENGTH_SHORT).show();
						}
						break;
					case 13:
						if (msg.getData().getString("actMsg").equals("操作成功")){
							followed=false;
							gzIcon.setVisibility(View.VISIBLE);
							gzText.setText("订阅");
						}
						else {
							Toast.makeText(getApplicationContext(), "取消订阅失败", Toast.LENGTH_SHORT).show();
						}
						break;
					case 17:
						// The follow button appears only after the state query answers, so its
						// label matches followed.
						followBtn.setVisibility(View.VISIBLE);
						if (followed){
							gzIcon.setVisibility(View.GONE);
							gzText.setText("已订阅");
						}
						else {
							gzIcon.setVisibility(View.VISIBLE);
							gzText.setText("订阅");
						}
						break; 
					case 33:
						try{
							JSONObject downInfo=new JSONObject();
							downInfo.put("imageUrl", imgUrl);
							downInfo.put("vid", vid);
							downInfo.put("vname", _vname);
							downInfo.put("uname", _uname);
							// The download URL is "url?t"; missing parts become empty strings.
							String _downUrl=_downUrlInfo.optString("url","")+"?"+_downUrlInfo.optString("t","");
							downInfo.put("downUrl", _downUrl);
							String downInfoStr=streamDownLoadManager.downloadVideo(downInfo);
							Toast.makeText(getApplicationContext(), downInfoStr, Toast.LENGTH_SHORT).show();
							// The music download follows the video download when both boxes were
							// checked.
							if (downloadChoice[1]){
								downloadMusic();
							}
						}catch (Exception e) {
						}
						break;
				}
				super.handleMessage(msg);
			}
		};
		// Hides the bars when run; startBarTimer posts it.
		barRunnable=new Runnable() {//控制条 自动消失事件
			@Override
			public void run() {
				showOrHideCtrlBar(false);
			}
		};
	}

	/**
	 * 网络获取视频信息
	 */
	private void getVideoInfo(final String _vid){
		final String vid=_vid;
		Runnable relatedRun=new Runnable() {
			@Override
			public void run() {
				vres=httpData.PlayerInfo(vid);
				if (vres!=null){
					Handler h=handler;
					if (h!=null){
						Message msg=new Message();
						msg.obj=vres;
						msg.what=7;
						h.sendMessage(msg);
					}
				}
			}
		};
		ThreadPoolUtils.execute(relatedRun);
	}

	/**
	 * 相关视频获取
	 */
	private void getRelatedInfo(final String _vid){
		final String vid=_vid;
		Runnable relatedRun=new Runnable() {
			@Override
			public void run() {
				rres=httpData.playerRelated(vid);
				if (rres!=null){
					Handler h=handler;
					if (h!=null){
						Message msg=new Message();
						msg.what=8;
						msg.obj=rres;
						h.sendMessage(msg);
					}
				}
			}
		};
		ThreadPoolUtils.execute(relatedRun);	
	}
	/**
	 * 订阅状态获取
	 */
	private void getFollowState(){
		try{
			final String _head=user.getHead();
			Log.d("LOGCAT","head;"+_head);
			Runnable httpRun=new Runnable() {
				@Override
				public void run() {
					try{
						int _state=httpData.getIsAttentionInfo(_head,uid).getJSONObject("body").getInt("attention");
						followed=_state==1;
						if (handler!=null){
							Message msg=new Message();
							msg.what=17;
							handler.sendMessage(msg);
						}
					}catch (Exception e) {}
				}
			};
			ThreadPoolUtils.execute(httpRun);
		}catch (Exception e) {}
	}

	/**
	 * 订阅操作
	 */
	private void getFollowInfo(final int _code){
		try{
			final String _head=user.getHead();
			Runnable httpRun=new Runnable() {
				@Override
				public void run() {
					String _msg="操作失败";
					switch (_code) {
						case 12:
							Log.d("LOGCAT","att");
							_msg=httpData.getAttentionInfo(_head,uid,0);
							break;
						case 13:
							Log.d("LOGCAT","unatt");
							_msg=httpData.getAttentionInfo(_head, uid,1);
							break;
					}
					Handler h=handler;
					if (h!=null){
						Message msg=new Message();
						msg.what=_code;
						Bundle bundle=new Bundle();
						bundle.putString("actMsg", _msg);
						msg.setData(bundle);
						h.sendMessage(msg);
					}
				}
			};
			ThreadPoolUtils.execute(httpRun);
		}catch (Exception e) {
		}
	}

	/**
	 * 视频下载
	 */
	private void downloadVideo(){
		if (deviceInfo.getSdcard()){
			Runnable relatedRun=new Runnable() {
				@Override
				public void run() {
					Log.d("LOGCAT","goGetDown:"+vid);
					_downUrlInfo=httpData.getVideoDownloadInfo(vid);
					if (_downUrlInfo!=null){
						Handler h=handler;
						if (h!=null){
							Message msg=new Message();
							msg.what=33;
							h.sendMessage(msg);
						}
					}
				}
			};
			ThreadPoolUtils.execute(relatedRun);
		}
		else {
			Toast.makeText(getApplicationContext(), "无外部存储器，无法保存视频。", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 音频下载
	 */
	private void downloadMusic(){
		if (deviceInfo.getSdcard()){
			try{
				JSONObject downInfo=new JSONObject();
				downInfo.put("downUrl", mUrl);
				downInfo.put("vid", mId);
				downInfo.put("vname", mName);
				String downInfoStr=streamDownLoadManager.downloadMusic(downInfo);
				Toast.makeText(getApplicationContext(), downInfoStr, Toast.LENGTH_SHORT).show();
			}catch (Exception e) {}
			
		}
		else {
			Toast.makeText(getApplicationContext(), "无外部存储器，无法保存舞曲。", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The portrait panel height is 9/16 of the width in int arithmetic: a width of 1080 gives
	 * 9720/16 = 607. In landscape the width value itself becomes the height, and the status bar is
	 * hidden on SDK above 10.
	 */
	private void resizePlayer(){
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)  
		{
			if(deviceInfo.getSdkVer()>10){
				//隐藏状态栏
				mainPlan.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			}

		} 
		else {  
			if(deviceInfo.getSdkVer()>10){
				//显示状态栏
				mainPlan.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
			}
		}
		w_screen=dimens.curWidth;
		h_screen=dimens.curHeight;
		double _h=(w_screen*9)/16;
		Double _dh=new Double(_h);
		int topPic_height=_dh.intValue();
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)   {
			playerPlan.getLayoutParams().height = w_screen;
		}else {
			playerPlan.getLayoutParams().height = topPic_height;
		}
		resizeVideoView();
		mVideoView.setDisplayAspectRatio(3);
	}

	/**
	 * Acts only for sources taller than they are wide. A 720x1280 video with curWidth 1080 gives
	 * width 1080 and height 720*1080/1280 = 607 in landscape. In portrait it gives width 607 and
	 * height 720*607/1280 = 341. Because the view is rotated 90 degrees, these become the visible
	 * height and width.
	 */
	private void resizeVideoView(){
		if (videoWidth<videoHeight) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				mVideoView.getLayoutParams().width = dimens.curWidth;
				int viewHeight=videoWidth*dimens.curWidth/videoHeight;
				mVideoView.getLayoutParams().height = viewHeight;
			} else {
				int videoViewHight=new Double(dimens.curWidth * 9 / 16).intValue();
				mVideoView.getLayoutParams().width = videoViewHight;
				mVideoView.getLayoutParams().height =videoWidth*videoViewHight/videoHeight;
			}
		}
	}

	/**
	 * 播放视频
	 */
	private void playClick() {
		Log.d("LOGCAT","videoPaused:"+videoPaused);
		if (videoPaused){
			mVideoView.start();
			stopBtnSmall.setVisibility(View.VISIBLE);
			playBtnBig.setVisibility(View.INVISIBLE);
			playBtnSmall.setVisibility(View.INVISIBLE);
			videoPaused=false;
			setLockPatternEnabled(false);
		}
		else {
			animPlan.setVisibility(View.VISIBLE);
			loadingView.startAnim();
			// The file name comes from the current title, so it matches only once the title has
			// arrived or was passed as "name_key".
			File vFile=new File(streamDownLoadManager.getDownloadPath()+_vname+".mp4");
			if (vFile.exists()){
				Log.d("LOGCAT", "本地视频存在");
				stopBtnSmall.setVisibility(View.VISIBLE);
				playBtnBig.setVisibility(View.INVISIBLE);
				playBtnSmall.setVisibility(View.INVISIBLE);
				playVideo(streamDownLoadManager.getDownloadPath()+_vname+".mp4");
			}
			else {
				checkNetState(true);
			}
			videoPaused=false;
		}
	}

	/**
	 * Overloads Activity.setTitle with a String parameter, so String calls land here and only set
	 * vName.
	 */
	private void setTitle(String _name){
		vName.setText(_name);
	}

	/**
	 * Only requests the orientation and swaps the two buttons; resizing happens in
	 * onConfigurationChanged.
	 */
	private void takeFull(Boolean _full){
		if (_full){
			exitFullBtn.setVisibility(View.VISIBLE);
			fullBtn.setVisibility(View.INVISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else {
			exitFullBtn.setVisibility(View.INVISIBLE);
			fullBtn.setVisibility(View.VISIBLE);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
		}
	}

	/**
	 * With no network, only a toast shows. Wi-Fi goes ahead. Mobile-only goes ahead only when
	 * "notOnlyWifi" is 1 (default 0). isPlay chooses between playing and downloading and the toast
	 * wording; play paths that stop also end the loading animation.
	 */
	private void checkNetState(boolean isPlay) {
		checkNetworkInfo();
		int netPass=sharedPreferences.getInt("notOnlyWifi", 0);	
		if (!wifiOn&&!mobileOn){
			if(isPlay){
				Toast.makeText(getApplicationContext(), "当前无网络，无法播放视频。", Toast.LENGTH_SHORT).show();
				animPlan.setVisibility(View.GONE);
				loadingView.stopAnim();
			}
			else {
				Toast.makeText(getApplicationContext(), "当前无网络，无法下载视频。", Toast.LENGTH_SHORT).show();
			}
		}
		else if (wifiOn) {
			if (isPlay){
				goGetVideo();
			}
			else {
				downloadVideo();
			}
		}
		else {
			if (netPass==1){
				if (isPlay){
					goGetVideo();
				}
				else {
					downloadVideo();
				}
			}
			else{
				if(isPlay){
					Toast.makeText(getApplicationContext(), "您的当前设置仅允许在wifi环境下观看视频", Toast.LENGTH_SHORT).show();
					animPlan.setVisibility(View.GONE);
					loadingView.stopAnim();
				}
				else{
					Toast.makeText(getApplicationContext(), "您的当前设置仅允许在wifi环境下下载视频", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	/**
	 * 获取视频联接
	 */
	private void goGetVideo(){
		Log.d("LOGCAT","goGetVideo:"+vUrl+"!"+mVideoView.isPlaying()+"-"+videoPaused);
		stopBtnSmall.setVisibility(View.VISIBLE);
		playBtnBig.setVisibility(View.INVISIBLE);
		playBtnSmall.setVisibility(View.INVISIBLE);
		if (!mVideoView.isPlaying()&&!videoPaused) {
			if (vUrl.equals("")){
				Runnable relatedRun=new Runnable() {
					@Override
					public void run() {
						Log.d("LOGCAT","goGetVideo:"+vid);
						_videoUrl=httpData.getVideoConnectInfo(vid);
						if (_videoUrl!=null){
							Handler h=handler;
							if (h!=null){
								Message msg=new Message();
								msg.what=9;
								h.sendMessage(msg);
							}
						}
					}
				};
				ThreadPoolUtils.execute(relatedRun);
			}
			else {
				playVideo(vUrl+"?"+tKey);
			}
		}
		else {
			if (videoPaused){
				mVideoView.start();
				videoPaused=false;
				setLockPatternEnabled(false);
			}
		}	
	}
	/**
	 * 具体播放
	 */
	public void playVideo(String _url) {
		if (_url!=""){
			Log.d("LOGCAT", "play hls:"+_url);
			mVideoView.setVideoPath(_url);
		}
	}
	
	/**
	 * 暂停播放
	 */
	private void pauseVideo(){
		if (mVideoView!=null){
			if (mVideoView.isPlaying()){
				mVideoView.pause();
				stopBtnSmall.setVisibility(View.INVISIBLE);
				playBtnSmall.setVisibility(View.VISIBLE);
				playBtnBig.setVisibility(View.VISIBLE);
				videoPaused=true;
				if (user!=null){
					long _pro=100l*_curTime/videoDuration;
					if (_pro<0){
						_pro=0;
					}
					if (_pro>100){
						_pro=100;
					}
					requestview(vid,user.getHead(),String.valueOf(_pro));
				}
			}
		}
	}
	
	/**
	 * 退出此页面
	 */
	private void closeVideoPage(){
		Log.d("LOGCAT", "closeVideoPage");
		pauseVideo();	
		setLockPatternEnabled(true);
		releaseMe();
		finish();
	}
	
	/**
	 * 释放播放器与计时器
	 */
	private void releaseMe(){
		stopPresTimer();
		stopBarTimer();
		Log.d("LOGCAT", "release mPlayer");
		if (mVideoView != null){
			mVideoView.stopPlayback();
			mVideoView = null;
		}
		videoPaused=false;
	}
	
	/**
	 * 显示或隐藏控制栏
	 */
	private void showOrHideCtrlBar(Boolean _show){
		if (_show){
			vTitleBar.setVisibility(View.VISIBLE);
			vCtrlBar.setVisibility(View.VISIBLE);	
			startBarTimer();
		}
		else {
			vTitleBar.setVisibility(View.INVISIBLE);
			vCtrlBar.setVisibility(View.INVISIBLE);	
			backWardBtn.setVisibility(View.INVISIBLE);
			forWardBtn.setVisibility(View.INVISIBLE);	
			videoListScroll.setVisibility(View.INVISIBLE);
			stopBarTimer();
		}
	}
	
	/**
	 * 控制条自动消失计时器
	 */
	private void startBarTimer() {
		if(barHandler == null) {
			barHandler = new Handler();
		} else {
			barHandler.removeCallbacksAndMessages(null);
		}
		barHandler.postDelayed(barRunnable, 5000);
	}

	/**
	 * 控制条自动消失计时器 停止
	 */
	private void stopBarTimer() {
		if (barHandler!=null){
			barHandler.removeCallbacksAndMessages(null);
			barHandler=null;
		}
	}
	
	/**
	 * 控制播放条进度计时器 开启
	 */
	private void startPresTimer() {
		presTask = new TimerTask() { 
			@Override
			public void run() {
				Handler h=handler;
				if (h!=null){
					Message message = new Message();      
					message.what = 2;      
					h.sendMessage(message);    
				}    
			}     
		};
		presTimer.schedule(presTask, 1*1000,1*1000); 
	}
	/**
	 * 控制播放条进度计时器 关闭
	 */
	private void stopPresTimer() {
		if (handler!=null){
			handler.removeCallbacksAndMessages(null);
			handler=null;
		}
		if (presTimer!=null){
			presTimer.cancel();
		}
		if (presTask!=null){
			presTask.cancel();
			presTask =null;
		}
	}
	
	@Override
	public void openVideo(String _vid) {
		Intent intent=new Intent(getApplication(), playerActivity.class);
		intent.putExtra("vid_key",_vid);
		intent.putExtra("btnLock",btnLock);
		startActivity(intent); 
		closeVideoPage();
	}
	
	/**
	 * Opens the uploader's page and closes the player, as openVideo does.
	 */
	private void openPersonalPage(String _id){
		Intent intent=new Intent(getApplication(), personalPage.class);
		intent.putExtra("_pid",_id);
		startActivity(intent); 
		closeVideoPage();
	}

	/**
	 * 播放条进度设置
	 */
	private void setPlayProgress(){
		try{
			if (mVideoView!=null){
				if (mVideoView.isPlaying()){
					_curTime=mVideoView.getCurrentPosition();
					long _pro=100l*_curTime/videoDuration;
					curTimeTv.setText(mathFactory.ms2HMS((int)_curTime));
					vSeekBar.setProgress((int)_pro);
				}
			}
		}catch (Exception e){
		}
	}
	
	/**
	 * 播放条拖动
	 */
	private void barSeek(){
		if (!btnLock){
			double seekTime=videoDuration*vSeekBar.getProgress()/100;
			Double jumpTime=new Double(seekTime);

			mVideoView.seekTo(jumpTime.intValue());
		}
	}
	
	/**
	 * 按参数百分比跳转播放位置
	 */
	private void videoSeek(double _pec){
		double seekTime=videoDuration*_pec/100;
		Double jumpTime=new Double(seekTime);
		mVideoView.seekTo(jumpTime.intValue());
	}
	
	/**
	 * 快进快退
	 */
	private void onFlingVideoForward(Boolean _forward){
		if (!btnLock){
			if (_forward){
				mVideoView.seekTo(_curTime+seekStep);
				forWardBtn.setVisibility(View.VISIBLE);
			}
			else {
				mVideoView.seekTo(_curTime-seekStep);
				backWardBtn.setVisibility(View.VISIBLE);	
			}
		}
	}
	/**
	 * Title text view bound in findView and written by setTitle.
	 */
	private TextView vName; 

	@Override
	public void getMore() {
	}

	/**
	 * No cases here; seeking waits until the thumb is released.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		switch (seekBar.getId()) {
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		barSeek();		
	}
	
	/**
	 * Each call moves the volume 0.2 of an index, clamped to 0..mMaxVolume; the label is a
	 * percentage, so 7.5 of 15 shows 50.
	 */
	private void onVolumeSlide(boolean vUp) {  
		if (!btnLock){
			if (vUp) {  
				currentVol += 0.2f;  
			} else {  
				currentVol -= 0.2f;  
			}
			if (currentVol < 0) {  
				currentVol = 0;  
			}  
			if (currentVol > mMaxVolume) {  
				currentVol = mMaxVolume;  
			}  
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVol, 0);  
			int _pec=(int) ((currentVol/mMaxVolume)*100);
			soundPec.setText(""+_pec);
			soundSeekBar.setProgress(_pec);
		}

	}
	/**
	 * A negative starting value becomes 0.5; each step is 0.05, clamped to 0.05..1.0, so 0.5 going
	 * up becomes 0.55 and shows 55.
	 */
	private void onBrightnessSlide(boolean brigthUp) {  
		if (!btnLock){
			WindowManager.LayoutParams lpa = getWindow().getAttributes();  
			if (currentBright < 0) { // 第一次进来 window.getAttributes().screenBrightness=-1亮度是系统的亮度  
				currentBright = 0.5f;  
			} else if (currentBright < 0.05f) {  
				currentBright = 0.05f;  
			}  
			if (brigthUp) {  
				currentBright += 0.05f;  
			} else {  
				currentBright -= 0.05f;  
			}  

			if (currentBright > 1.0f) {  
				currentBright = 1.0f;  
			} else if (currentBright < 0.05f) {  
				currentBright = 0.05f;  
			}  

			lpa.screenBrightness = currentBright;  
			try{
				getWindow().setAttributes(lpa);  
			}
			catch (Exception e) {
			}
			int _pec=(int) (currentBright*100);
			brightPec.setText(""+_pec);
			brightSeekBar.setProgress(_pec);
		}

	}  
	@Override
	public boolean onTouchEvent(MotionEvent event) {  
		if (!btnLock){
			mDetector.onTouchEvent(event);
			switch (event.getAction() & MotionEvent.ACTION_MASK) {  
			case MotionEvent.ACTION_UP:
				// 当手指离开屏幕时清空
				soundCtrl.setVisibility(View.GONE);
				brightCtrl.setVisibility(View.GONE);
				break;
			case MotionEvent.ACTION_DOWN: {
				currentVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				currentBright = getWindow().getAttributes().screenBrightness;
				break;
			}

			}
		}

		return super.onTouchEvent(event);  
	}  

	@Override
	public boolean onDown(MotionEvent event) {
		return true;
	}


	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY) {
		if (mVideoView.isPlaying()&&!videoPaused){
			if(Math.abs(velocityX) > Math.abs(velocityY)) {  
				if (velocityX > 0) {  
					onFlingVideoForward(true);
				} else if (velocityX < 0) {  
					onFlingVideoForward(false);
				}  
			}
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent event) {

	}


	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if (!btnLock){
			float mOldX = e1.getX(); 
			float mOldY = e1.getY(); 
			int x = (int) e2.getX();  
			int y = (int) e2.getY();  
			if (mOldX > (dimens.curWidth*2)/3&&(Math.abs(x - mOldX) < 10)) { // 音量 
				soundCtrl.setVisibility(View.VISIBLE);
				if (mOldY - y > 0) { // 向上滑动  
					onVolumeSlide(true);
				} else if (mOldY - y < 0) { // 向下滑动  
					onVolumeSlide(false);
				}
			}
			else if (mOldX < (dimens.curWidth)/3&&(Math.abs(x - mOldX) < 10)) { // 亮度  
				brightCtrl.setVisibility(View.VISIBLE);
				if (mOldY - y > 0) { // 向上滑动  
					onBrightnessSlide(true);
				} else if (mOldY - y < 0) { // 向下滑动  
					onBrightnessSlide(false);  
				}  
			} 
		}


		return true;
	}

	@Override
	public void onShowPress(MotionEvent event) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event) {
		return true;
	}
	@Override
	public boolean onSingleTapConfirmed(MotionEvent event) {
		return true;
	}

	/**
	 * 分享回调
	 */
	private UMShareListener umShareListener=new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat","platform"+platform);
			Toast.makeText(getApplicationContext(),platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(getApplicationContext(),platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
			if(t!=null){
				Log.d("throw","throw:"+t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
		}

		@Override
		public void onStart(SHARE_MEDIA platform) {
			
		}
	};

	/**
	 * 分享结果回传给友盟
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 点赞、收藏按钮
	 */
	private View.OnClickListener btnlis=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.zant:
				case R.id.zan_Btn:
					if (iszan || iscai) {
						Toast.makeText(context, "您已经点过赞了", Toast.LENGTH_SHORT).show();
					} else if (!iszan && !iscai) {
						new Thread() {
							public void run() {
								if (user != null && !Stringcommon.isblank(user.getName())) {
									// The result is assigned on the worker thread and also posted
									// to handcontrol case 0.
									iszan = UserService.zan(""+intent.getStringExtra("vid_key"), "1", user.getHead());
								} else {
									iszan = UserService.zan(""+intent.getStringExtra("vid_key"), "1", "");
								}
								Message message = new Message();
								message.what = 0;
								message.obj = iszan;
								handcontrol.sendMessage(message);
							}

							;
						}.start();
					}
					break;
				case R.id.collect_Btn://收藏视频
					if (user==null||Stringcommon.isblank(user.getName())){//未登录时的情况；
						showalert("此功能需要登录，您还未登录！");
					}
					else {
						if (!iscollect){
							new Thread() {
								public void run() {
									iscollect = UserService.collect(intent.getStringExtra("vid_key")
											+ "", user.getHead());
									Message message = new Message();
									message.what = 2;
									message.obj = iscollect;
									handcontrol.sendMessage(message);
								}

								;
							}.start();
						} else if (iscollect){
							Toast.makeText(context, "您已经收藏过了",
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				case R.id.collectt:
					if (user==null||Stringcommon.isblank(user.getName())){//未登录时的情况；
						showalert("此功能需要登录，您还未登录！");
					}
					else {
						if (!iscollect){					
							new Thread(){
								public void run() {
									iscollect=UserService.collect(intent.getStringExtra("vid_key")+"", user.getHead());
									Message message=new Message();
									message.what=2;
									message.obj=iscollect;
									handcontrol.sendMessage(message);
								};
							}.start();
						}
					}
					break;
				case R.id.collectOnVBtn:
					if (user==null||Stringcommon.isblank(user.getName())){//未登录时的情况；
						showalert("此功能需要登录，您还未登录！");
					}
					else {
						if (!iscollect){					
							new Thread(){
								public void run() {
									iscollect=UserService.collect(intent.getStringExtra("vid_key")+"", user.getHead());
									Message message=new Message();
									message.what=2;
									message.obj=iscollect;
									handcontrol.sendMessage(message);
								};
							}.start();
						}	
						else if (iscollect){
							Toast.makeText(context, "您已经收藏过了", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 点赞、收藏及视频状态的回调
	 */
	private Handler handcontrol=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					if (!(Boolean) msg.obj){
						Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
						break;
					}
					iszan=true;
					zan.setImageResource(R.drawable.btn_bfy_zan_cur);
					// Adds one locally, for example "41" becomes "42", without re-querying.
					curZan=String.valueOf((Integer.valueOf(curZan)+1));
					zant.setText(mathFactory.changeCountFormat(curZan)+"个赞");
					break;
				case 2:
					if (!(Boolean) msg.obj){
						Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
						break;
					}
					iscollect=true;
					collect.setImageResource(R.drawable.btn_bfy_shouc_cur);
					collectOnVBtn.setImageResource(R.drawable.collect_after);
					break;
				case 3:
					// Applies the fetched per-user state to the flags and to both sets of icons.
					iszan=videoState.getDigg();
					iscai=videoState.getBury();	
					iscollect=videoState.getIsstore();	
					if(videoState.getIsstore()){					
						collect.setImageResource(R.drawable.btn_bfy_shouc_cur);
						collectOnVBtn.setImageResource(R.drawable.collect_after);
					}
					else {					
						collect.setImageResource(R.drawable.btn_bfy_shouc);
						collectOnVBtn.setImageResource(R.drawable.collect);
					}
					if(videoState.getDigg()){							
						zan.setImageResource(R.drawable.btn_bfy_zan_cur);
					}
					else {						
						zan.setImageResource(R.drawable.btn_bfy_zan);
					}
					break;
			}

		};
	};

	/**
	 * 布局 界面响应事件
	 */
	private View.OnClickListener clickBtn=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId()==R.id.playerPlan){	
				if (vCtrlBar.getVisibility()==View.INVISIBLE){
					showOrHideCtrlBar(true);
				}
				else {
					showOrHideCtrlBar(false);
				}
			}
			if (v.getId()==R.id.screenLockBtn){
				btnLock=!btnLock;
				if (btnLock){
					Toast.makeText(getApplicationContext(), "当前已锁屏", Toast.LENGTH_SHORT).show();
					screenLockBtn.setImageResource(R.drawable.js);
				}
				else {
					Toast.makeText(getApplicationContext(), "屏幕已解锁", Toast.LENGTH_SHORT).show();
					screenLockBtn.setImageResource(R.drawable.sd);
				}
			}
			else {
				if (!btnLock){
					switch (v.getId()) {
					case R.id.playBtnBig:		
						playClick();
						break;
					case R.id.playBtnSmall:		
						playClick();
						break;
					case R.id.stopBtnSmall:		
						pauseVideo();
						break;
					case R.id.nextBtn:		
						openNext();
						break;
					case R.id.repeatBtn:	
						repeatBtn.setVisibility(View.INVISIBLE);
						noRepeatBtn.setVisibility(View.VISIBLE);
						loop=true;
						break;
					case R.id.noRepeatBtn:	
						noRepeatBtn.setVisibility(View.INVISIBLE);
						repeatBtn.setVisibility(View.VISIBLE);
						loop=false;
						break;
					case R.id.fullBtn:	
						takeFull(true);
						break;
					case R.id.exitFullBtn:
						takeFull(false);
						break;
					case R.id.shareOnVBtn:
						shareVideo();
						break;
					case R.id.share_Btn:
						shareVideo();
						break;
					case R.id.downloadOnVBtn:
						showDownalert();
						break;
					case R.id.download_Btn:
						showDownalert();
						break;
					case R.id.listOnVBtn:
						if (videoListScroll.getVisibility()==View.VISIBLE){
							videoListScroll.setVisibility(View.INVISIBLE);	
						}
						else {
							videoListScroll.setVisibility(View.VISIBLE);	
						}
						break;
					// The back arrow leaves landscape first and closes the page only from
					// portrait.
					case R.id.titleBar:
						try {
							if (context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
								takeFull(false);
							}
							else {
								closeVideoPage();
							}
						}catch (Exception e){
						}
						break;
					case R.id.followBtn://关注按钮
						if (user==null||Stringcommon.isblank(user.getName())){//未登录时的情况；
							openLogin();
						}
						else {						
							// Already following opens the confirm panel, whose unFollowBtn sends
							// code 13.
							if (followed){
								followPlan.setVisibility(View.VISIBLE);
							}
							else {			
								getFollowInfo(12);
							}
						}
						break;	
					case R.id.unFollowBtn:		
						followPlan.setVisibility(View.GONE);
						getFollowInfo(13);
						break;
					case R.id.cancelBtn:		
						followPlan.setVisibility(View.GONE);
						break;
					case R.id.userlogo:
						openPersonalPage(uid);
						break;
					case R.id.commitBtn:
						showdatawindow("pl");//pl-评论
						break;
				}
			}
			}
		}
	};
	
	
/**
 * 手指touch监听
 */
private View.OnTouchListener playerTouchListener=new View.OnTouchListener() {
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mDetector.onTouchEvent(event);
		return onTouchEvent(event);
	}
	
};

/**
 * Dismisses tishiwindow when its OK button is pressed.
 */
private View.OnClickListener itemsOnClick=new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnok:
			if (tishiwindow.isShowing()){
				tishiwindow.dismiss();
			}
			break;
		default:
			break;
		}
	}
};

/**
 * Opens the comment popup at the bottom of the page for the current video and user.
 */
private void showdatawindow(String type){
	wibwin=new WTBWindow(context, user,type,vid, 1000);
	wibwin.showAtLocation((View) findViewById(R.id.playid), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置  
}
/*
 * 分享视频
 */
private void shareVideo(){
	UMImage image = null;
	if (screenBitmap != null){
		image = new UMImage(playerActivity.this, screenBitmap);
	}
	else {
		image = new UMImage(playerActivity.this, R.drawable.set_logo);
	}
	UMWeb web = new UMWeb("http://www.videosite.example/"+vid+".html");
	web.setTitle("小星星视频:"+_vname);//标题
	web.setThumb(image);  //缩略图
	web.setDescription("我在小星星APP里看到"+_vname+"不错哦");//描述
	new ShareAction(playerActivity.this)
			.withText("我在小星星APP里看到" + _vname + "不错哦")
			.withMedia(web)
			.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
					SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
			.setCallback(umShareListener)
			.open();
}

/**
 * Writes 1 or 0 to that system setting; playback writes 0, and pause, completion and leaving write
 * 1.
 */
public void setLockPatternEnabled(boolean enabled) {
	setBoolean("lock_pattern_autolock", enabled);
}


private void setBoolean(String systemSettingKey, boolean enabled) {
	ContentResolver mContentResolver = this.getContentResolver();
	Settings.System.putInt(mContentResolver, systemSettingKey, enabled ? 1 : 0);
}
/**
 * Reports progress for the current video, with any failure such as a missing user ignored, then
 * opens the first related item.
 */
private void openNext(){
	if(videoInfoU._relateList!=null){
		try{
			long _pro=100l*_curTime/videoDuration;
			if (_pro<0){
				_pro=0;
			}
			if (_pro>100){
				_pro=100;
			}
			requestview(vid,user.getHead(),String.valueOf(_pro));
		}catch(Exception e){

		}
		try{
			String nextVid=videoInfoU._relateList.getJSONObject(0).getString("id");
			openVideo(nextVid);
		}catch(Exception e){

		}
	}
}

/**
 * Switches videos in place: it advances videoIndex and clears vUrl and videoPaused so goGetVideo
 * fetches the new id's URL.
 */
private void openNextVideo() {
	JSONArray array = videoInfoU._relateList;
	try {
		if (array != null) {
			String nextVid=videoInfoU._relateList.getJSONObject(videoIndex).getString("id");
			setTitle(videoInfoU._relateList.getJSONObject(videoIndex).getString("title"));
			videoIndex++;
			pauseVideo();
			videoPaused=false;
			vUrl="";
			vid=nextVid;
			animPlan.setVisibility(View.VISIBLE);
			loadingView.startAnim();
			File vFile=new File(streamDownLoadManager.getDownloadPath()+_vname+".mp4");
			if (vFile.exists()){
				Log.d("LOGCAT", "本地视频存在");
				stopBtnSmall.setVisibility(View.VISIBLE);
				playBtnBig.setVisibility(View.INVISIBLE);
				playBtnSmall.setVisibility(View.INVISIBLE);
				playVideo(streamDownLoadManager.getDownloadPath()+_vname+".mp4");
			}
			else {
				checkNetState(true);
			}
			videoPaused=false;
		}
	} catch (Exception e) {
	}

}
/**
 * Increments the comment count and refreshes its label.
 */
public void  addCommitCount(){
	_commitCount++;
	commitCount.setText(mathFactory.changeCountFormat(""+_commitCount)+"条评论");
}

/**
 * 设置相关视频文字列表
 */
@SuppressLint("ResourceAsColor")
private void creatRelateTextList(JSONArray _infoJ){
	try{
		LinearLayout.LayoutParams lpT = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT); 
		int _count=_infoJ.length();
		videoList.removeAllViews();
		for (int i = 0; i < _count; i++) {
			try{
				JSONObject _vInfo=_infoJ.getJSONObject(i);
				TextView videoName=new TextView(this);
				String _title=_vInfo.getString("title");
				videoName.setText((i+1)+"."+(_title.length()>10?_title.substring(0, 10):_title)+"...");
				videoName.setTextColor(getResources().getColor(R.color.white));
				videoList.addView(videoName,lpT);	
				videoName.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int _vi=0;
						TextView _icon=(TextView) v;
						String _tStr=String.valueOf(_icon.getText());
						String _index=_tStr.substring(0, _tStr.indexOf("."));
						_vi=Integer.parseInt(_index);
						try {
							// 列表序号从1开始
							openVideo(videoInfoU._relateList.getJSONObject(_vi-1).getString("id"));
						} catch (Exception e) {
						}
					}
				});
			}catch(Exception e){
				
			}
		}
	}catch(Exception e){
		
	}	
}

	/**
	 * The positive button hides the prompt and opens login; the negative button only hides it.
	 */
	private DialogInterface.OnClickListener  alertListener =  new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case AlertDialog.BUTTON_POSITIVE:// "去登录"按钮打开登录页
					hidealert();
					openLogin();
					break;

				case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
					hidealert();
					break;

				default:
					break;
			}
		}
	};
/**
 * 需要登录的提示框
 * @param msg
 */
private void showalert(String msg){
	alertDialog.setMessage(msg);
	alertDialog.show();
}
/**
 * 隐藏提示框
 */
private void hidealert(){
	alertDialog.hide();
}

/**
 * 登录页
 */
private void openLogin(){
	Intent intent=new Intent();
	intent.setClass(context, LoginActivity.class);
	startActivity(intent); 
}
/**
 * Shows the current download dialog, which case 7 may have replaced.
 */
private void showDownalert(){
	if (DownloadAlertDialog!=null){
		DownloadAlertDialog.show();
	}
}
private void hideDownalert(){
	DownloadAlertDialog.hide();
}

/**
 * which indexes downloadChoice; the one-item dialog only ever sends 0.
 */
private DialogInterface.OnMultiChoiceClickListener multiChoiceClickListener =new DialogInterface.OnMultiChoiceClickListener()  {  
	//type为which，value为是否选中  
	public void onClick(DialogInterface dialog, int which,  
						boolean isChecked) { 
		downloadChoice[which]=isChecked;	
	}  
};  
/**
 * 下载弹窗
 */
private DialogInterface.OnClickListener  alertDownListener =  new DialogInterface.OnClickListener() {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case AlertDialog.BUTTON_POSITIVE:// "确定"按钮开始下载
				hideDownalert();
				Log.d("LOGCAT","list check:"+downloadChoice[0]+"-"+downloadChoice[1]);
				if (downloadChoice[0]){//video
					Toast.makeText(getApplicationContext(),"查询视频下载地址……", Toast.LENGTH_SHORT).show();
					checkNetState(false);
				}
				else if (downloadChoice[1]){//music
					Toast.makeText(getApplicationContext(),"舞曲开始下载……", Toast.LENGTH_SHORT).show();
					downloadMusic();
				}	
				//下载标识，提醒用户下载管理方式
				if (sharedPreferences.getInt("oldVer",1)<deviceInfo.getVersionCode(context)){
					editor.putInt("oldVer",deviceInfo.getVersionCode(context));
					editor.commit();
					new AlertDialog.Builder(context).setTitle("温馨提示")
							.setMessage("您可在“个人中心”的“下载”页面查看下载进度列表。")
							.setPositiveButton("确定", null).show();
				}
				break;
			case AlertDialog.BUTTON_NEGATIVE:// "取消"第二个按钮取消对话框
				hideDownalert();
				break;
			default:
				break;
		}
	}
};

	/**
	 * 返回键处理
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try{
			if (keyCode==KeyEvent.KEYCODE_BACK){
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)  {
					takeFull(false);
				}
				else {
					closeVideoPage();
				}
			}
		}
		catch (Exception e){}
		return false;
	}
}
