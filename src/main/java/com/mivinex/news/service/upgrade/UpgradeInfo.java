/*
 * Upgrade description: a package name, a text and the list of per-terminal versions, which starts
 * empty when built with new.
 */
package com.mivinex.news.service.upgrade;

import java.util.ArrayList;
import java.util.List;

/**
 * 升级信息
 */
public class UpgradeInfo {

	private String packageName;
	private String description;
	private List<UpgradeAppVersionInfo> data = new ArrayList<UpgradeAppVersionInfo>();

	public String getPackageName() {
		return packageName;
	}

	public String getDescription() {
		return description;
	}

	public List<UpgradeAppVersionInfo> getData() {
		return data;
	}

}
