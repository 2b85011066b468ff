/*
 * Stand-in for JPush's JPushInterface (the push service can't be had here): the notification
 * extra names a pushed item's intent carries, and no-op lifecycle calls.
 */
package cn.jpush.android.api;

import android.app.Activity;
import android.content.Context;

public final class JPushInterface {

    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    /**
     * A no-op in this stub; the real init starts the push service.
     */
    public static void init(Context context) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
