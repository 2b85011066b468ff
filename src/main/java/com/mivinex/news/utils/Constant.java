package com.mivinex.news.utils;

import com.mivinex.news.data.model.SiteInfo;

/**
 * 全局变量
 */
public class Constant {

	/** 认证服务器地址(以"/"结尾), 由ITVApplication从配置或sharedPreferences "auth_url"读取 */
	public static String AUTH_URL = "";

	/** 当前本台 */
	public static SiteInfo CURRENT_SITE;

	/** 是否已登录 */
	public static boolean hadLogIn = false;

	/** 未读回复数, ""表示没有 */
	public static String replyMeNum = "";

}
