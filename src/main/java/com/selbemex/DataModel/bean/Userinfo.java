/*
 * Plain holder of one user's profile: id, name and head, images as URLs and as decoded bitmaps,
 * personal and contact fields, and flags for the accounts that are bound. The app uses head as the
 * login passport: WTBWindow sends it with each request, MyTask puts it in the selbemex-passport
 * header, and mathFactory signs it together with the id. WTBWindow treats a user whose name is
 * blank as not logged in.
 */
package com.selbemex.DataModel.bean;

import android.graphics.Bitmap;

public class Userinfo {
	private String id;
	/**
	 * Passport string; a blank value means requests go out without the passport header.
	 */
	private String head;
	/**
	 * Checked for blankness before posting, liking or following.
	 */
	private String name;
	private String imageUrl;
	private String coverpath;
	/**
	 * The decoded bitmaps sit beside the coverpath and imageUrl strings, and each pair is set
	 * separately.
	 */
	private Bitmap coverImage;
	private Bitmap bitmapImage;
	private String sex;
	private String link;
	private String visited;
	/**
	 * One flag per account kind that can be bound; bindMobileNum holds the bound number.
	 */
	private boolean bindMobile;
	private boolean bindQQ;
	private boolean bindSina;
	private boolean bindWexin;
	private String bindMobileNum;
	private String address;
	private String birthday;
	private String telephone;
	private String qq;
	private String qian;
	private String realname;
	/**
	 * Kept as a string, as in Videoinfo.
	 */
	private String support;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCoverpath() {
		return coverpath;
	}

	public void setCoverpath(String coverpath) {
		this.coverpath = coverpath;
	}

	public Bitmap getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(Bitmap coverImage) {
		this.coverImage = coverImage;
	}

	public Bitmap getBitmapImage() {
		return bitmapImage;
	}

	public void setBitmapImage(Bitmap bitmapImage) {
		this.bitmapImage = bitmapImage;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setVisited(String visited) {
		this.visited = visited;
	}

	public boolean getBindMobile() {
		return bindMobile;
	}

	public void setBindMobile(boolean bindMobile) {
		this.bindMobile = bindMobile;
	}

	public boolean getBindQQ() {
		return bindQQ;
	}

	public void setBindQQ(boolean bindQQ) {
		this.bindQQ = bindQQ;
	}

	public boolean getBindSina() {
		return bindSina;
	}

	public void setBindSina(boolean bindSina) {
		this.bindSina = bindSina;
	}

	public boolean getBindWexin() {
		return bindWexin;
	}

	public void setBindWexin(boolean bindWexin) {
		this.bindWexin = bindWexin;
	}

	public void setBindMobileNum(String bindMobileNum) {
		this.bindMobileNum = bindMobileNum;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getQian() {
		return qian;
	}

	public void setQian(String qian) {
		this.qian = qian;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getSupport() {
		return support;
	}

	public void setSupport(String support) {
		this.support = support;
	}
}
