/*
 * Adds nothing; all behaviour is inherited from the Umeng WeChat callback activity.
 */
package com.selbemex.babyapp.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
