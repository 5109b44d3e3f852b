/*
 * Reuses the phone registration flow to reset a password. It swaps in its own layout and failure
 * text, requests the SMS code without the account check first, and submits to the reset endpoint.
 * On success it shows a toast and opens the login screen instead of logging in.
 */
package com.selbemex.babyapp;

import android.content.Intent;
import android.widget.Toast;

import com.selbemex.Common.Stringcommon;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.httpData;

import org.json.JSONObject;

/**
 * 找回密码页：手机验证码重置密码，成功后回到登录页；界面与流程同手机注册页
 */
public class findPasswordActivity extends registerPhoneActivity {

	@Override
	protected int layoutId() {
		return R.layout.findpassword_l;
	}

	@Override
	protected String failText() {
		return "修改失败";
	}

	@Override
	protected void askCode(final String _phoneNo) {
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				sendSms(_phoneNo);
			}
		});
	}

	@Override
	protected JSONObject send(String _mobile, String _code, String _password) {
		return httpData.getResetPassword(_mobile, _code, Stringcommon.toURLEncoded(_password));
	}

	@Override
	protected void done() {
		Toast.makeText(getApplicationContext(), "密码修改成功，请重新登录", Toast.LENGTH_SHORT).show();
		// super.done() is not called, so no user is stored here; the base handler finishes this
		// screen right after.
		startActivity(new Intent(context, LoginActivity.class));
	}
}
