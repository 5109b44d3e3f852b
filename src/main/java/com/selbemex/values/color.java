/*
 * Fully opaque ARGB colour constants, set directly in code.
 */
package com.selbemex.values;

public class color {
	public static int color_darkgraybg = 0xff666666;
	public static int color_green = 0xff2eaa55;
	public static int color_orange = 0xffff8a00;
}
