package com.selbemex.babyapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selbemex.Common.Stringcommon;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.httpData;
import com.selbemex.values.color;

import org.json.JSONObject;

/**
 * 找回密码页：手机验证码重置密码，成功后回到登录页
 */
public class findPasswordActivity extends Activity {

	private Context context;
	private EditText phone_t, code_t, pwd_t;
	private Button enter_btn, code_btn;
	private LinearLayout titleBar;
	/** 验证码倒计时剩余秒数，0 表示可再次获取 */
	private int timeCount = 0;
	private String _number, _pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword_l);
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
				_pwd = pwd_t.getText().toString();
				if (Stringcommon.isblank(_number)) {
					Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				} else if (Stringcommon.isblank(_code)) {
					Toast.makeText(getApplicationContext(), "验证码不能为空", Toast.LENGTH_SHORT).show();
				} else if (Stringcommon.isblank(_pwd)) {
					Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
				} else {
					resetPassword(_number, _code, _pwd);
				}
				break;
			case R.id.code_btn:
				_number = phone_t.getText().toString().trim();
				if (Stringcommon.isblank(_number)) {
					Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
				} else if (timeCount == 0) {
					getCode(_number);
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

	private void hideKeyboard() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private void getCode(final String _phoneNo) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject _JS = httpData.getSms(_phoneNo);
				if (_JS != null && _JS.optInt("code") == 1000) {
					handler.sendEmptyMessage(21);
				}
			}
		});
	}

	private void resetPassword(final String _mobile, final String _code, final String _password) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject _JS = httpData.getResetPasswod(_mobile, _code, Stringcommon.toURLEncoded(_password));
				Message msg = handler.obtainMessage(35, "修改失败");
				if (_JS != null && _JS.optInt("code") == 1000) {
					msg.what = 34;
				} else if (_JS != null) {
					msg.obj = _JS.optString("msg", "修改失败");
				}
				handler.sendMessage(msg);
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 倒计时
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
			case 34: // 密码已重置，回到登录页
				hideKeyboard();
				Toast.makeText(getApplicationContext(), "密码修改成功，请重新登录", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(context, LoginActivity.class));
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
