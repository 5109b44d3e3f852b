/*
 * Phone number signup screen that validates three fields and runs network calls on the shared
 * pool. Results return to the UI thread through a Handler keyed by message codes. Requesting a
 * code checks the account, asks for an SMS and starts a 60 second countdown on the code button.
 * Submitting calls send() on a worker, then calls done() on the UI thread on success. Subclasses
 * override layoutId, failText, askCode, send and done to reuse this flow.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;
import com.selbemex.values.color;

import org.json.JSONObject;

/**
 * 手机注册页：验证码注册，成功后以新账号登录。findPasswordActivity 沿用同一流程重置密码。
 */
public class registerPhoneActivity extends Activity {

	/**
	 * Set to this in onCreate; protected so subclasses can start activities from it.
	 */
	protected Context context;
	private EditText phone_t, code_t, pwd_t;
	private Button enter_btn, code_btn;
	private LinearLayout titleBar;
	/** 验证码倒计时剩余秒数，0 表示可再次获取 */
	private int timeCount = 0;
	/**
	 * _number holds the trimmed phone from the last click, and done() saves it as the username.
	 */
	private String _number, _pwd;
	/**
	 * Written by send() on a worker thread and read by done() on the UI thread after message 34.
	 */
	private Userinfo user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// layoutId() is used before the views are looked up, so a subclass layout must contain the
		// same view ids.
		setContentView(layoutId());
		context = this;
		titleBar = (LinearLayout) findViewById(R.id.titleBar);
		enter_btn = (Button) findViewById(R.id.enter_btn);
		code_btn = (Button) findViewById(R.id.code_btn);
		phone_t = (EditText) findViewById(R.id.phone_t);
		code_t = (EditText) findViewById(R.id.code_t);
		pwd_t = (EditText) findViewById(R.id.pwd_t);
		enter_btn.setOnClickListener(btnlis);
		code_btn.setOnClickListener(btnlis);
		titleBar.setOnClickListener(btnlis);
	}

	@Override
	protected void onDestroy() {
		// Drops any pending countdown tick so the handler stops updating the button once the
		// screen is gone.
		handler.removeMessages(1);
		super.onDestroy();
	}

	private View.OnClickListener btnlis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.enter_btn:
				_number = phone_t.getText().toString().trim();
				String _code = code_t.getText().toString().trim();
				// The password is not trimmed, so surrounding spaces are kept; phone and code are
				// trimmed.
				_pwd = pwd_t.getText().toString();
				if (Stringcommon.isblank(_number)) {
					Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				} else if (Stringcommon.isblank(_code)) {
					Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				} else if (Stringcommon.isblank(_pwd)) {
					Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					submit(_number, _code, _pwd);
				}
				break;
			case R.id.code_btn:
				_number = phone_t.getText().toString().trim();
				if (Stringcommon.isblank(_number)) {
					Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				} else if (timeCount == 0) {
					askCode(_number);
				}
				break;
			case R.id.titleBar:
				hideKeyboard();
				finish();
				break;
			default:
				break;
			}
		}
	};

	protected int layoutId() {
		return R.layout.registerphone_l;
	}

	protected String failText() {
		return "注册失败";
	}

	protected void hideKeyboard() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	// 号码可用（1000）才发送验证码；917504、929793 为号码不可用
	protected void askCode(final String _phoneNo) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject _JS = httpData.getAccountCheck(_phoneNo);
				// A failed check request, or any other reply code, ends here with no message to
				// the user.
				if (_JS == null) return;
				int _c = _JS.optInt("code");
				if (_c == 1000) {
					sendSms(_phoneNo);
				} else if (_c == 917504 || _c == 929793) {
					handler.sendEmptyMessage(23);
				}
			}
		});
	}

	/** 在工作线程中调用 */
	protected void sendSms(String _phoneNo) {
		JSONObject _sms = httpData.getSms(_phoneNo);
		// Only a success reply starts the countdown; a null or failing reply leaves the button
		// usable and shows nothing.
		if (_sms != null && _sms.optInt("code") == 1000) {
			handler.sendEmptyMessage(21);
		}
	}

	/** 在工作线程中调用：注册，成功后登录新账号 */
	protected JSONObject send(String _mobile, String _code, String _password) {
		// The signup request gets the URL-encoded password, while the login that follows gets the
		// raw one.
		JSONObject _JS = httpData.getSmsLogin(_mobile, _code, Stringcommon.toURLEncoded(_password));
		if (_JS != null && _JS.optInt("code") == 1000) {
			user = UserService.login(_mobile, _password);
		}
		return _JS;
	}

	private void submit(final String _mobile, final String _code, final String _password) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject _JS = send(_mobile, _code, _password);
				String _fail = failText();
				// Starts as failure message 35 carrying failText(). A reply with code 1000
				// switches it to 34, and any other reply replaces the text with its msg field when
				// present. A null reply keeps failText().
				Message msg = handler.obtainMessage(35, _fail);
				if (_JS != null && _JS.optInt("code") == 1000) {
					msg.what = 34;
				} else if (_JS != null) {
					msg.obj = _JS.optString("msg", _fail);
				}
				handler.sendMessage(msg);
			}
		});
	}

	/** 注册成功，按登录页的方式保存登录状态 */
	protected void done() {
		// If the login after signup gave no user with a name, the user is sent to the login screen
		// instead.
		if (user != null && Stringcommon.isNotblank(user.getName())) {
			((Commdata) getApplication()).setUser(user);
			// Saves phone number, avatar and id in the userinfo4baby preferences, then broadcasts
			// the getuser action.
			SharedPreferences.Editor editor = getSharedPreferences("userinfo4baby", Context.MODE_PRIVATE).edit();
			editor.putString("username", _number);
			editor.putString("userHead", user.getHead());
			editor.putString("uid", user.getId());
			editor.commit();
			Intent intent = new Intent();
			intent.setAction("getuser");
			context.sendBroadcast(intent);
			Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getApplicationContext(), "注册成功，请登录", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(context, LoginActivity.class));
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 倒计时
				// Each tick decrements and reposts itself one second later until the count reaches
				// 0, when the default text and green colour return. Starting from 60, the button
				// is usable again after 60 ticks.
				timeCount--;
				if (timeCount > 0) {
					code_btn.setText("再次获取(" + timeCount + "秒)");
					sendEmptyMessageDelayed(1, 1000);
				} else {
					code_btn.setText("获取验证码");
					code_btn.setBackgroundColor(color.color_green);
				}
				break;
			case 21: // 验证码已发送
				timeCount = 60;
				code_btn.setBackgroundColor(color.color_darkgraybg);
				code_btn.setText("再次获取(" + timeCount + "秒)");
				sendEmptyMessageDelayed(1, 1000);
				Toast.makeText(getApplicationContext(), "验证码已发送，请注意查收短信", Toast.LENGTH_SHORT).show();
				break;
			case 23:
				Toast.makeText(getApplicationContext(), "号码不可用", Toast.LENGTH_SHORT).show();
				break;
			case 34:
				hideKeyboard();
				// done() runs before finish(), so its toast and any login screen start come from
				// this still-live activity.
				done();
				finish();
				break;
			case 35:
				Toast.makeText(getApplicationContext(), "" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
