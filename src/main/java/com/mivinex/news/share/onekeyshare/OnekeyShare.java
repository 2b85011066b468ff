/*
 * Collects share content through setters into one ShareParams, then show opens a list of
 * platforms. The chosen row index picks a platform name, the optional customize callback may edit
 * the parameters, and the platform shares them with this object as its listener. Complete, error
 * and cancel each post one notification using mContext, so show must be called before any result
 * can arrive, and setNotification sets its icon and title.
 */
package com.mivinex.news.share.onekeyshare;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import com.mivinex.news.dianli.R;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

/**
 * 一键分享：弹出分享平台选择框，把设置的内容分享到选中的平台，分享结果显示在通知栏。
 * The ShareContentCustomizeCallback may change the parameters for the chosen platform just
 * before they are shared.
 */
public class OnekeyShare implements PlatformActionListener {
    /**
     * Platforms offered, in the order of the labels in R.array.onekeyshare_platform_labels.
     */
    private static final String[] PLATFORM_NAMES = {QQ.NAME, SinaWeibo.NAME, "WechatMoments"};
    /**
     * Channel id used on API 26 and later; createNotificationChannel with an existing id leaves
     * the channel as it is.
     */
    private static final String NOTIFICATION_CHANNEL = "onekeyshare";
    /**
     * Every result uses the same id, so a newer result notification replaces the previous one.
     */
    private static final int NOTIFICATION_ID = 0x5348;

    /**
     * Set only in show; the result callbacks use it, so they need show to have been called first.
     */
    private Context mContext;
    /**
     * Zero unless setNotification was called.
     */
    private int notifyIcon;
    private String notifyTitle;
    /** What is shared, as set; the chooser shares it once. */
    private Platform.ShareParams params = new Platform.ShareParams();
    /**
     * Optional; when null, the parameters are shared exactly as set.
     */
    private ShareContentCustomizeCallback customizeCallback;

    /**
     * Sharing goes through the platform's share call only; no authorization screen is shown, so
     * there is no single sign-on to turn off.
     */
    public void disableSSOWhenAuthorize() {
    }

    /**
     * There is no edit page: the content is always shared as set, right after a platform is
     * chosen.
     */
    public void setSilent(boolean silent) {
    }

    /**
     * Icon and title of the notification that reports the share result.
     */
    public void setNotification(int icon, String title) {
        this.notifyIcon = icon;
        this.notifyTitle = title;
    }

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setComment(String comment) {
        params.setComment(comment);
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void setSiteUrl(String siteUrl) {
        params.setSiteUrl(siteUrl);
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    /**
     * 显示分享平台选择框
     */
    public void show(Context context) {
        // The application context outlives the dialog's activity, so results that arrive after it
        // closes can still post a notification.
        mContext = context.getApplicationContext();
        new AlertDialog.Builder(context)
                .setTitle(R.string.onekeyshare_title)
                .setItems(R.array.onekeyshare_platform_labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row index picks the platform by position, so the labels array must
                        // list exactly these three platforms in this order.
                        share(PLATFORM_NAMES[which]);
                    }
                })
                .setNegativeButton(R.string.onekeyshare_cancel, null)
                .show();
    }

    private void share(String platformName) {
        Platform platform = ShareSDK.getPlatform(platformName);
        // The callback gets the shared params object itself, so its changes also stay for later
        // shares from this instance.
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }
        // The listener is set before share so the result callbacks come back to this object.
        platform.setPlatformActionListener(this);
        platform.share(params);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        showNotification(mContext.getString(R.string.onekeyshare_completed));
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        showNotification(mContext.getString(R.string.onekeyshare_failed));
    }

    @Override
    public void onCancel(Platform platform, int action) {
        showNotification(mContext.getString(R.string.onekeyshare_canceled));
    }

    private void showNotification(String message) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        // API 26 and later require a channel for the notification; older versions build without
        // one.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    mContext.getString(R.string.onekeyshare_title), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(mContext, NOTIFICATION_CHANNEL);
        } else {
            builder = new Notification.Builder(mContext);
        }
        builder.setSmallIcon(notifyIcon)
                .setContentTitle(notifyTitle)
                .setContentText(message)
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
