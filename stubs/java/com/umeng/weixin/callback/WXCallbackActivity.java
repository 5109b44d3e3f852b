// Plain stand-in for the Umeng WeChat SDK class com.umeng.weixin.callback.WXCallbackActivity:
// no WeChat client exists here, so there is no result to pass on and it closes itself.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
