// Plain stand-in for the Umeng share SDK class com.umeng.socialize.UMShareAPI: sign-in answers from a
// local account file (system property stubs.signin, else stubs/signin-accounts.json), one JSON
// object of string fields per platform key (qq, sina, weixin; QZONE signs in with qq).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {
	private static UMShareAPI instance;
	private final Handler main = new Handler(Looper.getMainLooper());

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) instance = new UMShareAPI();
		return instance;
	}

	public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		main.post(new Runnable() {
			public void run() {
				listener.onStart(platform);
				Map<String, String> data = new HashMap<String, String>();
				try {
					String key = platform == SHARE_MEDIA.QZONE ? "qq" : platform.name().toLowerCase(Locale.ROOT);
					File f = new File(System.getProperty("stubs.signin", "stubs/signin-accounts.json"));
					JSONObject account = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getJSONObject(key);
					for (Iterator<String> it = account.keys(); it.hasNext();) {
						String k = it.next();
						data.put(k, account.getString(k));
					}
				} catch (Exception e) {
					listener.onError(platform, 0, e);
					return;
				}
				listener.onComplete(platform, 0, data);
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
