// Plain stand-in for the Umeng share SDK enum com.umeng.socialize.bean.SHARE_MEDIA.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
