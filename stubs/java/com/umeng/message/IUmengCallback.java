// Plain stand-in for the Umeng push SDK interface com.umeng.message.IUmengCallback.
package com.umeng.message;

public interface IUmengCallback {
	void onSuccess();

	void onFailure(String s, String s1);
}
