/*
 * One page of a listing: records plus total count and page count, both strings; WTBWindow parses
 * totalCount and derives the page count itself.
 */
package com.selbemex.DataModel.bean;

import java.util.List;

public class VideosLooked {
	private List<Videoinfo> records;
	private String totalCount;
	private String totalPage;

	public List<Videoinfo> getRecords() {
		return records;
	}

	public void setRecords(List<Videoinfo> records) {
		this.records = records;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getTotalPage() {
		return totalPage;
	}

	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}
}
