/*
 * Plays one video from the intent's "vLink" URL in a PLVideoTextureView, with its own play and
 * pause buttons, a seek bar, a full-screen toggle, swipe gestures for volume and brightness, a
 * chat fragment and a list of related videos. onCreate reads the extras and builds the views; the
 * first onResume runs init, which wires the listeners, sizes the player and starts two pool-thread
 * requests whose results return to the main thread as `handler` messages 7 and 8. playClick then
 * checks the network and sets the video path, and once the player is prepared a Timer posts
 * message 2 each second to refresh the progress. releaseMe stops both timers and nulls `handler`
 * and the view, so late background results and timer ticks are dropped. Starting playback writes
 * the lock_pattern_autolock system setting as 0, and completion, pausing the activity or closing
 * the page write it back as 1.
 */
package com.selbemex.babyapp;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.DataModel.bean.videoInfoU;
import com.selbemex.DataModel.mathFactory;
import com.selbemex.babyapp.config.deviceInfo;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;
import com.selbemex.values.dimens;
import com.selbemex.view.MyScrollView;
import com.selbemex.view.VerticalSeekBar;
import com.selbemex.view.extendsView.pngAnimView2;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class playerLiveActivity extends FragmentActivity implements videoRelatedFm.attachListener,SeekBar.OnSeekBarChangeListener, GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener{

    /**
     * vUrl is the base stream URL and tKey the query text that goGetVideo inserts after "?"; vid
     * comes from "vid_key", keys the info, related and comment requests, and when it equals "" the
     * chat panel is hidden.
     */
    private String                  vUrl                    ="",tKey=""
    ,vid  ;

    private  Intent          intent;
    private Context                 context;

    private FragmentManager         fragmentManager;
    private FrameLayout             animPlan  ;
    private pngAnimView2            loadingView	 ;
    private View                    backBtn,soundCtrl
            ,brightCtrl
            ,vCtrlBar,vTitleBar,mainPlan;

    private TextView                vName,totleTimeTv,curTimeTv ;
    private LinearLayout            videoList,chatPlan  ;

    private ImageView               playBtnSmall,stopBtnSmall,playBtnBig,fullBtn,exitFullBtn,preImage;

    private SeekBar                 vSeekBar;
    private ScrollView              videoListScroll;
    private MyScrollView            scrollView;
    public videoChatFm              chatFm;

    private int                     h_screen,w_screen;

    /**
     * loop makes the completion listener seek to 0 and start again; autoPlay makes each onResume
     * call playClick.
     */
    private Boolean                 loop=false,autoPlay=true;
    /**
     * Set true when playback completes and false once playback resumes or the player is released;
     * playClick and goGetVideo read it to choose between start() on the current source and loading
     * the URL again.
     */
    private boolean                 videoPaused=false;
    /**
     * handler is the main-thread handler built in initTimerTask for messages 2, 7 and 8, and
     * stopPresTimer sets it to null; barHandler is created lazily by startBarTimer to post
     * barRunnable.
     */
    private Handler                 handler,barHandler;
    private Runnable                barRunnable;

    /**
     * One Timer for the whole activity; presTask is the one-second progress task scheduled once
     * the player is prepared.
     */
    private final Timer presTimer=new Timer();
    private TimerTask presTask;
    /**
     * Raw JSON answers written on pool threads and read on the main thread by handler cases 7 and
     * 8.
     */
    private JSONObject              vres,rres;



    private JSONObject              mJson;//video data in net data from UI

    private Userinfo                user;
    private Videoinfo               videoState;
    private SharedPreferences       sharedPreferences;
    private SharedPreferences.Editor editor;
    private AudioManager            mAudioManager;
    /**
     * Snapshot of the music volume and window brightness taken at ACTION_DOWN, then moved in fixed
     * steps by each onScroll call of the same gesture.
     */
    private float                   currentBright,currentVol;
    private int                     mMaxVolume;
    private VerticalSeekBar         soundSeekBar,brightSeekBar;
    private TextView                brightPec,soundPec;
    private GestureDetectorCompat   mDetector;
    private View                    playerPlan;//用于创建触屏事件

    private android.app.AlertDialog alertDialog;




    private PLVideoTextureView       mVideoView=null;
    private Boolean                 wifiOn=false,mobileOn=false;
    /**
     * _curTime is the last polled position and videoDuration the length from getDuration, both in
     * milliseconds; videoDuration is the divisor for every percent conversion.
     */
    private long                    _curTime=0,videoDuration;
    /**
     * Resume point as a percent of the duration, parsed from the "v_pre" extra; onPrepared applies
     * it only when it lies strictly between 0 and 100, so 0, 100 or an unparsable value start from
     * the beginning.
     */
    private double                  _lastPre;//上次播放位置


    private String                  _vname;//video name
    private String                  imgUrl="";//video pic url





    /**
     * Kept as a decimal string: message 7 sets it from count.digg, and handcontrol parses it and
     * adds one on message 0.
     */
    private String      curZan="0";//当前赞的数量
    /**
     * Filled by the size-changed callback; while both are 0 the width<height test fails, so
     * resizeVideoView changes nothing.
     */
    private int         videoWidth=0,videoHeight=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playerlive_layout);

        fragmentManager=getSupportFragmentManager();
        context=playerLiveActivity.this;
        intent=getIntent();
        vid=intent.getStringExtra("vid_key");

        vUrl=intent.getStringExtra("vLink");
        Log.d(tag, "vUrl:"+vUrl);

        _lastPre=0;
        // A missing or non-numeric "v_pre" makes parseDouble throw, and the catch leaves the
        // resume point at 0.
        try{
            _lastPre=Double.parseDouble(intent.getStringExtra("v_pre"));
        }catch (Exception e){}
        findView();

        // Instantiate the gesture detector with this activity
        // as the GestureDetector.OnGestureListener
        mDetector = new GestureDetectorCompat(this,this);
        // Set the gesture detector as the double tap
        // listener.
        mDetector.setOnDoubleTapListener(this);

        // The music-stream maximum is cached once; onVolumeSlide clamps to it and uses it for the
        // percent readout.
        mAudioManager = (android.media.AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 最大系统声音
        // Creates `handler` and barRunnable here, before init starts requests that post to
        // `handler`.
        initTimerTask();

    }//OnCreate
    @Override
    protected void onResume(){
        Log.d(tag, "player onResume");
        super.onResume();

        // The current user is fetched from the application object on every resume.
        Commdata app=(Commdata)getApplication();
        user=app.getCurrentUser();
        if(user!=null){

        }

        // mVideoView is null only before the first init or after releaseMe, so init runs once per
        // player instance, while playClick runs on every resume when autoPlay is set.
        if(mVideoView!=null)
        {
            Log.d(tag, "player wait");
            if(autoPlay)
                playClick();
        }
        else
        {
            Log.d(tag, "player init");
            init();
            if(autoPlay)
                playClick();
        }

    }
    @Override
    protected void onPause() {
        Log.d(tag, "player onPause"+vid);
        super.onPause();
        // Stops playback and writes the lock setting back to 1 whenever the page leaves the
        // foreground.
        pauseVideo();
        setLockPatternEnabled(true);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        // When this callback is delivered, resizePlayer recomputes the player height and the
        // system UI flag for the new orientation.
        super.onConfigurationChanged(newConfig);
        resizePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(tag, "player onStop"+vid);
    }

    @Override
    public void onDestroy() {
        // Make sure to release the MediaPlayer.
        releaseMe();
        super.onDestroy();
    }








    /**
     * Looks up every view, attaches the loading animation and the chat fragment, and sets the
     * initial visibility; control and title bars stay hidden until a tap on playerPlan.
     */
    private void findView(){
        double _h = 90*dimens.appScale;
        brightPec=(TextView)findViewById(R.id.brightPec);
        soundPec=(TextView)findViewById(R.id.soundPec);
        mainPlan=(View)findViewById(R.id.content);
        vName=(TextView)findViewById(R.id.nameText);
        preImage=(ImageView)findViewById(R.id.preImage);
        playerPlan=(View)findViewById(R.id.playerPlan);//用于触屏的
        chatPlan=(LinearLayout)findViewById(R.id.chatPlan);
        backBtn=(View)findViewById(R.id.titleBar);
        animPlan=(FrameLayout)findViewById(R.id.animPlan);
        vSeekBar =(SeekBar)findViewById(R.id.seekBar);
        soundSeekBar =(VerticalSeekBar)findViewById(R.id.soundSeekBar);
        brightSeekBar =(VerticalSeekBar)findViewById(R.id.brightSeekBar);
        vCtrlBar =(View)findViewById(R.id.vCtrlBar);
        vTitleBar =(View)findViewById(R.id.vTitleBar);
        playBtnBig=(ImageView)findViewById(R.id.playBtnBig);
        playBtnSmall=(ImageView)findViewById(R.id.playBtnSmall);
        stopBtnSmall=(ImageView)findViewById(R.id.stopBtnSmall);
        fullBtn=(ImageView)findViewById(R.id.fullBtn);
        exitFullBtn=(ImageView)findViewById(R.id.exitFullBtn);
        curTimeTv=(TextView)findViewById(R.id.curTimeTv);
        totleTimeTv=(TextView)findViewById(R.id.totleTimeTv);
        videoList=(LinearLayout)findViewById(R.id.videoList);
        videoListScroll=(ScrollView)findViewById(R.id.videoListScroll);
        scrollView=(MyScrollView)findViewById(R.id.scrollViewplayer);

        // Frame animation shown in animPlan while the stream loads; it is started by playClick and
        // stopped by onPrepared or by checkNetState when playback is refused.
        loadingView = new pngAnimView2(this);
        int []imgs={R.drawable.logo_1,R.drawable.logo_2,R.drawable.logo_3,R.drawable.logo_4,R.drawable.logo_5,R.drawable.logo_6,R.drawable.logo_7,
        };
        loadingView.setInfo(imgs);
        animPlan.addView(loadingView);

        videoListScroll.setVisibility(View.INVISIBLE);

        // Each scroll of the outer scroll view is forwarded to the chat fragment with the view
        // itself, so the fragment can react to the scroll position.
        scrollView.setScrollChangedListener(new MyScrollView.ScrollChangedListener() {
            @Override
            public void onScrollChanged(int x, int y, int oldx, int oldy) {
                if(chatFm!=null)
                    chatFm.moredata(scrollView);
            }
        });

        soundCtrl=findViewById(R.id.soundCtrl);
        brightCtrl=findViewById(R.id.brightCtrl);

        // The chat fragment is added to chatPlan here and init later calls its loadComments with
        // vid.
        chatFm=new videoChatFm();
        chatFm.setvalue(true);
        chatFm.setType(6000,user);
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        transaction.add(R.id.chatPlan, chatFm);
        transaction.commit();
        ///default
        soundCtrl.setVisibility(View.GONE);
        brightCtrl.setVisibility(View.GONE);
        stopBtnSmall.setVisibility(View.INVISIBLE);
        exitFullBtn.setVisibility(View.INVISIBLE);
        vCtrlBar.setVisibility(View.INVISIBLE);
        vTitleBar.setVisibility(View.INVISIBLE);
        if(vid.equals(""))
        {
            chatPlan.setVisibility(View.GONE);
        }

    }

    private void openLogin(){
        Intent intent=new Intent();
        intent.setClass(context, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * One-time player setup: reads the preferences, binds mVideoView, wires the click, touch and
     * seek listeners, sizes the player, starts the info, comment and related requests, and
     * registers the player callbacks.
     */
    private void init(){
        // checkNetState reads the "notOnlyWifi" value from these preferences to decide whether
        // mobile data may be used.
        sharedPreferences = getSharedPreferences("SelbemexBabySetting", MODE_PRIVATE);
        editor=sharedPreferences.edit();

        mVideoView=(PLVideoTextureView)findViewById(R.id.PLVideoView);

        vid=intent.getStringExtra("vid_key");
        _lastPre=0;
        try{
            _lastPre=Double.parseDouble(intent.getStringExtra("v_pre"));
        }catch (Exception e){}

        // The dialog has a login button and a cancel button, both handled by alertListener;
        // showalert sets its message and shows it.
        alertDialog=new android.app.AlertDialog.Builder(this).create();
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "去登录",
                alertListener);
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消",
                alertListener);

        playerPlan.setOnTouchListener(playerTouchListener);
        backBtn.setOnClickListener(clickBtn);
        playBtnBig.setOnClickListener(clickBtn);
        playBtnSmall.setOnClickListener(clickBtn);
        stopBtnSmall.setOnClickListener(clickBtn);
        fullBtn.setOnClickListener(clickBtn);
        exitFullBtn.setOnClickListener(clickBtn);
        curTimeTv.setOnClickListener(clickBtn);
        totleTimeTv.setOnClickListener(clickBtn);
        playerPlan.setOnClickListener(clickBtn);

        // Sizing runs before playback so playerPlan already has its 16:9 or full-screen height.
        resizePlayer();
        getVideoInfo(vid);
        chatFm.loadComments(vid,true);
        getRelatedInfo(vid);


        vSeekBar.setOnSeekBarChangeListener(this);

        // The "mediaCodec" extra, 0 when absent, is passed to the player as its "mediacodec"
        // option.
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        AVOptions options = new AVOptions();

// the buffering timeout in ms
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("mediacodec", codec);

        mVideoView.setAVOptions(options);

        mVideoView.setOnCompletionListener(new PLMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(PLMediaPlayer mp) {
                Log.d(tag, "player onCompletion");

                // With loop on the video restarts at position 0; otherwise the buttons return to
                // the play state, videoPaused is set so the next play resumes the same source, and
                // the screen lock setting is written back to 1.
                if(loop)
                {
                    mVideoView.seekTo(0L);
                    mVideoView.start();
                }
                else
                {
                    stopBtnSmall.setVisibility(View.INVISIBLE);
                    playBtnSmall.setVisibility(View.VISIBLE);
                    playBtnBig.setVisibility(View.VISIBLE);
                    videoPaused=true;
                    setLockPatternEnabled(true);
                }
            }
        });
        // Runs after setVideoPath finishes preparing: hides the preview image and loading
        // animation, starts playback, seeks to the saved percent, shows the total time and starts
        // the one-second progress timer.
        mVideoView.setOnPreparedListener(new PLMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(PLMediaPlayer mediaPlayer, int i) {
                Log.d(tag, "player onPrepared");
                mediaPlayer.setPlaySpeed(0x10001);
                preImage.setVisibility(View.INVISIBLE);
                animPlan.setVisibility(View.GONE);
                loadingView.stopAnim();
                mVideoView.start();
                setLockPatternEnabled(false);
                // The duration must be read before videoSeek and before the timer starts, since
                // both divide or multiply by it.
                videoDuration =mVideoView.getDuration();
                if(_lastPre>0 && _lastPre<100)
                    videoSeek(_lastPre);
                Log.d(tag, "视频时长:" + videoDuration);
                totleTimeTv.setText(mathFactory.ms2HMS((int)videoDuration));
                startPresTimer();
            }
        });


        mVideoView.setOnBufferingUpdateListener(new PLMediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(PLMediaPlayer mp, int i) {

                try{
                    int _pec=mVideoView.getBufferPercentage();
                    // A buffer report of 99 is shown as 100, so the secondary bar fills completely
                    // at the end.
                    if(_pec==99)_pec=100;
                    vSeekBar.setSecondaryProgress(_pec);
                }catch (Exception e){
                    Log.d(tag, "percentage error:"+e.toString());
                }
            }
        });

        mVideoView.setOnVideoSizeChangedListener(new PLMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height) {
                Log.d(tag, "VideoSize:"+width+"_"+height);
                videoWidth=width;
                videoHeight=height;
                // A video taller than it is wide is turned 90 degrees on the view, and
                // resizeVideoView then sizes the view for that rotation.
                if(width<height){
                    mVideoView.setDisplayOrientation(90);
                    mVideoView.setRotation(90);
                    resizeVideoView();
                }
            }
        });
        Log.d(tag, "init complete");
    }

    /**
     * Calls UserService.addlookedvideo on a new thread and, for a non-null result, posts it to
     * handcontrol as message 4; a null result sends nothing.
     */
    public  void requestview(final String id , final String head, final String vt){
        new Thread(){

            public void run(){

                Boolean added=UserService.addlookedvideo(id,head,vt);
                if(added!=null)
                {
                    Message message = new Message();
                    message.what = 4;
                    message.obj=added;
                    handcontrol.sendMessage(message);
                }
            }
        }.start();

    }

    /**
     * Runs on the main thread; its one case, message 0, adds one to the like count kept in curZan.
     */
    private Handler handcontrol =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    curZan=String.valueOf(Integer.valueOf(curZan)+1);
                    break;


            }
        }
    };

    private View.OnClickListener clickBtn =new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            // Every button, the title bar and playerPlan share this listener, which picks the
            // action from the view id.
            switch (v.getId()){
                case R.id.playBtnBig:
                case R.id.playBtnSmall:
                    playClick();
                    break;
                case R.id.stopBtnSmall:
                    pauseVideo();
                    break;
                case R.id.fullBtn:
                    takeFull(true);
                    break;
                case R.id.exitFullBtn:
                    takeFull(false);
                    break;
                // In landscape the title bar leaves full screen; in portrait it closes the page.
                case R.id.titleBar:
                    try{
                        if(context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)
                            takeFull(false);
                        else
                            closeVideoPage();
                    }catch (Exception ex)
                    {

                    }
                    break;

                // A tap on the player toggles the title and control bars; showing them also starts
                // the 5 s auto-hide.
                case R.id.playerPlan:
                    if(vCtrlBar.getVisibility()==View.INVISIBLE)
                        showOrHideCtrlBar(true);
                    else
                        showOrHideCtrlBar(false);
                    break;
            }

        }

    };

    /**
     * Clears both flags first, so a flag is true only if that network is reported CONNECTED at
     * this call.
     */
    private void checkNetworkInfo() {
        mobileOn=false;
        wifiOn=false;
        ConnectivityManager conMan = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        // Either type can be null on devices without that network, hence the null checks.
        if(conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)!=null)
            if(conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState()== NetworkInfo.State.CONNECTED)wifiOn=true;

        if(conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)!=null)
            if(conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()== NetworkInfo.State.CONNECTED)mobileOn=true;
    }

    /**
     * Builds the main-thread `handler` for messages 2 (progress tick), 7 (video info) and 8
     * (related list), and the runnable that hides the control bars.
     */
    private void initTimerTask(){
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch(msg.what)
                {

                    case 2:

                        setPlayProgress();

                        break;

                    case 7://视频信息
                        // getJSONObject("user") throws when the body has no user object, and the
                        // catch then skips the title, image URL and like count; a missing
                        // count.digg gives "0".
                        try{
                            mJson=vres.getJSONObject("body");
                            mJson.getJSONObject("user");
                            JSONObject cObject=mJson.getJSONObject("count");

                            _vname =mJson.getString("title");
                            setTitle(_vname);

                            imgUrl=mJson.getString("imageUrl");
                            curZan=cObject.optString("digg", "0");


                        }catch (Exception ex){
                            Log.d(tag, "Exception:"+ex.toString());

                        }
                        break;
                    case 8://相关视频列表
                        try{
                            // The array is also stored in the static videoInfoU._relateList,
                            // because the list items' click handlers look the video id up there by
                            // index.
                            JSONArray _listInfo=rres.getJSONObject("body").getJSONArray("resources");
                            videoInfoU._relateList =_listInfo;
                            creatRelateTextList(_listInfo);

                        }catch (Exception e){}

                        break;



                    default:
                        break;

                }
                super.handleMessage(msg);
            }
        };

        barRunnable = new Runnable( ) {
            @Override
            public void run( ) {
                showOrHideCtrlBar(false);
            }
        };


    }//init time task

    /**
     * Fetches the video details on a ThreadPoolUtils thread and hands the result to the main
     * thread as message 7.
     */
    private void getVideoInfo(final String _vid) {
        final Runnable relatedRun = new Runnable( ) {
            @Override
            public void run( ) {
                vres = httpData.PlayerInfo(_vid);

                // vres is written on a pool thread and read for message 7 on the main thread. A
                // null response or a released handler ends the request with no message. handler is
                // read once, as releaseMe may null it on the main thread meanwhile.
                Handler h=handler;
                if(vres==null||h==null) return;
                Message msg = new Message();
                msg.obj = vres;
                msg.what=7;
                h.sendMessage(msg);
            }
        };
        ThreadPoolUtils.execute(relatedRun);
    }

    /**
     * Same pattern as getVideoInfo for the related-video list, delivered as message 8.
     */
    private void getRelatedInfo(final String _vid) {
        final Runnable relatedRun = new Runnable( ) {
            @Override
            public void run( ) {
                rres = httpData.playerRelated(_vid);
                Handler h=handler;
                if(rres==null||h==null) return;
                Message msg = new Message();
                msg.what=8;
                msg.obj = rres;
                h.sendMessage(msg);
            }
        };
        ThreadPoolUtils.execute(relatedRun);
    }

    /**
     * Sets the system UI flag and the player height from the current orientation, then resizes the
     * video view.
     */
    private void resizePlayer()
    {
        // On SDK versions above 10 landscape hides the status bar and portrait makes it visible
        // again.
        if (this.getResources().getConfiguration().orientation ==
                android.content.res.Configuration.ORIENTATION_LANDSCAPE) {
            // hide the status bar in landscape
           if(deviceInfo.getSdkVer()>10)
                mainPlan.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

        }
        else {
            if(deviceInfo.getSdkVer()>10)
                mainPlan.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

        }
        w_screen =dimens.curWidth;
        h_screen =dimens.curHeight;
        // w_screen*9/16 is integer arithmetic, so a 1080 px wide screen gives 607, not 607.5, for
        // the portrait player height.
        double _h =w_screen *9/16;

        Double _dh= new Double(_h);
        int topPic_height=_dh.intValue();

        // Landscape gives the player the whole screen height; portrait gives it the 16:9 height
        // above.
        if (this.getResources().getConfiguration().orientation ==
                android.content.res.Configuration.ORIENTATION_LANDSCAPE)
            playerPlan.getLayoutParams().height=h_screen;
        else
            playerPlan.getLayoutParams().height=topPic_height;

        resizeVideoView();

        // 设置画面显示比例
        mVideoView.setDisplayAspectRatio(3);
    }

    /**
     * Acts only for portrait videos, which the size callback has rotated 90 degrees, so the view's
     * width is laid out vertically and its height horizontally.
     */
    private void resizeVideoView(){

            if(videoWidth<videoHeight){
                if (this.getResources().getConfiguration().orientation ==
                        android.content.res.Configuration.ORIENTATION_LANDSCAPE)
                {
                    // In landscape the height is scaled from the screen width: a 720x1280 video on
                    // a 1920 px width gives 720*1920/1280 = 1080.
                    mVideoView.getLayoutParams().width=dimens.curWidth;
                   int viewHeight=videoWidth*dimens.curWidth/videoHeight;
                    mVideoView.getLayoutParams().height=viewHeight;
                }
             else {
                    // In portrait the width is set to the 16:9 player height so the rotated
                    // picture fills it: a 1080 px screen gives 607, and a 720x1280 video gives a
                    // height of 720*607/1280 = 341.
                    int videoViewHight= new Double(dimens.curWidth*9/16).intValue();
                    mVideoView.getLayoutParams().width=videoViewHight;
                    mVideoView.getLayoutParams().height=videoWidth*videoViewHight/videoHeight;
                }
            }

    }

    /**
     * Resumes a paused source directly; otherwise shows the loading animation and lets
     * checkNetState decide whether goGetVideo may load the stream.
     */
    private void playClick(){
        Log.d(tag, "videoPaused:"+videoPaused);
        if(videoPaused){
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
            checkNetState(true);
            videoPaused=false;
        }
    }

    private void setTitle(String _name){
        vName.setText(_name);
    }

    /**
     *
     * @param _full true이면 전체화면
     */
    private void takeFull(Boolean _full)
    {
        if(_full)
        {
            exitFullBtn.setVisibility(View.VISIBLE);
            fullBtn.setVisibility(View.INVISIBLE);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            exitFullBtn.setVisibility(View.INVISIBLE);
            fullBtn.setVisibility(View.VISIBLE);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    /**
     * Wi-Fi always passes; mobile data passes only when "notOnlyWifi" is 1; otherwise a toast
     * explains the refusal, and for playback the loading animation is stopped as well. With isPlay
     * false nothing is loaded, only the download-related toasts can appear.
     */
    private void checkNetState(boolean isPlay) {
        checkNetworkInfo();
        final int netPass=sharedPreferences.getInt("notOnlyWifi", 0);
        if (wifiOn || mobileOn) {
            if(wifiOn){
                if(isPlay)
                    goGetVideo();
            }
            else 	if(netPass==1)
            {
                if(isPlay)
                    goGetVideo();
            }
            else{
                if(isPlay){
                    Toast.makeText(getApplicationContext(),"您的当前设置仅允许在wifi环境下观看视频", Toast.LENGTH_SHORT).show();
                    animPlan.setVisibility(View.GONE);
                    loadingView.stopAnim();
                }
                else
                    Toast.makeText(getApplicationContext(),"您的当前设置仅允许在wifi环境下下载视频", Toast.LENGTH_SHORT).show();
            }
        } else {
            if(isPlay){
                Toast.makeText(getApplicationContext(),"当前无网络，无法播放视频。", Toast.LENGTH_SHORT).show();
                animPlan.setVisibility(View.GONE);
                loadingView.stopAnim();
            }
            else
                Toast.makeText(getApplicationContext(),"当前无网络，无法下载视频。", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Switches the buttons to the playing state, then loads the URL when nothing is playing and
     * nothing is paused, or resumes the paused source.
     */
    private void goGetVideo(){
        Log.d(tag, "goGetVideo:" + vUrl + "!" + mVideoView.isPlaying() + "-" + videoPaused);



        stopBtnSmall.setVisibility(View.VISIBLE);
        playBtnBig.setVisibility(View.INVISIBLE);
        playBtnSmall.setVisibility(View.INVISIBLE);

        if (!mVideoView.isPlaying()&&!videoPaused) {
            // The request URL is vUrl, then "?", then tKey, then "&start=0".
            playVideo(vUrl + "?" + tKey + "&start=0");
        }
        else if(videoPaused){
            mVideoView.start();
            videoPaused=false;
            setLockPatternEnabled(false);
        }
    }
    /**
     * Setting the path starts preparation, and the prepared listener starts playback.
     */
    public void playVideo(String _url){
        if (_url != "") {
            Log.d(tag, "play hls:" + _url);
            mVideoView.setVideoPath(_url);
        }
    }

    /**
     * Acts only while the view exists and is playing; it stops playback and shows both play
     * buttons again.
     */
    private void pauseVideo(){
        if (mVideoView != null&&mVideoView.isPlaying()){
            mVideoView.stopPlayback();

            stopBtnSmall.setVisibility(View.INVISIBLE);
            playBtnSmall.setVisibility(View.VISIBLE);
            playBtnBig.setVisibility(View.VISIBLE);

        }

    }

    /**
     * The order matters: playback stops and the lock setting is restored before releaseMe nulls
     * the view, and finish runs last.
     */
    private void closeVideoPage(){
        Log.d(tag, "closeVideoPage");
        pauseVideo();
        setLockPatternEnabled(true);
        releaseMe();
        finish();
    }

    /**
     * Stops the progress and bar timers, stops the player and nulls mVideoView, so a later
     * onResume would run init again.
     */
    private void releaseMe(){
        stopPresTimer();//progress
        stopBarTimer();
        Log.d(tag, "release mPlayer");
        if (mVideoView != null) {
            mVideoView.stopPlayback();
            mVideoView = null;
        }
        videoPaused=false;
    }


    /**
     * Hiding also hides the related-list scroll view and cancels any pending auto-hide.
     */
    private void showOrHideCtrlBar(Boolean _show){
        if(_show){
            vTitleBar.setVisibility(View.VISIBLE);
            vCtrlBar.setVisibility(View.VISIBLE);
            startBarTimer();
        }
        else{
            vTitleBar.setVisibility(View.INVISIBLE);
            vCtrlBar.setVisibility(View.INVISIBLE);
            videoListScroll.setVisibility(View.INVISIBLE);
            stopBarTimer();
        }
    }

    /**
     * Pending callbacks are cleared before posting, so only one hide is queued and each new show
     * restarts the 5 s countdown.
     */
    private void startBarTimer(){
        if (barHandler == null) barHandler= new Handler();
        else barHandler.removeCallbacksAndMessages(null);

        barHandler.postDelayed(barRunnable, 5000);
    }
    /**
     * Dropping barHandler makes the next startBarTimer create a fresh one.
     */
    private void stopBarTimer(){
        if (barHandler != null) {
            barHandler.removeCallbacksAndMessages(null);
            barHandler = null;
        }

    }

    /**
     * The task runs on the Timer's own thread, so it only posts message 2 and the UI update
     * happens in `handler` on the main thread; the first tick comes after 1 s, then one each
     * second.
     */
    private void startPresTimer()
    {
        presTask = new TimerTask() {
            @Override
            public void run() {
                // `handler` is read once into a local because stopPresTimer may set it to null on
                // the main thread in between.
                Handler h=handler;
                if (h != null) {

                    Message message = new Message();
                    message.what = 2;

                    h.sendMessage(message);
                }
            }

        };
        presTimer.schedule(presTask, 1000, 1000);}

    private void stopPresTimer()
    {
        // Removing queued messages stops pending progress and info updates, and the null tells
        // background code to send nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        // A cancelled java.util.Timer accepts no new tasks, so presTimer cannot schedule again
        // after this.
        if (presTimer != null) {
            presTimer.cancel();
        }

        if(presTask!=null)
        {
            presTask.cancel();
            presTask=null;
        }

    }


    @Override
    public void getMore() {

    }


    /**
     * Opens the chosen video in playerActivity and closes this page through the usual release
     * path.
     */
    @Override
    public void openVideo(String _vid) {
        Intent intent=new Intent(getApplication(), playerActivity.class);
        intent.putExtra("vid_key",_vid);
        startActivity(intent);
        closeVideoPage();
    }

    /**
     * Runs on each tick only while playing; percent = position*100/duration, e.g. 30000 ms of
     * 120000 ms gives 25. Any exception, including division by a zero duration, is swallowed.
     */
    private void setPlayProgress(){
        try{
            if(mVideoView!=null&&mVideoView.isPlaying())
            {
                _curTime=mVideoView.getCurrentPosition();

                long _pro=_curTime*100/ videoDuration;

                curTimeTv.setText(mathFactory.ms2HMS((int)_curTime));
                vSeekBar.setProgress((int)_pro);
            }

        } catch (Exception e) {

        }
    }

    private void barSeek(){

        // Maps the bar's 0-100 progress to milliseconds: 25 on a 120000 ms video seeks to 30000.
        double  seekTime=vSeekBar.getProgress()* videoDuration/100;

        Double jumpTime=new Double(seekTime);
        mVideoView.seekTo(jumpTime.intValue());

    }

    private void videoSeek(double _pec){

        // Maps a percent to milliseconds: 37.5 on a 120000 ms video seeks to 45000.
        double  seekTime=videoDuration*_pec/100;

        Double jumpTime=new Double(seekTime);
        mVideoView.seekTo(jumpTime.intValue());

    }

    /**
     * Dragging changes nothing here; the seek happens once, when the finger lifts, in
     * onStopTrackingTouch.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
        switch (seekBar.getId()) {

            case R.id.seekBar:
                break;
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
     * Touches on the player go to the gesture detector and then to the activity's onTouchEvent,
     * which snapshots the volume and brightness and hides the overlays.
     */
    private View.OnTouchListener playerTouchListener=new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            mDetector.onTouchEvent(event);
            return playerLiveActivity.this.onTouchEvent(event);
        }

    };

    public void setLockPatternEnabled(boolean enabled) {

            // This writes the system setting lock_pattern_autolock: 0 while playing, and 1 when
            // playback ends or the page closes or leaves the foreground.
            setBoolean("lock_pattern_autolock", enabled);

    }

    /**
     * Settings.System.putInt needs the permission to write system settings.
     */
    private void setBoolean(String systemSettingKey, boolean enabled) {
        ContentResolver mContentResolver = getContentResolver();
        Settings.System.putInt(mContentResolver, systemSettingKey,
                enabled ? 1 : 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        mDetector.onTouchEvent(event);

        // ACTION_DOWN takes the starting volume and brightness that the next scroll events step
        // from; ACTION_UP hides both overlays.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                currentVol = mAudioManager.getStreamVolume(android.media.AudioManager.STREAM_MUSIC);
                currentBright=getWindow().getAttributes().screenBrightness;
                break;
            case MotionEvent.ACTION_UP:
                soundCtrl.setVisibility(View.GONE);
                brightCtrl.setVisibility(View.GONE);
                break;
        }


        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2,float velocityX, float velocityY) {

        return true;
    }

    /**
     * A drag is read as vertical when the current x stays within 10 px of the start x; starting in
     * the right third changes volume, in the left third brightness, e.g. on a 1080 px width beyond
     * 720 or below 360. Each call steps once, up when the finger is above its start point.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {

        float mOldX = e1.getX();
        float mOldY = e1.getY();

        int x = (int) e2.getX();
        int y = (int) e2.getY();

        if (mOldX > dimens.curWidth * 2 / 3&&Math.abs(x - mOldX)<10) {
            soundCtrl.setVisibility(View.VISIBLE);

            if (mOldY - y > 0) {
                onVolumeSlide(true);
            } else if ( mOldY - y < 0) {
                onVolumeSlide(false);
            }
        }else if(mOldX < dimens.curWidth/3&&Math.abs(x - mOldX)<10) {

            brightCtrl.setVisibility(View.VISIBLE);

            if (mOldY - y > 0) {
                onBrightnessSlide(true);
            } else if ( mOldY - y < 0) {
                onBrightnessSlide(false);
            }

        }

        return true;
    }

    /**
     * Each event moves 0.2 of a volume step, and the value is truncated when applied, so about
     * five events change the real volume by one. The readout is the percent of the maximum: 7.4 of
     * 15 shows 49.
     */
    private void onVolumeSlide(boolean vUp) {

        if (vUp) {
        /* 增大音量 */
            currentVol += 0.2f;
        } else {
        /* 减小音量 */
            currentVol -= 0.2f;
        }
        if(this.currentVol<0)
        {
            this.currentVol=0;
        }
        if(this.currentVol>mMaxVolume){
            this.currentVol=mMaxVolume;
        }

        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) currentVol, 0);//只改变媒体音量


        int _pec=(int)(currentVol/mMaxVolume*100);
        soundPec.setText(""+_pec);
        soundSeekBar.setProgress(_pec);

    }


    /**
     * A negative window brightness, the value when the app has not set one, starts from 0.5; each
     * event moves 0.05 and the result stays between 0.05 and 1, so 0.5 raised once becomes 0.55
     * and shows 55.
     */
    private void onBrightnessSlide(boolean brigthUp) {

        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        if(currentBright<0)
            currentBright=0.5f;
        else if(currentBright<0.05f)
            currentBright=0.05f;

        if (brigthUp) {
        /* 增大亮度 */
            currentBright += 0.05f;
        } else {
        /* 减小亮度 */
            currentBright -= 0.05f;
        }
        if(currentBright>1)
        {
            currentBright=1.0f;
        }
        else if(currentBright<0.05f)
        {
            currentBright=0.05f;
        }
        lpa.screenBrightness = currentBright;
       try{
           getWindow().setAttributes(lpa);
       }catch (Exception e){}

        int _pec=(int)(currentBright*100);
        brightPec.setText(""+_pec);
        brightSeekBar.setProgress(_pec);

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


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The positive button hides the dialog and opens LoginActivity; the negative one only hides
     * it.
     */
    android.content.DialogInterface.OnClickListener alertListener=new android.content.DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which){
                case AlertDialog.BUTTON_POSITIVE:
                    hidealert();
                    openLogin();
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    hidealert();
                    break;
            }
        }
    };
    private void showalert(String msg){
        alertDialog.setMessage(msg);
        alertDialog.show();
    }
    private void hidealert(){
        alertDialog.hide();

    }

    /**
     * Back behaves like the title bar: it leaves full screen in landscape and closes the page in
     * portrait.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try{
            if(keyCode==KeyEvent.KEYCODE_BACK)
            {
                if(getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)
                    takeFull(false);
                else
                    closeVideoPage();
            }
        }catch (Exception e){}
        return false;
    }

    /**
     * Rebuilds the related list as numbered labels "n." followed by at most the first 10 title
     * characters and "..."; a null array makes length() throw and the method returns with the old
     * list untouched.
     */
    private void creatRelateTextList(final JSONArray _infoJ){
        JSONObject _vInfo;
        LinearLayout.LayoutParams lpT=new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

        int _count=0;
        try{_count=_infoJ.length();}catch (Exception e){return;}

        videoList.removeAllViews();

        for(int i=0;i<_count;i++){

            try{

                _vInfo=_infoJ.getJSONObject(i);

                TextView videoName=new TextView(this);

                String _title=_vInfo.getString("title");
                // Clicks find their video through this leading number, so the label must keep the
                // form "number." for the index to parse.
                videoName.setText((i+1)+"."+_title.substring(0,Math.min(10,_title.length()))+"...");
                videoName.setTextColor(getResources().getColor(R.color.white));

                videoList.addView(videoName,lpT);

                videoName.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        TextView _icon=(TextView)v;
                        String _tStr=String.valueOf(_icon.getText());
                        // The text before the first "." is the number, even when the title
                        // contains dots: "3.A.B..." gives 3.
                        String _index=_tStr.substring(0,_tStr.indexOf("."));
                        int _vi=Integer.parseInt(_index);
                        try{
                            // the shown number starts at 1
                            openVideo(videoInfoU._relateList.getJSONObject(_vi-1).getString("id"));
                        }catch (Exception e){}
                    }

                });

            }catch (Exception e){}

        }
    }

    /**
     * Log tag used for every Log.d call in this class.
     */
    private final String tag="LOGCAT";


}
