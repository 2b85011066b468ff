/*
 * Serializable news item with links, media fields and counts, all kept as strings. Only playUrl
 * has a setter, so a caller can replace it after the item is read.
 */
package com.mivinex.news.data.model;

import java.io.Serializable;

/**
 * 新闻
 */
public class Info implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String description;
	private String img;
	private String author;
	private String detailUrl;
	private String pageUrl;
	private String playUrl;
	/**
	 * The video flag and commentCount are strings, so callers compare or parse their text rather
	 * than using booleans or numbers.
	 */
	private String isContainVideo;
	private String target;
	private String addTime;
	private String commentCount;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getImg() {
		return img;
	}

	public String getAuthor() {
		return author;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	/**
	 * This is the only setter; the rest of the item stays as it was loaded.
	 */
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getIsContainVideo() {
		return isContainVideo;
	}

	public String getTarget() {
		return target;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getCommentCount() {
		return commentCount;
	}

}
