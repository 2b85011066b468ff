/*
 * Serializable user record holding a result flag (isok) and message next to the id, login name,
 * display name and small image, all strings with getters only.
 */
package com.mivinex.news.data.model;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String isok;
	private String message;
	private String id;
	private String loginname;
	private String name;
	private String miniImg;

	public String getIsok() {
		return isok;
	}

	public String getMessage() {
		return message;
	}

	public String getId() {
		return id;
	}

	public String getLoginname() {
		return loginname;
	}

	public String getName() {
		return name;
	}

	public String getMiniImg() {
		return miniImg;
	}

}
