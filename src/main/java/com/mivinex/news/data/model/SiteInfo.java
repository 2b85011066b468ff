/*
 * Carries a site's settings as string fields: name, logos, layout, description, icon, share text,
 * and URLs for upgrade, service, agreement and web download. They are filled through setters and
 * read through getters. Only getServiceUrl does more than return its field, because when the field
 * is empty it reads a saved value from the application's SharedPreferences. The class is
 * Serializable, so an instance can be passed on or stored whole.
 */
package com.mivinex.news.data.model;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.mivinex.news.base.ITVApplication;

import java.io.Serializable;

/**
 * 本台信息
 */
public class SiteInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String sourcepath;
	private String isdefault;
	private String layout;
	private String mobileurl;
	private String logo;
	private String welcomeLogo;
	private String upgradeUrl;
	private String description;
	private String serviceUrl;
	private String agreementUrl;
	private String webDownloadUrl;
	private String icon;
	private String versionlogo;
	private String sharetext;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSourcepath() {
		return sourcepath;
	}

	public void setSourcepath(String sourcepath) {
		this.sourcepath = sourcepath;
	}

	public String getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}

	public String getLayout() {
		return layout;
	}

	public void setLayout(String layout) {
		this.layout = layout;
	}

	public String getMobileurl() {
		return mobileurl;
	}

	public void setMobileurl(String mobileurl) {
		this.mobileurl = mobileurl;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getWelcomeLogo() {
		return welcomeLogo;
	}

	public void setWelcomeLogo(String welcomeLogo) {
		this.welcomeLogo = welcomeLogo;
	}

	public String getUpgradeUrl() {
		return upgradeUrl;
	}

	public void setUpgradeUrl(String upgradeUrl) {
		this.upgradeUrl = upgradeUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Falls back to the "server_url" preference whenever the field is null or empty, and stores
	 * what it read in the field. If the preference is also absent, the result is "" and the next
	 * call reads the preferences again.
	 */
	public String getServiceUrl() {
		if(TextUtils.isEmpty(serviceUrl)){
			// ITVApplication.sharedPreferences is a static field read directly, so it must be set
			// before this call or getString throws NullPointerException.
			SharedPreferences sharedPreferences = ITVApplication.sharedPreferences;
			serviceUrl = sharedPreferences.getString("server_url", "");
		}
		return serviceUrl;
	}

	public void setServiceUrl(String serviceUrl) {
		this.serviceUrl = serviceUrl;
	}

	public String getAgreementUrl() {
		return agreementUrl;
	}

	public void setAgreementUrl(String agreementUrl) {
		this.agreementUrl = agreementUrl;
	}

	public String getWebDownloadUrl() {
		return webDownloadUrl;
	}

	public void setWebDownloadUrl(String webDownloadUrl) {
		this.webDownloadUrl = webDownloadUrl;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getVersionlogo() {
		return versionlogo;
	}

	public void setVersionlogo(String versionlogo) {
		this.versionlogo = versionlogo;
	}

	public String getSharetext() {
		return sharetext;
	}

	public void setSharetext(String sharetext) {
		this.sharetext = sharetext;
	}
	
	
}
