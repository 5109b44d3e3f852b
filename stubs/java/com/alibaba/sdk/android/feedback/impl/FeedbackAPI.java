// Plain stand-in for the Alibaba feedback SDK class com.alibaba.sdk.android.feedback.impl.FeedbackAPI:
// keeps the extra info, has no feedback screen to open, and has no unread messages.
package com.alibaba.sdk.android.feedback.impl;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONObject;

public class FeedbackAPI {
	private static JSONObject appExtInfo;

	public static void setAppExtInfo(JSONObject info) {
		appExtInfo = info;
	}

	public static void openFeedbackActivity() {
		Log.d("FeedbackAPI", "no feedback screen in this build; ext info: " + appExtInfo);
	}

	public static void getFeedbackUnreadCount(final IUnreadCountCallback cb) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				cb.onSuccess(0);
			}
		});
	}
}
