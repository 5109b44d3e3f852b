// Plain stand-in for the Alibaba feedback SDK interface com.alibaba.sdk.android.feedback.util.IUnreadCountCallback.
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
	void onSuccess(int unreadCount);

	void onError(int i, String s);
}
