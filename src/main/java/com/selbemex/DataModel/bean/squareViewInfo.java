/*
 * Serializable record for one video item and its uploader: ids, names, a title, image URLs,
 * counters and a publish timestamp, each written through a setter and read back through its
 * matching getter. A fresh instance holds null strings and zero numbers until its setters run.
 */
package com.selbemex.DataModel.bean;

import java.io.Serializable;

public class squareViewInfo implements Serializable {

	 private String uid;//用户id
	 private String vid;//视频id
	 private String uname;//用户名称
	 private String title;//视频标题
	 /**
	  * The play, support and comment counts are kept as strings, so nothing here parses or checks
	  * them, and callers must convert them before doing arithmetic.
	  */
	 private String click;//视频播放数量
	 private String userImg;//用户头像url
	 private String supportCount;//支持数目
	 private String commentCount;//评论数目
	 private String videoImg;//视频预览图
	 private long pubDate;//发布时间戳
	 /**
	  * The code here gives type, acttype and time no fixed meaning, and each stays 0 until its
	  * setter runs.
	  */
	 private int type;
	 private int acttype;
	 private int time;

	public squareViewInfo() {
		super();
	}


	/**
	 * Accessors put the field name in lowercase after get or set, so tools that expect capitalised
	 * bean names will not match them.
	 */
	public String getuid() {
		return uid;
	}
	public void setuid(String _uid) {
		this.uid = _uid;
	}
	
	public String getvid() {
		return vid;
	}
	public void setvid(String _vid) {
		this.vid = _vid;
	}
	
	public 	String getuname() {
		return uname;
	}
	public void setuname(String _uname) {
		this.uname = _uname;
	}
	
	public String gettitle() {
		return title;
	}
	public void settitle(String _title) {
		this.title = _title;
	}
	
	public String getclick() {
		return click;
	}
	public void setclick(String _click) {
		this.click = _click;
	}
	
	public String getsupportCount() {
		return supportCount;
	}
	public void setsupportCount(String _supportCount) {
		this.supportCount = _supportCount;
	}
	public String getcommentCount() {
		return commentCount;
	}
	public void setcommentCount(String _commentCount) {
		this.commentCount = _commentCount;
	}
	
	public	String getuserImg() {
		return userImg;
	}
	public void setuserImg(String _userImg) {
		this.userImg = _userImg;
	}
	
	public	String getvideoImg() {
		return videoImg;
	}
	public void setvideoImg(String _videoImg) {
		this.videoImg = _videoImg;
	}

	public int gettype(){
		return type;
	}
	public void settype(int _type){
		this.type = _type;
	}

	public int getacttype(){ return acttype;}
	public void setacttype(int _acttype){this.acttype = _acttype;}

	public int gettime(){return time;}
	public void settime(int _time){this.time = _time;}

	public long getpubDate() {  return pubDate;}
	public void setpubDate(long _pubDate) {this.pubDate = _pubDate;}

}
