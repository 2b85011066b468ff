/*
 * Share content built from a share text, app name, image path and link; the constructor derives
 * the title, comment, title link and Wechat link from these, and only the activity and context can
 * be set later.
 */
package com.mivinex.news.share.onekeyshare;

import android.app.Activity;
import android.content.Context;

/**
 * 分享内容：由分享文字、应用名、图片地址和链接地址得出各平台所需的全部字段。
 * The share text is also the title and the comment; the link is also the title link and the
 * Wechat link.
 */
public class ShareModel {
    private Activity activity;
    private Context context;
    private String title;
    private String titleUrl;
    private String text;
    private String imagePath;
    private String wxUrl;
    private String comment;
    private String app_name;
    private String siteUrl;

    /**
     * With text "News" and link L, getTitle, getText and getComment all return "News", while
     * getTitleUrl, getWxUrl and getSiteUrl all return L.
     */
    public ShareModel(String text, String appName, String imagePath, String siteUrl) {
        this.title = text;
        this.titleUrl = siteUrl;
        this.text = text;
        this.imagePath = imagePath;
        this.wxUrl = siteUrl;
        this.comment = text;
        this.app_name = appName;
        this.siteUrl = siteUrl;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Activity and context start null and are only set through these setters.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public String getText() {
        return text;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getWxUrl() {
        return wxUrl;
    }

    public String getComment() {
        return comment;
    }

    public String getApp_name() {
        return app_name;
    }

    public String getSiteUrl() {
        return siteUrl;
    }
}
