/*
 * Serializable column description with getters only, so its fields are filled only by
 * deserialization or reflection.
 */
package com.mivinex.news.data.model;

import java.io.Serializable;

/**
 * 栏目
 */
public class CategoryInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String folder;
	private String layout;
	private String url;
	/**
	 * hasContent and hasChildren are strings rather than booleans, so callers compare text.
	 */
	private String hasContent;
	private String hasChildren;

	public String getName() {
		return name;
	}

	public String getFolder() {
		return folder;
	}

	public String getLayout() {
		return layout;
	}

	public String getUrl() {
		return url;
	}

	public String getHasContent() {
		return hasContent;
	}

	public String getHasChildren() {
		return hasChildren;
	}

}
