// Plain stand-in for the Umeng share SDK class com.umeng.socialize.ShareAction: open() shows a
// chooser of the display list; the chosen platform gets onStart then onResult, or onError when no
// media was given.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
	private final Activity activity;
	private String text;
	private UMWeb media;
	private SHARE_MEDIA[] list = new SHARE_MEDIA[0];
	private UMShareListener listener;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMWeb media) {
		this.media = media;
		return this;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		this.list = list;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		this.listener = listener;
		return this;
	}

	public void open() {
		String[] names = new String[list.length];
		for (int i = 0; i < list.length; i++) names[i] = list[i].name();
		new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				SHARE_MEDIA p = list[which];
				if (listener == null) return;
				listener.onStart(p);
				if (media == null) listener.onError(p, new IllegalStateException("no media to share"));
				else listener.onResult(p);
			}
		}).show();
	}
}
