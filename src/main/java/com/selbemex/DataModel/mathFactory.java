/*
 * Static helpers for signatures and display text: MD5 signing of requests and user links,
 * device-token query building, count, duration and date formatting, and HTML stripping and
 * wrapping. Each method works on its arguments alone, except getDeviceToken, which reads and
 * writes deviceInfo.
 */
package com.selbemex.DataModel;

import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.babyapp.config.deviceInfo;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

public class mathFactory {

	/**
	 * Lowercase hex of the MD5 of the UTF-8 bytes, two digits per byte, so 32 characters; any
	 * failure, a null input included, gives "".
	 */
	private static String md5(String _s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(_s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Signature of a gslb request: kind 0 for the stream, 1 for the download.
	 */
	public static String md5Encode(String _vid, int _kind) {
		return md5(_vid + "|" + _kind);
	}

	/**
	 * Fills deviceInfo.myToken, the query part appended to the app's requests.
	 */
	public static void getDeviceToken() {
		deviceInfo.myToken = "&device_token=" + Stringcommon.toURLEncoded(deviceInfo.device_token == null ? "" : deviceInfo.device_token);
	}

	/**
	 * Query string that lets the app's own web pages know the user; empty values when logged out.
	 */
	public static String userMd5Encode(Userinfo _user) {
		// A null user or null fields become "", and the sign is the MD5 of id and head joined with
		// nothing between them.
		String _id = _user == null || _user.getId() == null ? "" : _user.getId();
		String _head = _user == null || _user.getHead() == null ? "" : _user.getHead();
		return "uid=" + _id + "&sign=" + md5(_id + _head);
	}

	/**
	 * 12345 → "1.2万"; counts under ten thousand stay as they are.
	 */
	public static String changeCountFormat(String _count) {
		try {
			// Null or non-numeric input gives "0"; 150000000 gives "1.5亿" and 15678 gives "1.6万"
			// through %.1f rounding.
			long n = Long.parseLong(_count.trim());
			if (n >= 100000000) {
				return String.format("%.1f亿", n / 100000000.0);
			}
			if (n >= 10000) {
				return String.format("%.1f万", n / 10000.0);
			}
			return "" + n;
		} catch (Exception e) {
			return "0";
		}
	}

	public static String ms2HMS(int _ms) {
		// Whole seconds, truncated: 3725000 ms gives 3725 s and "01:02:05", while 65000 ms gives
		// "01:05", since hours appear only from one hour up.
		int s = _ms / 1000;
		if (s >= 3600) {
			return String.format("%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
		}
		return String.format("%02d:%02d", s / 60, s % 60);
	}

	public static String ms2Date(long _ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(_ms));
	}

	public static String ms2DateOnlyDay(long _ms) {
		return new SimpleDateFormat("yyyy.MM.dd").format(new Date(_ms));
	}

	public static String DateDistance(Date _start, Date _now) {
		// Whole minutes between the dates: 90 gives "1小时前", 1500 gives "1天前", and a start after
		// now gives a negative count and "刚刚".
		long m = (_now.getTime() - _start.getTime()) / 60000;
		if (m < 1) {
			return "刚刚";
		}
		if (m < 60) {
			return m + "分钟前";
		}
		if (m < 24 * 60) {
			return m / 60 + "小时前";
		}
		return m / (24 * 60) + "天前";
	}

	public static int indexOf(String[] _array, String _s) {
		for (int i = 0; i < _array.length; i++) {
			// Called on each element, so a null entry before the match throws.
			if (_array[i].equals(_s)) {
				return i;
			}
		}
		return -1;
	}

	public static String clearHtmlFormat(String _html) {
		// Script and style blocks go first with their contents, then every other tag; &amp; is
		// decoded last, so "&amp;lt;" ends as "&lt;".
		return _html.replaceAll("(?s)<(script|style)[^>]*>.*?</\\1>", "").replaceAll("<[^>]*>", "").replace("&nbsp;", " ")
				.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").trim();
	}

	public static String reBuildHtml(String _html, String _title) {
		// Title and body are inserted as given, without escaping.
		return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + _title
				+ "</title></head><body><h3>" + _title + "</h3>" + _html + "</body></html>";
	}

	public static String replaceBlank(String _s) {
		// Removes every whitespace character, so "a b\n" becomes "ab"; null gives "".
		return _s == null ? "" : _s.replaceAll("\\s*|\t|\r|\n", "");
	}
}
