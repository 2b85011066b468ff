/*
 * Holds one page of comments as a list of hot comments and a list of regular comments, with the
 * paging state beside them. Every field starts non-null, so the getters return empty values until
 * a setter replaces them.
 */
package com.mivinex.news.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 评论
 */
public class CommentInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<CommentItemInfo> hot = new ArrayList<CommentItemInfo>();
	private CommentPageInfo pager = new CommentPageInfo();
	private List<CommentItemInfo> data = new ArrayList<CommentItemInfo>();

	public List<CommentItemInfo> getHot() {
		return hot;
	}

	public void setHot(List<CommentItemInfo> hot) {
		this.hot = hot;
	}

	public CommentPageInfo getPager() {
		return pager;
	}

	public void setPager(CommentPageInfo pager) {
		this.pager = pager;
	}

	public List<CommentItemInfo> getData() {
		return data;
	}

	public void setData(List<CommentItemInfo> data) {
		this.data = data;
	}

}
