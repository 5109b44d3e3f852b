/*
 * Shows whether the current user has bound a mobile number, Sina, QQ and WeChat, and lets them
 * bind or unbind. Every onResume runs bindCheck on a pool thread; a 1000 reply posts message 0,
 * and the main-thread handler copies the body flags into the shared Userinfo, sets each row's
 * label and arrow, and gives each unbound row the bind listener and each bound social row the
 * unbind listener. Binding a social account goes through UMShareAPI.getPlatformInfo, whose
 * callback fills static fields that bindSocialAccount sends to the server; a 1000 reply posts 34
 * with the platform name. The mobile row opens bindActivity, and coming back triggers onResume and
 * so a fresh check.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.httpData;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 账号绑定列表页
 *
 */
public class bindListActivity extends Activity {

	
	private	Context context;


	private LinearLayout bindQQBtn;
	private LinearLayout bindSinaBtn;
	private LinearLayout bindWeixinBtn;
	private LinearLayout bindMobileBtn;
	
	private TextView bindQQ_t;
	private TextView bindWeixin_t;
	private TextView bindMobile_t;
	private TextView bindSina_t;
	
	private ImageView bindQQ_arrow;
	private ImageView bindWeixin_arrow;
	private ImageView bindMobile_arrow;
	private ImageView bindSina_arrow;
	
	private LinearLayout titleBar;
	private Userinfo user;
	/**
	 * Static, like the other fields set during authorisation, so the values are shared by every
	 * instance; getSocialToken clears them at the start of each attempt.
	 */
	private static String  usid;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_list_l);
		context=this;
		init();
	}
	@Override
	protected void onResume() {
		super.onResume();
		bindCheck();
	}
	private void init(){
		mShareAPI = UMShareAPI.get(this);
		titleBar=(LinearLayout) findViewById(R.id.titleBar);
		bindQQ_t=(TextView) findViewById(R.id.bindQQ_t);
		bindWeixin_t=(TextView) findViewById(R.id.bindWeixin_t);
		bindMobile_t=(TextView) findViewById(R.id.bindMobile_t);
		bindSina_t=(TextView) findViewById(R.id.bindSina_t);
		bindQQBtn=(LinearLayout) findViewById(R.id.bindQQBtn);
		bindWeixinBtn=(LinearLayout) findViewById(R.id.bindWeixinBtn);
		bindSinaBtn=(LinearLayout) findViewById(R.id.bindSinaBtn);
		bindMobileBtn=(LinearLayout) findViewById(R.id.bindMobileBtn);
		bindQQ_arrow=(ImageView) findViewById(R.id.bindQQ_arrow);
		bindWeixin_arrow=(ImageView) findViewById(R.id.bindWeixin_arrow);
		bindSina_arrow=(ImageView) findViewById(R.id.bindSina_arrow);
		bindMobile_arrow=(ImageView) findViewById(R.id.bindMobile_arrow);
		
		
		// Only the title bar gets its listener here; row listeners are added in case 0 of the
		// handler: unbound rows bind, bound platform rows unbind.
		titleBar.setOnClickListener(btnlis);

		Commdata app=(Commdata)getApplication();
		user=app.getCurrentUser();
	}
	 
	private View.OnClickListener btnlis=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.bindQQBtn:
				getSocialToken(SHARE_MEDIA.QQ);
				break;
				
			case R.id.bindSinaBtn:
				getSocialToken(SHARE_MEDIA.SINA);
				break;
			case R.id.bindWeixinBtn:
				getSocialToken(SHARE_MEDIA.WEIXIN);
				break;
				
			// Opens bindActivity; the status check that onResume runs after it closes updates this
			// row.
			case R.id.bindMobileBtn:
				 Intent intent = new Intent();
				 intent.setClass(context, bindActivity.class);
				 intent.putExtra("type", "upinfo");
				 startActivity(intent);
				break;
				
			case R.id.titleBar:
				bindListActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};
	
	
	

	private View.OnClickListener unbindlis=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// unbindlis is attached only to the QQ, Sina and WeChat rows in case 0, so any other
			// id stands for WeChat.
			final String _name = v.getId() == R.id.bindQQBtn ? "qq" : v.getId() == R.id.bindSinaBtn ? "sina" : "weixin";
			ThreadPoolUtils.execute(new Runnable() {
				@Override
				public void run() {
					// The unbind reply is not inspected; bindCheck is called after it on the same
					// pool thread, so the refresh it queues is requested only after the unbind
					// call returns.
					httpData.getUnbind(_name);
					bindCheck();
				}
			});
		}
	};

	private static UMShareAPI mShareAPI;
	private static Boolean gotToken = false;
	private static Boolean gotPlatformInfo = false;
	
	private static String  userName ;
	private static String  accessToken;
	private static String PlatformName;
	
	private static JSONObject bindJSON;
	private static JSONObject checkJSON;
	
	
	/**
	 * Clearing the flags and strings first keeps a name, token or uid from an earlier platform out
	 * of this request.
	 */
	private void getSocialToken(final SHARE_MEDIA _Type)
	{
		gotToken = false;
		gotPlatformInfo = false;
		userName="";
		accessToken="";
		usid="";
		
		// These three literals are the only values given to PlatformName, which lets case 34
		// compare msg.obj by reference.
		if (_Type == SHARE_MEDIA.SINA)		PlatformName="sina";
		else if (_Type == SHARE_MEDIA.QQ)	PlatformName="qq";
		else if (_Type == SHARE_MEDIA.WEIXIN)PlatformName="weixin";
		
		 Toast.makeText(context, "授权开始", Toast.LENGTH_SHORT).show();
        mShareAPI.getPlatformInfo(this, _Type, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Toast.makeText(context, "授权成功，绑定中……", Toast.LENGTH_SHORT).show();
                
                if(data != null)
                {
                	Set<String> keys = data.keySet();
                	// Keys are read in the map's iteration order, so if both screen_name and
                	// nickname are present the one met last becomes userName; access_token and
                	// access_secret, and for WeChat uid and unionid, resolve the same way.
                	for (String key : keys) {
						if (key.equals("screen_name")||  key.equals("nickname"))			//获取用户名
						{
							userName = data.get(key).toString();
							continue;
						}
						
						if (key.equals("access_token")||key.equals("access_secret"))	//access_token信息
						{
							accessToken = data.get(key).toString();
							// gotToken becomes true only if a token key was present; without
							// it bindSocialAccount sends nothing.
							gotToken = true;
							continue;
						}
						
						if (key.equals("uid"))											//uid信息
						{
							usid = data.get(key).toString(); 
							continue;
						}
						
						if (key.equals("unionid")&&_Type==SHARE_MEDIA.WEIXIN)			//unionid信息(微信)
							usid = data.get(key).toString();
					}
                	gotPlatformInfo = true;
                	// gotPlatformInfo is set even when no key matched, so the token flag is what
                	// gates the bind request.
                	bindSocialAccount();
                }else{
                	Toast.makeText(context, "解析失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            	Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            	Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
            }
        });
    }
	
	private void bindSocialAccount()
	{
		if (gotToken == true && gotPlatformInfo == true)
		{
			Runnable bindRunnable = new Runnable() {
    			@Override
    			public void run() {
    				// Sends the collected values from a pool thread; a null reply, a missing body
    				// or a JSON error posts nothing.
    				JSONObject _info = httpData.getBindSocial(PlatformName, accessToken, userName, usid);
    				
    				if (_info ==null) return;

    				try{
   					  // The body is stored before the code check so case 34 can read this reply's
   					  // per-platform flags; it replaces the previous body even when the code isn't
   					  // 1000.
   					  bindJSON = _info.getJSONObject("body");
   					 // The code is read as a string and compared with "1000"; org.json coerces a
   					 // numeric value to its text, so a numeric 1000 matches too.
   					 if(_info.getString("code").equals("1000")){
   						Message msg= new Message();
					     msg.what = 34;
					     msg.obj = PlatformName;
					     handler.sendMessage(msg);
   					 }
    				} catch(Exception e){ 
    					e.printStackTrace();
    				}
    			}};
    			ThreadPoolUtils.execute(bindRunnable);	
		}
	}
	
	private void bindCheck(){
		 Runnable relatedRun = new Runnable() {	
				@Override
				public void run() {
					checkJSON=httpData.getBindCheck();
					Log.d("LOGCAT","bind json:"+checkJSON);
						
					if (checkJSON==null||handler==null) return;
					try{
						 // Only reply code 1000 triggers the refresh; a null or failing reply
						 // leaves the rows as they were.
						 if(checkJSON.getInt("code")==1000){
						 Message msg = new Message();	
						 msg.what=0;
						 handler.sendMessage(msg);
						 }
					 }catch(Exception e){
					 }
				}
			};
			ThreadPoolUtils.execute(relatedRun); 
	}
	
	
	private Handler handler= new Handler(){

    	public void handleMessage(Message msg){
		// Shown for a bind reply (34) only; the status refresh of case 0 binds nothing.
		if(msg.what==34)
			Toast.makeText(context, "已绑定", Toast.LENGTH_SHORT).show();
		switch (msg.what)
		{
		case 34:   
			// msg.obj holds the same interned literal that was assigned to PlatformName, so ==
			// matches; the label changes only if the reply body also reports that platform bound,
			// with a missing key counting as false.
			if(msg.obj=="sina" &&  bindJSON.optBoolean("sina",false)){
				user.setBindSina(true);
				bindSina_t.setText("已绑定");
				Toast.makeText(context, "已绑定Sina账号", Toast.LENGTH_SHORT).show();
			}
			else if(msg.obj=="qq" &&  bindJSON.optBoolean("qq",false)){
				user.setBindQQ(true);
				bindQQ_t.setText("已绑定");
				Toast.makeText(context, "已绑定QQ账号", Toast.LENGTH_SHORT).show();
			}
			else if(msg.obj=="weixin" &&  bindJSON.optBoolean("weixin",false)){
				user.setBindWexin(true);
				bindWeixin_t.setText("已绑定");
				Toast.makeText(context, "已绑定微信账号", Toast.LENGTH_SHORT).show();
			}

		   // The row keeps btnlis here; it gets unbindlis at the next status refresh, such as the
		   // one onResume starts.
		   break;
		case 0:   
			// With no user or a blank name the reply is ignored, and the rows keep their labels
			// and listeners.
			if(user==null ||Stringcommon.isblank(user.getName())){
				return;
			}
			try {
				// Any key missing from the body counts as false, so that row shows 未绑定 and gets
				// the bind listener.
				JSONObject _J = checkJSON.getJSONObject("body");
				user.setBindSina(_J.optBoolean("sina",false));
				user.setBindQQ(_J.optBoolean("qq",false));	
				user.setBindWexin(_J.optBoolean("weixin",false));
				user.setBindMobile(_J.optBoolean("mobile",false));	

				// The mobile row gets no listener when bound; unbinding is offered only for the
				// three social rows.
				if(user.getBindMobile()){
					bindMobile_t.setText("已绑定");
					bindMobile_arrow.setVisibility(View.INVISIBLE);
				}else{
					bindMobile_t.setText("未绑定");
					bindMobileBtn.setOnClickListener(btnlis);
					bindMobile_arrow.setVisibility(View.VISIBLE);
				}
				if(user.getBindSina()){
					bindSina_t.setText("已绑定");
					bindSina_arrow.setVisibility(View.INVISIBLE);
					bindSinaBtn.setOnClickListener(unbindlis);
				}else{
					bindSina_t.setText("未绑定");
					bindSinaBtn.setOnClickListener(btnlis);
					bindSina_arrow.setVisibility(View.VISIBLE);
					}
				if(user.getBindWexin()){			
					bindWeixin_t.setText("已绑定");
					bindWeixin_arrow.setVisibility(View.INVISIBLE);
					bindWeixinBtn.setOnClickListener(unbindlis);
				}else{
					bindWeixin_t.setText("未绑定");
					bindWeixinBtn.setOnClickListener(btnlis);
					bindWeixin_arrow.setVisibility(View.VISIBLE);
					}
				if(user.getBindQQ()){
						bindQQ_t.setText("已绑定");
						bindQQ_arrow.setVisibility(View.INVISIBLE);
						bindQQBtn.setOnClickListener(unbindlis);
				}else{
						bindQQ_t.setText("未绑定");
						bindQQBtn.setOnClickListener(btnlis);
						bindQQ_arrow.setVisibility(View.VISIBLE);
					} 
			} catch (Exception e) {
			} 
		   break;
			
		default:
		  break;
		}
	}
	};
	
}
