/*
 * Shows a username and password form plus four third-party sign-in buttons, and closes once a user
 * is signed in. A button tap with both fields non-blank runs the login call on a worker thread.
 * The worker stores the result in the shared field user and posts message 0 to a main-thread
 * Handler. On success the handler stores the user in the application object, saves name, head and
 * id to the "userinfo4baby" preferences, hides the keyboard, broadcasts "getuser" and finishes; on
 * failure it shows the error panel. onResume also closes the screen whenever the application
 * already holds a user with a non-blank name.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.net.UserService;
import com.selbemex.net.wildLogin;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * @see 以简单方式实现用户登录，对登录状态的处理可通过Broadcast广播进行处理
 */

public class LoginActivity extends Activity {

	/**
	 * 控件
	 */
	private RelativeLayout back;
	private EditText username,pwd;
	private Button login_btn,reg_btn;
	private Context context;
	private LinearLayout error_plan,forpwd_btn;
	private Toast toast;//提示
	private Userinfo user;
	/**
	 * Keep the last submitted values; the handler saves usernamestr on success, so it must be set
	 * before requestSubmit starts the worker.
	 */
	private String usernamestr="",pwdstr="";
	private SharedPreferences mySharedPreferences;
	/**
	 * A single editor is kept; it is committed only on the success path of the handler.
	 */
	private SharedPreferences.Editor editor;
	private ImageView qqBtn, sinaBtn, weixinBtn, qzoneBtn;
	@Override
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		context=this;
		mySharedPreferences = context.getSharedPreferences("userinfo4baby",
				context.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		//初始化第三方登录
		wildLogin.setContext(context);
		init();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			MobclickAgent.onResume(LoginActivity.this);
			Commdata app = (Commdata) getApplication();
			user=app.getCurrentUser();
			// False when user is null; otherwise true only for a non-blank name. Any exception is
			// swallowed, and the screen then stays open.
			if(user!=null?(!Stringcommon.isblank(user.getName())):false)
			{
				finish();
			}

		} catch (Exception e) {
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Third-party sign-in started by wildLogin.loginNoKey returns through this callback, so
		// results must be forwarded to the share API for that flow to finish.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	//控件初始化，并设置监听器
	private void init(){
		qqBtn = (ImageView) findViewById(R.id.qqBtn);
		sinaBtn = (ImageView) findViewById(R.id.sinaBtn);
		weixinBtn = (ImageView) findViewById(R.id.weixinBtn);
		qzoneBtn = (ImageView) findViewById(R.id.qzoneBtn);
		username=(EditText) findViewById(R.id.username_login);
		pwd=(EditText) findViewById(R.id.pwd_login);
		back=(RelativeLayout) findViewById(R.id.titleBar);
		error_plan=(LinearLayout) findViewById(R.id.error_plan);
		forpwd_btn=(LinearLayout) findViewById(R.id.forpwd_btn);
		login_btn=(Button) findViewById(R.id.btnlogin);
		reg_btn=(Button) findViewById(R.id.btnreg);
		login_btn.setOnClickListener(btnlis);
		reg_btn.setOnClickListener(btnlis);
		back.setOnClickListener(btnlis);
		qqBtn.setOnClickListener(btnlis);
		sinaBtn.setOnClickListener(btnlis);
		weixinBtn.setOnClickListener(btnlis);
		qzoneBtn.setOnClickListener(btnlis);
		forpwd_btn.setOnClickListener(btnlis);
		// The error panel stays hidden until a login attempt fails, and is hidden again on
		// success.
		error_plan.setVisibility(View.GONE);
		Log.d("LOGCAT", "open login init");
	}
	//点击按钮监听器
	private View.OnClickListener btnlis=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnlogin:
				usernamestr=username.getText().toString();
				pwdstr=pwd.getText().toString();
		        // A blank field shows a toast, and break leaves the switch without sending any
		        // request.
		        if(Stringcommon.isblank(usernamestr))
		        {
		        	toast=Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT);
		        	toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0); // 将toast显示位置设置在屏幕最上方
		            toast.show();
		        	break;
		        }else if(Stringcommon.isblank(pwdstr)){
		        	toast=Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT);
		        	toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 0); // 将toast显示位置设置在屏幕最上方
		            toast.show();
		        	break;
		        }
		        requestSubmit(usernamestr,pwdstr);				
				break;
			case R.id.btnreg:
				Intent intent=new Intent();
				intent.setClass(context, registerPhoneActivity.class);
				startActivity(intent);
				// Register and forgot-password both close this screen after starting the next one,
				// so back does not return here.
				finish();
				break;
			case R.id.forpwd_btn:
				Intent intentpwd=new Intent();
				intentpwd.setClass(context, findPasswordActivity.class);
				startActivity(intentpwd);
				finish();
				break;
			case R.id.titleBar:
			    finish();
			    break;
			case R.id.qqBtn:
				wildLogin.loginNoKey(SHARE_MEDIA.QQ);
				break;
			case R.id.sinaBtn:
				wildLogin.loginNoKey(SHARE_MEDIA.SINA);
				break;
			case R.id.weixinBtn:
				wildLogin.loginNoKey(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.qzoneBtn:
				wildLogin.loginNoKey(SHARE_MEDIA.QZONE);
				break;
			default:
				break;
			}		
		}		
	};
	//登录网络请求
	private void requestSubmit(final String userId,final String code) {
		 // The network call runs off the main thread; its result is written to user, and message 0
		 // tells the handler to read that field.
		 new Thread() {
	            @Override
	            public void run() {
	                user= UserService.login(userId,code);
	                Message message = new Message();
	                message.what = 0;	             
	                handler.sendMessage(message);
	            }
	        }.start();
	}
	//登录结果的返回后处理
	private Handler handler= new Handler() {
		@Override
		public void handleMessage(Message msg) {		
            switch (msg.what) {
            case 0: 
			   // Same test as onResume: a null result or a blank name counts as a failed login.
			   if(user!=null?!Stringcommon.isblank(user.getName()):false){
				   error_plan.setVisibility(View.GONE);
				   Commdata app = (Commdata)getApplication();
		            app.setUser(user);
				  editor.putString("username",usernamestr);
				  editor.putString("userHead", user.getHead());
				  editor.putString("uid",user.getId());
				  Log.d("LOGCAT", "userHead:"+user.getHead());
				  Log.d("LOGCAT", "uid:"+user.getId());
				  // commit writes synchronously, so the saved values are stored before the
				  // broadcast goes out.
				  editor.commit();
			      // peekDecorView returns null when the window has no decor yet; the keyboard is
			      // then left alone.
			      View view = ((Activity) context).getWindow().peekDecorView();
			      if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			      }
			      Intent intent=new Intent();
		          intent.setAction("getuser");
		          context.sendBroadcast(intent);
				  finish();
				  break;
			   }else{	
				   error_plan.setVisibility(View.VISIBLE);
				   break;
			   }
			 default:  
                   break;  
            }
            }
	        };	
}
