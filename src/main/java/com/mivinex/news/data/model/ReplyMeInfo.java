/*
 * Holds one page of reply items with its paging state, and both fields start non-null so a freshly
 * built instance can be read without null checks.
 */
package com.mivinex.news.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 回复列表
 */
public class ReplyMeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private CommentPageInfo pager = new CommentPageInfo();
	private List<ReplyMeItemInfo> data = new ArrayList<ReplyMeItemInfo>();

	public CommentPageInfo getPager() {
		return pager;
	}

	public void setPager(CommentPageInfo pager) {
		this.pager = pager;
	}

	public List<ReplyMeItemInfo> getData() {
		return data;
	}

	public void setData(List<ReplyMeItemInfo> data) {
		this.data = data;
	}
}
