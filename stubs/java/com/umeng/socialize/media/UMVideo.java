// Plain stand-in for the Umeng share SDK class com.umeng.socialize.media.UMVideo (type only).
package com.umeng.socialize.media;

public class UMVideo {
}
