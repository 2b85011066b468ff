/*
 * Serializable paging totals, the page count and the item count, both kept as strings and read
 * only.
 */
package com.mivinex.news.data.model;

import java.io.Serializable;

/**
 * 分页信息
 */
public class CommentPageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String totalPage;
	private String totalCount;

	public String getTotalPage() {
		return totalPage;
	}

	public String getTotalCount() {
		return totalCount;
	}

}
