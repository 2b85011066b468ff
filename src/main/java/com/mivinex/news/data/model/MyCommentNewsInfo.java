/*
 * Serializable page of commented news: paging totals plus the list of items.
 */
package com.mivinex.news.data.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我评论过的新闻
 */
public class MyCommentNewsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Both fields start non-null when built with new, so callers may read them without null checks
	 * in that case.
	 */
	private CommentPageInfo pager = new CommentPageInfo();
	private List<Info> data = new ArrayList<Info>();

	public CommentPageInfo getPager() {
		return pager;
	}

	public List<Info> getData() {
		return data;
	}

}
