package com.mivinex.news.utils;

import android.os.Environment;

import java.io.File;

/**
 * 服务器接口地址. 列表、栏目等静态数据在认证服务器(Constant.AUTH_URL)下, 会员、评论等服务在本台的
 * 服务地址(sharedPreferences "server_url")下; 两者都以"/"结尾.
 */
public class WSConfig {

	/** 往事页面 */
	public static String URL_WANG_SHI = Constant.AUTH_URL + "page/wangshi.html";

	/** 下载缓存目录(不以"/"结尾) */
	public static String DIR_CACHE = Environment.getExternalStorageDirectory().getPath() + "/dianli/cache";

	static {
		new File(DIR_CACHE).mkdirs();
	}

	private static String getServiceUrl() {
		return Utility.getUrl("server_url");
	}

	public static String getAllSiteInfoUrl() {
		return Constant.AUTH_URL + "site/list.json";
	}

	public static String getAllChannelInfoUrl() {
		return Constant.AUTH_URL + "channel/list.json";
	}

	public static String getAllCategoryInfoUrl(String folder) {
		return Constant.AUTH_URL + "channel/" + folder + "/list.json";
	}

	/** 第N页(N>=1)为 index_N.html, 见 Utility.getPageUrl */
	public static String getAllNewsListInfoUrl(String folder) {
		return Constant.AUTH_URL + "news/" + folder + "/index.html";
	}

	public static String getSearchUrl() {
		return getServiceUrl() + "search";
	}

	public static String getRegisterUrl() {
		return getServiceUrl() + "member/register";
	}

	public static String getLoginUrl() {
		return getServiceUrl() + "member/login";
	}

	public static String getLogoutUrl() {
		return getServiceUrl() + "member/logout";
	}

	public static String getThirdPartyUrl() {
		return getServiceUrl() + "member/thirdLogin";
	}

	public static String getNewsCommentAddUrl() {
		return getServiceUrl() + "comment/add";
	}

	public static String getNewsCommentUrl() {
		return getServiceUrl() + "comment/list";
	}

	public static String getNewsCommentCountUrl() {
		return getServiceUrl() + "comment/count";
	}

	public static String getNewsCommentPraiseAddUrl() {
		return getServiceUrl() + "comment/praise";
	}

	public static String getReplyMeUrl() {
		return getServiceUrl() + "comment/replyMe";
	}

	public static String getMyCommnetNewsUrl() {
		return getServiceUrl() + "comment/myNews";
	}

	public static String getCommentDelUrl() {
		return getServiceUrl() + "comment/delete";
	}

	public static String getFeedBackUrl() {
		return getServiceUrl() + "feedback";
	}

	/** 调用处在后面接上用户id */
	public static String getHeadImageUploadUrl() {
		return getServiceUrl() + "member/uploadHead?memberId=";
	}

}
