/*
 * String helpers for blank tests, UTF-8 URL encoding and timestamp formatting, each returning a
 * fallback instead of throwing.
 */
package com.selbemex.Common;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Stringcommon {
	public static String upvideos = "";

	public static boolean isblank(String _s) {
		// Whitespace-only counts as blank, so "  " is blank here but not empty for isEmpty.
		return _s == null || _s.trim().length() == 0;
	}

	public static boolean isNotblank(String _s) {
		return !isblank(_s);
	}

	public static boolean isEmpty(String _s) {
		return _s == null || _s.length() == 0;
	}

	public static String toURLEncoded(String _s) {
		try {
			// Any failure, a null input included, gives "".
			return URLEncoder.encode(_s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 时间戳（毫秒）转为 yyyy-MM-dd HH:mm:ss；不是时间戳的原样返回。
	 */
	public static String toDateTime(String _time) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(_time.trim())));
		} catch (Exception e) {
			return _time == null ? "" : _time;
		}
	}
}
