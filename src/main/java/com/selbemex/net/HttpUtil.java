package com.selbemex.net;

import android.util.Log;

import com.selbemex.Common.Stringcommon;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Requests of UserService and the lists: the passport goes in the selbemex-passport header.
 */
public class HttpUtil {

	private static HttpURLConnection open(String _url, String _method, String _head) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(_url).openConnection();
		conn.setRequestMethod(_method);
		if (Stringcommon.isNotblank(_head)) {
			conn.setRequestProperty("selbemex-passport", _head);
		}
		conn.setRequestProperty("referer", "http://app.videoapp.example");
		conn.setConnectTimeout(5000);
		return conn;
	}

	private static String body(HttpURLConnection _conn) throws Exception {
		if (_conn.getResponseCode() != 200) {
			return null;
		}
		InputStream in = _conn.getInputStream();
		String result = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return result;
	}

	/**
	 * GET; the raw reply text, or null when the request fails.
	 */
	public static String sendGet(String _url, String _head) {
		try {
			return body(open(_url, "GET", _head));
		} catch (Exception e) {
			Log.d("LOGCAT", "get url fail:" + e);
			return null;
		}
	}

	public static JSONObject getdatabyheadstr(String _url, String _head) {
		try {
			return new JSONObject(sendGet(_url, _head));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Login by POST; the reply with the issued passport added under "head".
	 */
	public static JSONObject sendLoginPost(String _url) {
		try {
			HttpURLConnection conn = open(_url, "POST", null);
			conn.setDoOutput(true);
			conn.getOutputStream().close();
			JSONObject json = new JSONObject(body(conn));
			json.put("head", conn.getHeaderField("selbemex-passport"));
			return json;
		} catch (Exception e) {
			Log.d("LOGCAT", "login fail:" + e);
			return null;
		}
	}
}
