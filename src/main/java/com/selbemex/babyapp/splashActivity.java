/*
 * Shows the launch screen and prepares app-wide state before handing off to MainActivity. onCreate
 * restores settings and the root URL, registers for push, records screen size and device details,
 * and starts background fetches for server config and ad data. It then shows one of three screens:
 * a swipeable three-page guide on the first launch, a cached ad with a countdown, or a static
 * start page. Background work reports back through mhandler using message codes 1, 18 and 19,
 * which run on the main thread. nowEnter is the one path that calls finish: it cancels pending
 * timers, refreshes the user when a login token is stored, and opens MainActivity.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.DBOService;
import com.selbemex.Common.DBOpenHelper;
import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.bean.pushInfo;
import com.selbemex.DataModel.mathFactory;
import com.selbemex.babyapp.config.deviceInfo;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.cookieCenter;
import com.selbemex.net.httpData;
import com.selbemex.net.imageLoader;
import com.selbemex.net.streamDownLoadManager;
import com.selbemex.values.dimens;
import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the touch listener only for the first-launch guide, where onTouch turns horizontal
 * swipes on viewFlipper into page changes.
 */
public class splashActivity extends Activity implements View.OnTouchListener {

    private Context context;

    /**
     * Extras of the launching intent, read in onResume to pick up push payload keys.
     */
    private Bundle pushMsgBun;
    private ImageButton sBtn;
    private Button skipBtn;
    private Handler splashHandler;
    private Runnable enterRunnable;
    private String userHead;
    /**
     * X positions saved by onTouch at ACTION_DOWN and ACTION_UP; their difference decides the
     * swipe direction.
     */
    private float touchDownX, touchUpX;
    /**
     * Raw ad response filled by the getAd thread and read by saveAdInfo when message 18 arrives.
     */
    private JSONObject adInfoJS;// 广告数据

    /**
     * Main-thread handler for background results: 1 shows the loaded ad bitmap and starts the
     * countdown, 18 saves fetched ad data, 19 builds the user from userInfoJs.
     */
    private Handler mhandler;
    /**
     * Shared between the ad loading thread, which sets it before sending message 1, and the guide
     * setup, which reuses it for each page.
     */
    private Bitmap imageBitmap;
    /**
     * Holds the stored ad update time as text; the same text is the ad image's file name.
     */
    private String adName;
    /**
     * Start of the ad display window, read from the "adbegin" preference rather than "adTime".
     */
    private long adTime;
    private long adEnd;

    /**
     * Link opened when the ad body is tapped; left empty when no ad is shown, so taps do nothing.
     */
    private String adUrl = "";
    private String _adType;
    /**
     * Seconds left on the ad countdown; each tick lowers it by one and entry happens at zero, so
     * an ad stays for about three seconds.
     */
    private int skipCount = 3;

    private ViewFlipper viewFlipper;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;

    private Userinfo user;

    /**
     * Response of the user-info request made in nowEnter; message 19 parses it on the main thread.
     */
    private JSONObject userInfoJs;

    /**
     * On message 0 it copies the current user into the Commdata application object, and only when
     * a user exists.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (user != null) {
                        Commdata app = (Commdata) getApplication();
                        app.setUser(user);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        context = this;
        // Publishes the stored login to the application object before any network work, so later
        // screens see a user right away.
        getuser();
        settings = getSharedPreferences("SelbemexBabySetting", Context.MODE_PRIVATE);
        editor = settings.edit();
        // The stored root URL from the previous launch is used now, the built-in one on the first
        // launch. configInfo below applies a newer one at once and saves it.
        httpData.rootUrl = settings.getString("rootUrl", httpData.rootUrl);
        UserService.setRootUrl(httpData.rootUrl);
        // The database helper must be set up before getData reads the stored entries below.
        DBOService.initdata(new DBOpenHelper(context));
        Stringcommon.upvideos = DBOService.getData("2");
        // 友盟注册
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setDebugMode(false);
        // The device token is stored in deviceInfo after passing through mathFactory.replaceBlank;
        // a failed registration leaves it unchanged.
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // 注册成功会返回device token
                Log.d("LOGCAT", "device_token:" + deviceToken);
                deviceInfo.device_token = mathFactory.replaceBlank(deviceToken);
            }

            @Override
            public void onFailure(String arg0, String arg1) {

            }
        });
        mPushAgent.enable(new IUmengCallback() {

            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(String arg0, String arg1) {

            }
        });

        mPushAgent.onAppStart();
        PushAgent.getInstance(context).onAppStart();

        mhandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Runs on the main thread, so view changes and preference writes from background
                // results are safe to make here.
                switch (msg.what) {
                    case 1:
                        ImageView welcomeImage = new ImageView(context);// 实例化
                        welcomeImage.setImageBitmap(imageBitmap);
                        welcomeImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        RelativeLayout mainBody = (RelativeLayout) findViewById(R.id.mainBody);
                        // The ad image fills the whole body; skipBtn is brought to the front
                        // afterwards because the newly added image would otherwise cover it.
                        mainBody.addView(welcomeImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // A tap anywhere on the body goes to btnClick, which opens adUrl when one
                        // is set.
                        mainBody.setOnClickListener(btnClick);
                        skipBtn.bringToFront();
                        // 广告-------------------------//
                        splashHandler = new Handler();
                        // Reposts itself every second. With skipCount at 3 the button shows 2,
                        // then 1, then 0, and nowEnter runs at the third tick.
                        enterRunnable = new Runnable() {
                            @Override
                            public void run() {
                                skipCount--;
                                skipBtn.setText("跳过 " + skipCount);
                                if (skipCount == 0) {
                                    nowEnter();
                                } else {
                                    splashHandler.postDelayed(enterRunnable, 1000);
                                }
                            }
                        };
                        splashHandler.postDelayed(enterRunnable, 1000);
                        break;
                    case 18:
                        saveAdInfo();
                        break;
                    case 19:
                        // 获取用户信息
                        try {
                            // Only code "1000" counts as success; any other code clears the
                            // application user. A JSON error is swallowed and leaves the
                            // application user as it was.
                            if (userInfoJs.getString("code").equals("1000")) {
                                JSONObject juser = userInfoJs.getJSONObject("body");
                                user = new Userinfo();
                                user.setImageUrl(juser.optString("imageUrl", ""));
                                user.setCoverpath(juser.optString("cover", ""));
                                user.setLink(juser.optString("link", ""));
                                // Missing fields fall back to fixed defaults, so the Userinfo
                                // never holds null strings for these keys.
                                user.setName(juser.optString("name", "播视舞友"));
                                user.setId(juser.optString("id", "0"));
                                user.setVisited(juser.optString("visited", "0"));
                                user.setSex(juser.optString("sex", "女"));
                                user.setHead(userHead);
                                try {
                                    // optJSONObject returns null when the key is missing; the
                                    // resulting exception is caught and the bind flags keep their
                                    // defaults.
                                    JSONObject jBind = juser.optJSONObject("accountBindStatus");
                                    user.setBindMobile(jBind.optBoolean("mobile"));
                                    user.setBindQQ(jBind.optBoolean("qq"));
                                    user.setBindSina(jBind.optBoolean("sina"));
                                    user.setBindWexin(jBind.optBoolean("weixin"));
                                    user.setBindMobileNum(jBind.optString("mobileNum", ""));
                                } catch (Exception e) {

                                }
                                Log.d("LOGCAT", "set user1");
                                // The cookie is rebuilt from the stored token before the user is
                                // published.
                                cookieCenter.makeCookie(userHead);
                                Log.d("LOGCAT", "set cooke");
                                Commdata app = (Commdata) getApplication();
                                app.setUser(user);
                            } else {
                                Commdata app = (Commdata) getApplication();
                                app.setUser(null);// 其它错误需要判断
                            }
                        } catch (Exception e) {
                        }

                        break;
                }
                super.handleMessage(msg);
            }

        };

        // 获取分辨率，应对不同机型
        DisplayMetrics dm = getResources().getDisplayMetrics();
        dimens.curWidth = dm.widthPixels;
        dimens.curHeight = dm.heightPixels;
        double _w = dimens.curWidth, _h = dimens.curHeight;
        // Scale factors against a 640 by 960 reference layout; for example, a 1080 by 1920 screen
        // gives appScale 1.6875 and appScaleH 2.0.
        dimens.appScale = _w / 640.0;
        dimens.appScaleH = _h / 960.0;

        sBtn = (ImageButton) findViewById(R.id.startBtn);
        skipBtn = (Button) findViewById(R.id.skipBtn);

        // 插入设备参数
        try {
            deviceInfo.getVersion(context);
            deviceInfo.setSdkVer(Build.VERSION.SDK_INT);
            deviceInfo.setBrand(Build.BRAND);// 手机品牌
            deviceInfo.setPhoneModel(Build.MODEL);// 手机型号
            deviceInfo.setOsVer(Build.VERSION.RELEASE);
            // Both IDs are only logged here and are not stored.
            String ANDROID_ID = android.provider.Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String DEVICE_ID = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            Log.d("LOGCAT", "手机型号:" + Build.MODEL);
            Log.d("LOGCAT", "品牌:" + Build.BRAND);
            Log.d("LOGCAT", "设备id:" + ANDROID_ID + "   " + DEVICE_ID);
            Log.d("LOGCAT",
                    "系统版本号:" + Build.VERSION.CODENAME + "  " + Build.DISPLAY + "  " + Build.VERSION.RELEASE + "  " + Build.VERSION.SDK_INT);
        } catch (NumberFormatException e) {
        }

        // 检查SD卡并设置缓存和数据目录
        checkPath();
        // 检查网络是否可用
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        Boolean wifiOn = false, mobileOn = false;
        if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null) {
            // Compares the name of the NetworkInfo state, so only a fully connected network
            // counts; a connecting network does not.
            if (conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState().toString().equals("CONNECTED")) {
                mobileOn = true;
            }
        }

        if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
            if (conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState().toString().equals("CONNECTED")) {
                wifiOn = true;
            }
        }
        if (wifiOn || mobileOn) {
            // The config request runs on a pool thread. An empty result means no new root URL, and
            // the saved value is kept.
            ThreadPoolUtils.execute(new Runnable() {

                @Override
                public void run() {
                    String rootUrl = httpData.configInfo(splashActivity.this.context);
                    if (!rootUrl.equals("")) {
                        editor.putString("rootUrl", rootUrl);
                        editor.commit();
                    }
                    return;
                }
            });

        } else {
            Toast.makeText(getApplicationContext(), "当前无网络，无法加载资源。",
                    Toast.LENGTH_SHORT).show();
        }
        // -------------广告----------
        getAd();
        // 判断是否是第一次启动
        final int _firstPlay = settings.getInt("cameBefore", 0);
        // The flag is written at once, so the guide appears only on the very first launch, even if
        // the app closes during it.
        if (_firstPlay == 0) {
            // 如果是第一次，显示引导页
            skipBtn.setVisibility(View.GONE);
            editor.putInt("cameBefore", 1);
            editor.commit();
            // 1.轮播效果
            viewFlipper = (ViewFlipper) this.findViewById(R.id.viewFlipper);
            int[] imgs = { R.drawable.s1, R.drawable.s2, R.drawable.s3 };
            for (int i = 0; i < imgs.length; i++) {
                ImageView iv = new ImageView(this);
                // Each guide page is decoded at screen size before it is added to the flipper.
                imageBitmap = imageLoader.returnBitMapLib(this, imgs[i], dimens.curWidth, dimens.curHeight);
                // 设置自动调整的选项
                iv.setImageBitmap(imageBitmap);
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                viewFlipper.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
            }
            // 对viewFlipper组件注册OnTouchListener事件监听器。
            viewFlipper.setOnTouchListener(this);
        } else {
            boolean showad = false;
            try {
                // 从广告本地静态文件中查询本地是否有广告姚显示
                adName = "" + settings.getLong("adTime", 0);
                adTime = settings.getLong("adbegin", 0);
                adEnd = settings.getLong("adend", 0);
                long currentTime = System.currentTimeMillis();
                Log.d("LOGCAT", adName + "adtime:" + currentTime + "-" + adTime + "_" + adEnd + "-" + settings.getInt("adtimes", 0));
                if (!adName.equals("")) {
                    // Both bounds are strict, so an ad is shown only while the current time lies
                    // strictly inside its saved window.
                    if (currentTime > adTime && currentTime < adEnd) {
                        // 设置的广告时间有显示时长
                        showad = true;
                    } else {
                        // A value of 1 marks an ad saved without an end time, which is shown once
                        // outside any window.
                        if (settings.getInt("adtimes", 0) == 1) {
                            // 仅显示一次
                            showad = true;
                            // Setting -1 stops the show-once ad from appearing again until
                            // saveAdInfo saves a new ad and resets the count.
                            editor.putInt("adtimes", -1);
                            editor.commit();
                        }
                    }
                }
                // A missing image file hides the ad even inside its window, because there is
                // nothing to draw.
                if (!streamDownLoadManager.isFileExists(adName)) {
                    showad = false;
                }

                if (showad) {
                    // 如果本地有广告图片姚显示
                    adUrl = settings.getString("adUrl", "");
                    // The image path is the download directory plus the stored update time plus
                    // ".jpg", matching the name saveAdInfo downloads under.
                    final String imageUrl = streamDownLoadManager.getDownloadPath() + adName + ".jpg";
                    Log.d("LOGCAT", "imageUrl:" + imageUrl);
                    try {
                        ThreadPoolUtils.execute(new Runnable() {

                            @Override
                            public void run() {
                                Log.d("LOGCAT", "s_size:" + dimens.curWidth + "-" + dimens.curHeight);
                                imageBitmap = imageLoader.returnBitMapLocal(imageUrl, dimens.curWidth, dimens.curHeight);
                                // A null bitmap (the file does not decode) is posted too, so the
                                // countdown still runs and enters the app.
                                // 发送消息，让handle处理 imgFlipper
                                Message msg = new Message();
                                msg.what = 1;
                                mhandler.sendMessage(msg);
                            }
                        });
                    } catch (Exception e) {
                        showad = false;
                    }
                }
            } catch (Exception e) {
            }
            // Covers the no-ad case and an ad load that fails to start. The static start page is
            // shown and entry follows after 500 ms.
            if (!showad) {
                ImageView welcomeImage = new ImageView(this);// 实例化
                welcomeImage.setImageResource(R.drawable.startpage);
                welcomeImage.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout mainBody = (RelativeLayout) findViewById(R.id.mainBody);
                mainBody.addView(welcomeImage);
                mainBody.setOnClickListener(btnClick);
                splashHandler = new Handler();
                enterRunnable = new Runnable() {
                    @Override
                    public void run() {
                        nowEnter();
                    }
                };
                splashHandler.postDelayed(enterRunnable, 500);

            }
        }

        // skipHead of -1 means playback defaults were never saved. They are written once as
        // skipHead 0 and the other three with their read defaults: loop 1, wifi-only 0,
        // auto-update 1.
        int _skip = settings.getInt("skipHead", -1);
        int _loop = settings.getInt("playerLoop", 1);
        int _3g = settings.getInt("notOnlyWifi", 0);// 0:关 1：开
        int _auto = settings.getInt("autoUpdata", 1);// 0:关 1：开
        if (_skip == -1) {
            _skip = 0;
            editor.putInt("skipHead", _skip);// 是否跳过开始
            editor.putInt("playerLoop", _loop);// 是否循环
            editor.putInt("notOnlyWifi", _3g);// 非wifi播放
            editor.putInt("autoUpdata", _auto);
            editor.commit();
        }



    }

    /**
     * Fetches ad data on a pool thread. A null response sends nothing, so previously saved ad
     * settings stay in place.
     */
    private void getAd() {
        Runnable adInfoRunnable = new Runnable() {
            @Override
            public void run() {
                adInfoJS = httpData.getAdInfo();
                if (adInfoJS != null) {
                    Message msg = new Message();
                    msg.what = 18;
                    mhandler.sendMessage(msg);
                }

            }
        };
        ThreadPoolUtils.execute(adInfoRunnable);
    }

    /**
     * Reads the first ad of the first body entry and stores its details only when the title or
     * update time differs from the saved ad, or its image file is missing. A changed update time
     * also gives the image a new file name.
     */
    private void saveAdInfo() {
        // adInfoJS添加数据
        try {
            JSONArray AdInfoJA = adInfoJS.getJSONArray("body");
            JSONObject adinfoObj = AdInfoJA.getJSONObject(0).getJSONArray("ad").getJSONObject(0);
            String _name = adinfoObj.getString("title");
            String _url = adinfoObj.getString("link");
            String _img = adinfoObj.getString("thumb");
            long _time = adinfoObj.getLong("updateTime");
            Log.d("LOGCAT", "ad time--:" + adinfoObj.getString("end") + adinfoObj.getString("begin"));
            long _end = 0;
            long _begin = 0;
            try {
                // If either field fails to parse, the values parsed so far are kept and the rest
                // stay 0. An end of 0 makes the ad show-once.
                _end = new Long(adinfoObj.getString("end"));
                _begin = new Long(adinfoObj.getString("begin"));
            } catch (Exception e) {
            }
            Log.d("LOGCAT", "ad time:" + _end + _begin);

            // 判断是否名字一样
            Log.d("LOGCAT", "name:" + settings.getString("adName", ""));
            if (!settings.getString("adName", "").equals(_name)
                    || settings.getLong("adTime", 0) != _time
                    || !streamDownLoadManager.isFileExists("" + _time)) {
                streamDownLoadManager.saveAdPic(_img, "" + _time);
                editor.putString("adName", _name);
                editor.putString("adUrl", _url);
                editor.putLong("adTime", _time);
                editor.putLong("adend", _end);
                // The window starts at the later of the update time and begin. For example, update
                // time 500, begin 300 and end 900 give adbegin 500 and adtimes 0, so the ad shows
                // while the time is between 500 and 900.
                if (_time > _begin) {
                    editor.putLong("adbegin", _time);
                } else {
                    editor.putLong("adbegin", _begin);
                }
                // No end time means a show-once ad (adtimes 1); otherwise the time window alone
                // controls display (adtimes 0).
                if (_end <= 0) {
                    editor.putInt("adtimes", 1);
                } else {
                    editor.putInt("adtimes", 0);
                }
                String _adType = adinfoObj.getString("type");// 广告类型
                editor.putString("adtype", _adType);

                if (_adType.equals("video")) {
                    adinfoObj.getJSONObject("detail");
                } else if (_adType.equals("conference")) {

                } else if (_adType.equals("user")) {

                } else if (_adType.equals("cinema")) {

                } else if (_adType.equals("tag")) {

                } else if (_adType.equals("subject")) {

                }
                editor.commit();
            }

        } catch (Exception e) {
            // Any parse failure, including a missing field, clears the stored ad name.
            editor.putString("adName", "");
            editor.commit();
        }
    }

    /**
     * Records whether an SD card is present. When it is, cache and data roots point to the app's
     * external directories with a trailing slash; otherwise deviceInfo keeps its existing roots.
     */
    private void checkPath() {
        deviceInfo.setSdcard(streamDownLoadManager.ExistSDCard());
        if (streamDownLoadManager.ExistSDCard()) {
            deviceInfo.cacheRoot = getExternalCacheDir().toString() + "/";
            deviceInfo.dataRoot = getExternalFilesDir("").toString() + "/";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("LOGCAT", "splash onResume");
        // Listeners are attached in onResume, so they are in place whenever the screen returns to
        // the front.
        sBtn.setOnClickListener(btnClick);
        skipBtn.setOnClickListener(btnClick);
        try {
            // Extras are read as strings. Only "type", "code" and "link" are copied into pushInfo;
            // other keys are just logged.
            pushMsgBun = getIntent().getExtras();
            if (pushMsgBun != null) {
                Set<String> keySet = pushMsgBun.keySet();
                for (String key : keySet) {
                    String value = pushMsgBun.getString(key);
                    Log.d("LOGCAT", "push massage:" + key + "-" + value);
                    if (key.equals("type")) {
                        pushInfo.actType = value;
                    } else if (key.equals("code")) {
                        pushInfo.actCode = value;
                    } else if (key.equals("link")) {
                        pushInfo.actLink = value;
                    }

                }
            }
        } catch (Exception e) {
        }
        try {
            // A normal launch has no data URI, and the resulting exception is caught. So the web
            // action fields are set only for link launches that carry a "type" parameter.
            Uri uri = getIntent().getData();
            Log.d("LOGCAT", "from web:" + uri.getQueryParameter("type") + "-" + uri.getQueryParameter("code"));
            if (uri.getQueryParameter("type") != null) {
                pushInfo.webActType = uri.getQueryParameter("type");
                pushInfo.webActCode = uri.getQueryParameter("code");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Builds a minimal user with only the token and id. A blank token means nobody is logged in,
     * so the application user is cleared.
     */
    private void getuser() {
        SharedPreferences sp = getSharedPreferences("userinfo4baby", Context.MODE_PRIVATE);
        if (sp != null) {
            user = new Userinfo();
            user.setHead(sp.getString("userHead", ""));
            user.setId(sp.getString("uid", ""));
            Commdata app = (Commdata) getApplication();
            if (Stringcommon.isblank(sp.getString("userHead", ""))) {
                app.setUser(null);
            } else {
                app.setUser(user);
            }
        }
    }

    private void nowEnter() {
        // A tap on start or skip ends the pending countdown or delayed entry, so the main
        // screen opens once.
        if (splashHandler != null) {
            splashHandler.removeCallbacks(enterRunnable);
        }
        // 获取用户信息做登陆呈现
        SharedPreferences sp = getSharedPreferences("userinfo4baby", Context.MODE_PRIVATE);
        if (sp != null) {
            userHead = sp.getString("userHead", "");
            final String uid = sp.getString("uid", "");
            sp.getString("pUInfo", "");
            sp.getString("imageUrl", "");
            Log.d("LOGCAT", "login get:" + uid);
            // The refresh runs only when a token is stored. Its result arrives as message 19,
            // possibly after this activity has finished, and still updates the application user.
            if (!"".equals(userHead)) {
                new Thread() {
                    @Override
                    public void run() {
                        userInfoJs = httpData.getUserInfo(userHead, uid);
                        if (userInfoJs != null) {
                            Message msg = new Message();
                            msg.what = 19;
                            mhandler.sendMessage(msg);
                        }
                    }
                }.start();
            }
        }
        // 取得当前窗体的信息，以获取状态栏的高度。
        Rect frame = new Rect();
        // The top of the visible window frame gives the status bar height, measured once the
        // window is showing.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        dimens.topBarHeight = frame.top;
        Log.d("LOGCAT", "分辨率:" + dimens.curWidth + "/" + dimens.curHeight + "    顶部栏高度:" + dimens.topBarHeight);
        Intent intent = new Intent(getApplication(), MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    private View.OnClickListener btnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.startBtn:
                    nowEnter();
                    break;
                case R.id.skipBtn:
                    nowEnter();
                    break;
                case R.id.mainBody:
                    // 打开对应广告网址
                    try {
                        if (!adUrl.equals("") && adUrl.length() > 7) {
                            Log.d("LOGCAT", "url:" + adUrl);
                            Uri adUri = Uri.parse(adUrl);// 点击进入对应的活动
                            startActivity(new Intent(Intent.ACTION_VIEW, adUri));
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    /**
     * Returning true on ACTION_DOWN keeps the gesture coming, so ACTION_UP arrives. A move over
     * 100 pixels changes the page: for example, down at 400 and up at 250 is a 150-pixel left
     * swipe and calls showNext.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 当触屏开始点击
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = event.getX();
            return true;
        }
        // 当触屏结束点击
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            touchUpX = event.getX();
            if (touchUpX - touchDownX > 100) {
                // 向右滑动切换到上一个组件
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(splashActivity.this, R.anim.push_right_in));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(splashActivity.this, R.anim.push_right_out));
                viewFlipper.showPrevious();
            } else if (touchDownX - touchUpX > 100) {
                // 向左滑动切换到下一个组件
                viewFlipper.setInAnimation(AnimationUtils.loadAnimation(splashActivity.this, R.anim.push_left_in));
                viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(splashActivity.this, R.anim.push_left_out));
                viewFlipper.showNext();
            }
            return true;
        }
        return false;
    }

}
