/*
 * Serializable holder of one comment count, kept as a string and read only.
 */
package com.mivinex.news.data.model;

import java.io.Serializable;

/**
 * 评论数
 */
public class CommentCount implements Serializable {

	private static final long serialVersionUID = 1L;

	private String count;

	public String getCount() {
		return count;
	}

}
