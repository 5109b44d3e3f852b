/*
 * Binds a phone number to the current user in two steps, with network calls on pool threads that
 * only post messages to the main-thread handler. The code button runs an account check; a 1000
 * reply posts 25, which requests an SMS code unless a countdown is running, and a 1000 reply to
 * that posts 21, starting a 60-second countdown on the button. The enter button sends number and
 * code; a 1000 reply posts 34, which marks the user's mobile as bound and closes the screen. The
 * title bar and cancel button hide the keyboard and close the screen.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.httpData;
import com.selbemex.values.color;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 绑定手机页
 *
 */
public class bindActivity extends Activity {

	
	private	Context context;


	private EditText phone_t;
	private EditText code_t;	

	
	private Button enter_btn;
	private Button code_btn;
	private LinearLayout titleBar;
	/**
	 * Created for the first countdown; stopPresTimer cancels and nulls it because a cancelled
	 * java.util.Timer cannot schedule again, and startPresTimer then builds a new one.
	 */
	private Timer presTimer=new Timer();
	private TimerTask presTask;
	private Handler timeHandle;
	/**
	 * Seconds left on the countdown; 0 means none is running, which is the condition case 25
	 * checks before requesting another SMS.
	 */
	private int timeCount=0;
	/**
	 * Shared by the click handler, case 25 and case 34; case 34 stores whichever value was written
	 * last.
	 */
	private String _number;
	private String  _code;
	private Userinfo user; 



	private TextView cancelBtn;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.binding_l);
		context=this;
		init();
	}
	
	private void init(){
		titleBar=(LinearLayout) findViewById(R.id.titleBar);
		enter_btn=(Button) findViewById(R.id.enter_btn);
		code_btn=(Button) findViewById(R.id.code_btn);
		phone_t=(EditText) findViewById(R.id.phone_t);
		code_t=(EditText) findViewById(R.id.code_t);
		cancelBtn=(TextView)findViewById(R.id.cancelBtn);
		
		enter_btn.setOnClickListener(btnlis);
		code_btn.setOnClickListener(btnlis);
		titleBar.setOnClickListener(btnlis);
		cancelBtn.setOnClickListener(btnlis);
		
		Commdata app=(Commdata)getApplication();
		user=app.getCurrentUser();
	}
	
	private View.OnClickListener btnlis=new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.enter_btn:
				_number= phone_t.getText().toString().trim();
				_code= code_t.getText().toString().trim();
				
				// A field for which isblank is true stops the tap with a toast before any request
				// is sent.
				if(Stringcommon.isblank(_number)){
					Toast.makeText(getApplicationContext(), "账号不能为空", Toast.LENGTH_SHORT).show();
					return;
				} 	
				if(Stringcommon.isblank(_code)){
					Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
					return;
				} 	
				bindingPhone(_number, _code);
				break;
				
			case R.id.code_btn:
				_number= phone_t.getText().toString().trim();
				checkAcount(_number);
				break;
				
			case R.id.cancelBtn:
			case R.id.titleBar:
		      // peekDecorView returns null before the window has a decor view, so the keyboard is
		      // hidden only when there is a window token to pass.
		      View view =  getWindow().peekDecorView();
	            if(view!=null){
	                InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	                inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
	            }
				bindActivity.this.finish();
				break;
				
			default:
				break;
			}
		}
	};
	
	
	private void getCode(String _phoneNumber){
		 final String _phoneNo= _phoneNumber;
		 Runnable relatedRun = new Runnable() {	
				@Override
				public void run() {
					// Runs on a pool thread; only reply code 1000 posts 21, while a null reply,
					// another code or a JSON error ends silently with no toast.
					JSONObject _JS=httpData.getSms(_phoneNo);
					if (_JS==null||handler==null) return;
					try{
						 if(_JS.getInt("code")==1000){
						 Message msg = new Message();	
						 msg.what=21;
						 handler.sendMessage(msg);
						 }
					 }catch(Exception e){
					 }
				}
			};
			ThreadPoolUtils.execute(relatedRun); 
	}
	
	private void checkAcount(String _num){
		 final String _phoneNo= _num;
		 Runnable relatedRun = new Runnable() {	
				@Override
				public void run() {
					JSONObject _JS=httpData.getAccountCheck(_phoneNo);
					if (_JS==null||handler==null) return;

					try{
						 Message msg = new Message();
						// Code 1000 carries the checked number on to case 25; the two other listed
						// codes both post 23; any other code posts nothing.
						if(_JS.getInt("code")==1000){
							msg.what=25;
							msg.obj=_phoneNo;
							handler.sendMessage(msg);
						}else if(_JS.getInt("code")==917504){
							msg.what=23;
							handler.sendMessage(msg);
						}
						else if(_JS.getInt("code")==929793){
							msg.what=23;
							handler.sendMessage(msg);
						}						
						

					 }catch(Exception e){
					 }
				}
			};
			ThreadPoolUtils.execute(relatedRun); 
	}
	
	
    private JSONObject bindJSON;
	private void bindingPhone(String _mobile, String _code){
		 final String mobile= _mobile;
		 final String code = _code;
		 Runnable relatedRun = new Runnable() {	
				@Override
				public void run() {
					// Success posts 34; other codes send no message, so the screen stays open with
					// no toast.
					bindJSON=httpData.getBindMobile(mobile,code);
					if (bindJSON==null||handler==null) return;

					try{
						 Message msg = new Message();
						if(bindJSON.getInt("code")==1000){
							msg.what=34;
							handler.sendMessage(msg);
						}
					 }catch(Exception e){
					 }
				}
			};
			ThreadPoolUtils.execute(relatedRun); 
	}


	
	
	/**
	 * Built during field initialisation on the main thread, so the no-argument Handler binds to
	 * the main looper and these cases may touch views.
	 */
	private Handler handler= new Handler(){

    	public void handleMessage(Message msg){
		switch (msg.what)
		{
		case 21: //发送验证码
			startPresTimer();
			Toast.makeText(getApplicationContext(), "验证码已发送，请注意查收短信", Toast.LENGTH_SHORT).show();
			break;
			
		case 23: //号码不可用
			Toast.makeText(getApplicationContext(), "号码不可用", Toast.LENGTH_SHORT).show();
			break;
			
			
		case 25: //查询账号
			// A running countdown blocks a second SMS request. The code goes to the number that
			// was checked (msg.obj), not to what the phone box holds by now.
			if(timeCount==0){
		      _number= (String) msg.obj;
			  getCode(_number);
			}
			break;
			
		case 34:   
			 Toast.makeText(getApplicationContext(), "已绑定手机", Toast.LENGTH_SHORT).show();
			 // _number here is the value read from the phone box at the enter tap, unless case 25
			 // has overwritten it since.
			 user.setBindMobile(true);
			 user.setBindMobileNum(_number);
			 bindActivity.this.finish();
			break;			
			
		default:
			break;
		
		
		}
	}
	};

	/**
	 * 开始验证码发送 计时器
	 */
	private void startPresTimer(){
		Log.d("LOGCAT","startTimer");
		// 第一次发送验证码，开始倒计时
		timeCount=60;
		code_btn.setBackgroundColor(color.color_darkgraybg);

		if(presTimer==null){
			presTimer=new Timer();
		}
		if(timeHandle==null){
		// Created here, on the main thread by way of case 21, so its ticks run on the main thread
		// and can update code_btn.
		timeHandle=new Handler(){
			
			public void handleMessage(Message msg){
				switch (msg.what)
				{
				case 1:  // 更新剩余时间
					// Worked count: the first tick, one second after start, turns 60 into 59 and
					// shows 再次获取(59秒); the 60th tick reaches 0, and stopPresTimer at once replaces
					// that label with 获取验证码.
					timeCount--;
					code_btn.setText("再次获取(" + timeCount+"秒)");
					if(timeCount==0){
						stopPresTimer(); // 停止timer 
					}
						
					break;
				}
				super.handleMessage(msg);
			}
		};
		}
		
		// A TimerTask cannot be scheduled a second time, which is why stopPresTimer drops presTask
		// and the next start builds a new one. A second start while the countdown runs (two code
		// taps before the first code was sent) keeps the task already scheduled.
		if(presTask==null){
		 presTask = new TimerTask() {
			@Override  
             public  void  run() {  
				// 更新 剩余时间
		 		  Message message = new Message();     
	              message.what = 1; 
	              // stopPresTimer may null timeHandle on the main thread while this tick runs.
	              Handler _h=timeHandle;
	              if(_h!=null) _h.sendMessage(message); 		
             }  
         };
		presTimer.schedule(presTask, 1000, 1000);  
		}
	}
	
	/**
	 * 停止验证码发送 计时器
	 */
	private void stopPresTimer(){
		code_btn.setText("获取验证码");
		code_btn.setBackgroundColor(color.color_green);
		if(timeHandle!=null){
		// Drops ticks already queued, so none can decrement timeCount below 0 after the stop; at
		// -1, case 25 would never see 0 again.
		timeHandle.removeMessages(1);
		timeHandle=null;
		}
		if(presTask!=null){
		presTask.cancel();
		presTask=null;
		} 
		if(presTimer!=null){
		presTimer.cancel();
		presTimer=null;
		} 
	
	
	}
	

	
}
