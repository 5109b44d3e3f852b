/*
 * Plain holder of one list row, used for videos, comments and participants alike, so which fields
 * are filled depends on the list. In WTBWindow, videoid is the video to play in a video list and
 * the comment id to like in a comment list, id is the user to open or follow, and user is the
 * row's author.
 */
package com.selbemex.DataModel.bean;

public class Videoinfo {
	private String videoid;
	private String id;
	private String videoName;
	private String videoImgurl;
	private String title;
	/**
	 * upstate has two meanings in WTBWindow: "true" marks a comment already liked, and "0" or "1"
	 * marks a follow state that a tap flips.
	 */
	private String upstate;
	private String addresspath;
	private String videotime;
	private String clicknum;
	private String content;
	/**
	 * Parsed with Integer.parseInt when a like is added, so it must hold a plain integer.
	 */
	private String support;
	private String source;
	/**
	 * The author, whose id opens the personal page when the avatar is tapped.
	 */
	private Userinfo user;
	/**
	 * Set locally once the current user likes the row, so a second tap is refused before the
	 * server answers.
	 */
	private boolean issupport;
	private boolean hot;
	private boolean digg;
	private boolean bury;
	private boolean isstore;
	private int index;
	private String isok;
	private String jindu;
	private String size;
	private String videotimelength;

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoImgurl() {
		return videoImgurl;
	}

	public void setVideoImgurl(String videoImgurl) {
		this.videoImgurl = videoImgurl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUpstate() {
		return upstate;
	}

	public void setUpstate(String upstate) {
		this.upstate = upstate;
	}

	public String getAddresspath() {
		return addresspath;
	}

	public void setAddresspath(String addresspath) {
		this.addresspath = addresspath;
	}

	public String getVideotime() {
		return videotime;
	}

	public void setVideotime(String videotime) {
		this.videotime = videotime;
	}

	public String getClicknum() {
		return clicknum;
	}

	public void setClicknum(String clicknum) {
		this.clicknum = clicknum;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSupport() {
		return support;
	}

	public void setSupport(String support) {
		this.support = support;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public Userinfo getUser() {
		return user;
	}

	public void setUser(Userinfo user) {
		this.user = user;
	}

	public boolean getIssupport() {
		return issupport;
	}

	public void setIssupport(boolean issupport) {
		this.issupport = issupport;
	}

	public boolean getHot() {
		return hot;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}

	public boolean getDigg() {
		return digg;
	}

	public void setDigg(boolean digg) {
		this.digg = digg;
	}

	public boolean getBury() {
		return bury;
	}

	public void setBury(boolean bury) {
		this.bury = bury;
	}

	public boolean getIsstore() {
		return isstore;
	}

	public void setIsstore(boolean isstore) {
		this.isstore = isstore;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getIsok() {
		return isok;
	}

	public void setIsok(String isok) {
		this.isok = isok;
	}

	public String getJindu() {
		return jindu;
	}

	public void setJindu(String jindu) {
		this.jindu = jindu;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getVideotimelength() {
		return videotimelength;
	}

	public void setVideotimelength(String videotimelength) {
		this.videotimelength = videotimelength;
	}
}
