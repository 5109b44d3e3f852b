package com.selbemex.net;

import android.webkit.CookieManager;

import com.selbemex.Common.Stringcommon;

/**
 * Hands the passport to the web pages the app opens, as a cookie on the API root.
 */
public class cookieCenter {

	public static void makeCookie(String _head) {
		try {
			if (Stringcommon.isNotblank(httpData.rootUrl)) {
				CookieManager.getInstance().setCookie(httpData.rootUrl, "selbemex-passport=" + _head);
			}
		} catch (Exception e) {
		}
	}
}
