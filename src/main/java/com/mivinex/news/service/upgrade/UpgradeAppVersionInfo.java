/*
 * Latest version for one terminal type: a type, a download URL, an int versionCode and update
 * text, all with getters only.
 */
package com.mivinex.news.service.upgrade;

/**
 * 某一终端类型的最新版本
 */
public class UpgradeAppVersionInfo {

	private String type;
	private String URL;
	private int versionCode;
	private String update_info;

	public String getType() {
		return type;
	}

	public String getURL() {
		return URL;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getUpdate_info() {
		return update_info;
	}

}
