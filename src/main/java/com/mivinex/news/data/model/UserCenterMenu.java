/*
 * Pairs a TypedArray of icons with an array of titles; the getters return the same objects passed
 * in, and nothing checks that the two have equal length.
 */
package com.mivinex.news.data.model;

import android.content.res.TypedArray;

/**
 * 用户中心菜单
 */
public class UserCenterMenu {

	private TypedArray icons;
	private String[] title;

	public UserCenterMenu(TypedArray icons, String[] title) {
		this.icons = icons;
		this.title = title;
	}

	public String[] getTitle() {
		return title;
	}

	public TypedArray getIcons() {
		return icons;
	}

}
