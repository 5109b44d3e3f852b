// Plain stand-in for the Umeng push SDK class com.umeng.message.UTrack (holds ICallBack only).
package com.umeng.message;

public class UTrack {
	public interface ICallBack {
		void onMessage(boolean isSuccess, String message);
	}
}
