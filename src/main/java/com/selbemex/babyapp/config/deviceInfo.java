/*
 * Process-wide static store for app and device facts: the version name read through the package
 * manager, the device token and request query suffix, storage roots, and phone model, SDK level
 * and SD card flag set by callers through setters. Nothing here fills itself in; each value stays
 * at its empty or zero default until a caller sets it.
 */
package com.selbemex.babyapp.config;

import android.content.Context;
import android.content.pm.PackageInfo;

import org.json.JSONObject;

public class deviceInfo {
	public static String appVersion = "";
	public static String device_token = "";
	/** Query part appended to requests, starting with "&"; see mathFactory.getDeviceToken. */
	public static String myToken = "";
	public static String cacheRoot = "";
	public static String dataRoot = "";
	private static String phoneModel = "";
	private static String brand = "";
	private static String osVer = "";
	private static int sdkVer = 0;
	private static boolean sdcard = false;
	private static JSONObject ipInfo = new JSONObject();

	private static PackageInfo packageInfo(Context _context) throws Exception {
		return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0);
	}

	/**
	 * Caches the version name in appVersion. If the package lookup throws, the last cached value
	 * is returned, which is the empty string before any successful call.
	 */
	public static String getVersion(Context _context) {
		try {
			appVersion = packageInfo(_context).versionName;
		} catch (Exception e) {
		}
		return appVersion;
	}

	/**
	 * Unlike getVersion this caches nothing, and a failed lookup yields 0.
	 */
	public static int getVersionCode(Context _context) {
		try {
			return packageInfo(_context).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getPhoneModel() {
		return phoneModel;
	}

	public static void setPhoneModel(String _model) {
		phoneModel = _model;
	}

	public static void setBrand(String _brand) {
		brand = _brand;
	}

	public static void setOsVer(String _osVer) {
		osVer = _osVer;
	}

	public static int getSdkVer() {
		return sdkVer;
	}

	public static void setSdkVer(int _sdkVer) {
		sdkVer = _sdkVer;
	}

	public static boolean getSdcard() {
		return sdcard;
	}

	public static void setSdcard(boolean _sdcard) {
		sdcard = _sdcard;
	}

	public static JSONObject getIpInfo() {
		return ipInfo;
	}
}
