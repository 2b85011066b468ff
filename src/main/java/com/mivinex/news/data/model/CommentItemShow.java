/*
 * Wraps either a comment or a section heading as one row type, tagged by type, and keeps a praise
 * flag and count that can change on the row without touching the wrapped comment.
 */
package com.mivinex.news.data.model;

public class CommentItemShow {
	public static final int ITEM = 0;
	/**
	 * SECTION is ITEM + 1, which is 1, so the two row kinds get distinct values.
	 */
	public static final int SECTION = ITEM + 1;
	// SECTION的title
	public final String title;
	public final int type;
	// type为ITEM的实体类
	private CommentItemInfo commentItemInfo;
	// 点赞标示
	private boolean hadPraise = false;
	private String praiseNum = "";

	public CommentItemShow(int type, String title) {
		this.type = type;
		this.title = title;
	}

	/**
	 * Copies the comment's praise count when the row is built, and a null argument throws here
	 * because its getter is called.
	 */
	public CommentItemShow(CommentItemInfo commentItemInfo) {
		this.type = CommentItemShow.ITEM;
		this.title = "";
		this.commentItemInfo = commentItemInfo;
		this.praiseNum = commentItemInfo.getPraiseNum();
	}

	public CommentItemInfo getCommentItemInfo() {
		return commentItemInfo;
	}

	public boolean isHadPraise() {
		return hadPraise;
	}

	public void setHadPraise(boolean had) {
		hadPraise = had;
	}

	public String getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(String num) {
		praiseNum = num;
	}
}
