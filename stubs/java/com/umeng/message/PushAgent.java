// Plain stand-in for the Umeng push SDK class com.umeng.message.PushAgent: a device token made on
// this machine and kept per app in SharedPreferences; enable and aliases are stored locally.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class PushAgent {
	private static PushAgent instance;
	private final SharedPreferences prefs;
	private final Handler main = new Handler(Looper.getMainLooper());

	private PushAgent(Context context) {
		prefs = context.getSharedPreferences("stub_push", Context.MODE_PRIVATE);
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) instance = new PushAgent(context.getApplicationContext());
		return instance;
	}

	/**
	 * Empty here; in the Umeng SDK this turns on its debug logging.
	 */
	public void setDebugMode(boolean debug) {
	}

	public void register(final IUmengRegisterCallback cb) {
		String token = prefs.getString("device_token", "");
		if (token.isEmpty()) {
			token = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("device_token", token).commit();
		}
		final String t = token;
		main.post(new Runnable() {
			public void run() {
				cb.onSuccess(t);
			}
		});
	}

	public void enable(final IUmengCallback cb) {
		prefs.edit().putBoolean("enabled", true).commit();
		main.post(new Runnable() {
			public void run() {
				cb.onSuccess();
			}
		});
	}

	/**
	 * Empty here; the Umeng SDK uses this call to record the app start for push statistics.
	 */
	public void onAppStart() {
	}

	public void addAlias(final String alias, final String type, final UTrack.ICallBack cb) {
		final boolean ok = alias != null && !alias.isEmpty() && type != null;
		if (ok) prefs.edit().putString("alias_" + type, alias).commit();
		main.post(new Runnable() {
			public void run() {
				cb.onMessage(ok, ok ? type + ":" + alias : "alias or type is empty");
			}
		});
	}
}
