/*
 * Stand-in for Xinhua analytics' AnalyticsAgent (the analytics service can't be had here): every
 * report is dropped.
 */
package org.xinhua.analytics.analytics;

import android.content.Context;

public final class AnalyticsAgent {

    private AnalyticsAgent() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void setAppID(Context context, String appId) {
    }

    public static void setAppKey(Context context, String appKey) {
    }

    public static void setAppStoreID(Context context, String appStoreId) {
    }

    public static void startWithAppKey(Context context) {
    }

    public static void setUserId(Context context, String userId) {
    }

    public static void setUserName(Context context, String userName) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }

    public static void setEvent(Context context, BeHaviorInfo info) {
    }
}
