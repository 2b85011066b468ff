/*
 * Serializable comment record whose reply is another CommentItemInfo, so a comment and the comment
 * it answers form a chain that serialization writes out whole.
 */
package com.mivinex.news.data.model;

import java.io.Serializable;

/**
 * 评论条目
 */
public class CommentItemInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String memberId;
	private String memberName;
	private String memberIcon;
	private String content;
	private String addTime;
	/**
	 * Like addTime, the praise count is a string, so callers parse it before doing arithmetic.
	 */
	private String praiseNum;
	// 被回复的评论
	private CommentItemInfo reply;

	public String getId() {
		return id;
	}

	public String getMemberId() {
		return memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getMemberIcon() {
		return memberIcon;
	}

	public String getContent() {
		return content;
	}

	public String getAddTime() {
		return addTime;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public CommentItemInfo getReply() {
		return reply;
	}

}
