package com.selbemex.values;

/**
 * Screen metrics, filled by splashActivity; the scales are relative to a 640x960 design.
 */
public class dimens {
	public static int curWidth = 640;
	public static int curHeight = 960;
	public static int topBarHeight = 0;
	public static Double appScale = 1.0;
	public static Double appScaleH = 1.0;
}
