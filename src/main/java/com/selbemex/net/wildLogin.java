/*
 * Runs third-party login in two steps. setContext must first be given an Activity; loginNoKey then
 * resets the state and asks the social SDK for the platform's user data, which its callback copies
 * into the static fields. loginSelbemex then builds a query string and sends it through
 * httpData.pLogin on the thread pool. On a reply with code 1000, it stores a Userinfo in the
 * Commdata application object and sets the cookie from "head". After a fresh login it also saves
 * the query string, so a later start can pass it back with inSplash true and skip the platform
 * step.
 */
package com.selbemex.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.bean.Userinfo;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class wildLogin {
	private static Context context;
	private static Activity mainActivity;
	private static UMShareAPI mShareAPI;
	/**
	 * Filled by loginNoKey's callback and read by loginSelbemex. They are shared statics, so a
	 * second login started before the first finishes overwrites them.
	 */
	private static String PlatformName,accessToken,iconUrl,userName,usid;
	private static Boolean hasToken = false,hasPlatformInfo= false;
	
	public static void setContext(Context _c) {	
		context = _c;
		// The cast throws if the context is not an Activity.
		mainActivity = (Activity)context;
		mShareAPI = UMShareAPI.get(mainActivity);
	}
	public static void loginNoKey(SHARE_MEDIA _Type) {
		// Both flags are reset so loginSelbemex sends nothing until this authorization has delivered
		// both a token and the platform data.
		hasToken = false;hasPlatformInfo= false;
        iconUrl="";
        userName="";
        accessToken="";
        usid = "";
        // Any other platform leaves PlatformName as it was from the previous call.
        if(_Type==SHARE_MEDIA.SINA){
        	PlatformName = "sina";
        }else if(_Type==SHARE_MEDIA.QQ||_Type==SHARE_MEDIA.QZONE){
        	PlatformName = "qq";
        }else if(_Type==SHARE_MEDIA.WEIXIN){
        	PlatformName = "wxsession";
        }
        Toast.makeText(context, "授权开始"+PlatformName, Toast.LENGTH_SHORT).show();
        
        mShareAPI.getPlatformInfo(mainActivity, _Type, new UMAuthListener(){ 
            @Override 
            public void onStart(SHARE_MEDIA platform){ 
                //授权开始回调 
            } 
            @Override 
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data){
            	Toast.makeText(context, "授权成功，登录中……", Toast.LENGTH_SHORT).show();
            	// The stored user and saved login are wiped before parsing, so a login that then
            	// fails leaves no one logged in.
            	clearUser();
            	if(data != null) { 
                    //成功回调。data为第三方提供的用户的数据。 
                    //获取第三方平台分享回去的用户信息[区分第三方平台] 
            		Set<String> keys = data.keySet(); 
                    for (String key : keys) 
                    { 
                    	// Platforms name the same field differently, so either key fills it. If
                    	// both keys are present, the one the map yields last wins.
                    	if(key.equals("profile_image_url")||key.equals("icon_url")){
                    		if(data.get(key).toString().equals("http://fake_icon")){
                    			iconUrl = "";//占位头像视为无头像
                    		}else{
                    			iconUrl = data.get(key).toString();
                    		}
                    		
                    	}else if(key.equals("screen_name")||key.equals("nickname")){
                    		userName = data.get(key).toString();
                    	}else if(key.equals("access_token")||key.equals("access_secret")){
                        	accessToken = data.get(key).toString();
                        	hasToken = true;
                    	}else if(key.equals("uid")){
                    		usid = data.get(key).toString();
                    	}else if(key.equals("unionid") && _Type==SHARE_MEDIA.WEIXIN){
                    		usid = data.get(key).toString();
                    	}
                    }
                    // Set even when the map holds none of the keys, so the login goes ahead
                    // whenever a token key was present.
                    hasPlatformInfo = true;
                    loginSelbemex(false,"","");
            	}else{
            		Toast.makeText(context, "解析失败", Toast.LENGTH_SHORT).show();
            	}
            } 
            @Override 
            public void onError(SHARE_MEDIA platform, int action, Throwable t){ 
            		Toast.makeText(context, "授权失败", Toast.LENGTH_SHORT).show();		                
            } 

            @Override 
            public void onCancel(SHARE_MEDIA platform, int action){ 
                //授权取消回调 
            	Toast.makeText(context, "授权取消", Toast.LENGTH_SHORT).show();
            } 
        });	
		
	}
	public static void loginSelbemex(final Boolean inSplash,final String pUinfo,final String imageUrl)//inSplash 是否来自自动登录
	{
		// An automatic start forces both flags, so the stored query string in pUinfo is sent as it
		// is.
		if(inSplash){
			hasToken = true;
			hasPlatformInfo = true;
		}
		// If the platform sent neither access_token nor access_secret, hasToken stays false
		// and no login request is made.
		if(hasToken&&hasPlatformInfo){//信息获取完毕才执行登陆
			String _arr = "";
			if(inSplash){//如果从splash启动
				iconUrl = imageUrl;
				_arr = pUinfo;
			}else{
				String utf8Str = "";
				try {
					// The user name, avatar URL and token are URL-encoded, so "a b" becomes "a+b".
					// If encoding the name fails, it is sent as an empty string.
					utf8Str = URLEncoder.encode(userName,"UTF-8");//转为UTF-8
				} catch (Exception e) {}
				//传递信息
				_arr = "?platformName="+PlatformName+"&usid="+usid+"&userName="+utf8Str+"&iconUrl="+Stringcommon.toURLEncoded(iconUrl)+"&accessToken="+Stringcommon.toURLEncoded(accessToken);												
			}
			
			// A final copy is needed for the Runnable below to capture it.
			final String _array = _arr;	
    		Runnable loginRunnable = new Runnable() {
    			public void run() {   
    				// Runs on a pool thread, so the failure toast below has to go through
    				// runOnUiThread.
    				final JSONObject _info = httpData.pLogin(_array);   						
					//返回login信息：{"code":"1000","body":{"id":<id>,"name":<name>,"sex":<性别>,"cover":<封面图>,"link":<个性签名>,"imageUrl":<头像>},"head":<head>}
            		try{
            			// A reply without "body", or a null reply, throws here and the whole
            			// result is dropped, as is a reply whose code is not 1000.
            			JSONObject _body = _info.getJSONObject("body");   						
            			if(_info.getString("code").equals("1000")){//登录成功
            				Userinfo user = new Userinfo();
            				// The platform avatar is kept when the body has no imageUrl.
            				String headImg = iconUrl;//设置头像显示地址
            				try{
            					headImg = _body.getString("imageUrl");
            				}catch(Exception e){}
            				
            				user.setId(_body.optString("id","0"));//用户id
            				Log.d("LOGCAT", "setId:"+_body.optString("id","0"));
            				user.setImageUrl(headImg);//头像地址
            				user.setCoverpath(_body.optString("cover",""));
            				user.setSex(_body.optString("sex",""));
            				user.setLink(_body.optString("link",""));
            				user.setName(_body.optString("name","播视舞友"));
            				user.setVisited(_body.optString("visited","0"));
            				try{
            					// When accountBindStatus is missing, jBind is null and the
            					// exception is caught, so the binding fields keep Userinfo's
            					// defaults.
            					JSONObject jBind = _body.optJSONObject("accountBindStatus");
            					user.setBindMobile(jBind.optBoolean("mobile"));
            					user.setBindQQ(jBind.optBoolean("qq"));
            					user.setBindSina(jBind.optBoolean("sina"));
            					user.setBindWexin(jBind.optBoolean("weixin"));
            					user.setBindMobileNum(jBind.optString("mobileNum", ""));
            				}catch(Exception e){}
            				
            				Log.d("LOGCAT", "put:"+headImg);
            				String _head = _info.optString("head", "");
            				user.setHead(_head);
            				// The cookie is built from the reply's "head" even when it is "".
            				cookieCenter.makeCookie(_head);
            				// The application object must be Commdata, or this cast throws.
            				Commdata app = (Commdata)context.getApplicationContext();//Application用来存储数据
            				app.setUser(user);//存储用户信息
            				// Only an interactive login saves the preferences, broadcasts
            				// "getuser" and finishes the Activity held in context.
            				if(!inSplash){//如果直接在登陆屏登录      				
            					SharedPreferences mySharedPreferences = context.getSharedPreferences("userinfo4baby",Activity.MODE_PRIVATE);
            					SharedPreferences.Editor editor = mySharedPreferences.edit();
            					// This query string is what a later automatic start passes back as
            					// pUinfo.
            					editor.putString("pUInfo",_array);//存储第三方授权登录信息
            					editor.putString("imageUrl",headImg);
            					editor.putString("userHead", _head);
            					editor.putString("uid", user.getId());
            					editor.commit();           					
            					Activity LogActivity = (Activity)context;
            					Intent intent = new Intent();
        						intent.setAction("getuser");
        						context.sendBroadcast(intent);
            					LogActivity.finish();
            				}           				
            				// Returning here skips the failure toast that follows the try.
            				return;
            			}
            		}catch(Exception e){
            			e.printStackTrace();
            		}						   					   						   					
            		// No reply, no body or a code other than 1000: the user is told the login failed.
            		mainActivity.runOnUiThread(new Runnable() {
            			public void run() {
            				Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
            			}
            		});
    			}
    		};
    		ThreadPoolUtils.execute(loginRunnable);	
		}
		
	}
	
	private static void clearUser() {
		Commdata appData = (Commdata) context.getApplicationContext();
		appData.setUser(null);
		// commit writes the cleared values synchronously before the new platform data is parsed.
		SharedPreferences settings = context.getSharedPreferences("userinfo4baby", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("username", "");	
		editor.putString("userpwd", "");
		editor.putString("userHead", "");
		editor.putString("uid", "");
		editor.putString("pUInfo","");
		editor.commit();
		
	}
}
