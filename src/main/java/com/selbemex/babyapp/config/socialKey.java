/*
 * Keeps application identifiers and secrets for several social and feedback services as public
 * static strings; none is final, so any code can reassign them while the app runs.
 */
package com.selbemex.babyapp.config;

public class socialKey {

	public static String WXAppid="YOUR_WX_APP_ID";
	public static String WXAppSecret="YOUR_WX_APP_SECRET";

	public static String TXAppid="YOUR_TX_APP_ID";
	public static String TXAppSecret="YOUR_TX_APP_SECRET";

	public static String SinaAppid="YOUR_SINA_APP_ID";
	public static String SinaAppSecret="YOUR_SINA_APP_SECRET";

	public static String baichuanAppKey="YOUR_BAICHUAN_APP_KEY";
	public static String aliFeedBackAppKey="YOUR_ALI_FEEDBACK_APP_KEY";
	public static String aliFeedBackAppSecret="YOUR_ALI_FEEDBACK_APP_SECRET";

}
