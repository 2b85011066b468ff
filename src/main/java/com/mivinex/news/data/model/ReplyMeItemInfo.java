/*
 * Serializable reply-to-me item carrying the comment being answered and where it sits (infoId,
 * page, currentIndex). It also holds an isCheck flag that starts false.
 */
package com.mivinex.news.data.model;

import java.io.Serializable;

/**
 * 回复我的条目
 */
public class ReplyMeItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String infoId;
	/**
	 * Page and index are strings, so callers parse them before using them as numbers.
	 */
	private String page;
	private String currentIndex;
	private String detailUrl;
	private String memberIcon;
	private String memberName;
	private String addTime;
	private String content;
	// 被回复的我的评论
	private CommentItemInfo reply;
	/**
	 * The only mutable field, used as a selection mark through isCheck and setCheck.
	 */
	private boolean isCheck = false;

	public String getId() {
		return id;
	}

	public String getInfoId() {
		return infoId;
	}

	public String getPage() {
		return page;
	}

	public String getCurrentIndex() {
		return currentIndex;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public String getMemberIcon() {
		return memberIcon;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getContent() {
		return content;
	}

	public CommentItemInfo getReply() {
		return reply;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

}
