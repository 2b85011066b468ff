/*
 * Stand-in for ShareSDK's Platform (a QQ / Sina Weibo account and its sharing service, which can't
 * be had here). showUser() signs in with the account set by the system properties
 * stub.share.userId, stub.share.userName and stub.share.userIcon and reports onComplete with
 * ACTION_USER_INFOR; with no stub.share.userId it reports onError. share() completes with
 * onComplete and ACTION_SHARE. The listener is called on the main thread.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /** What is shared; the fields are set by the share panel and its customize callback. */
    public static class ShareParams {
        private String title;
        private String titleUrl;
        private String text;
        private String imageUrl;
        private String url;
        private String comment;
        private String site;
        private String siteUrl;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setSiteUrl(String siteUrl) {
            this.siteUrl = siteUrl;
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mName;
    private final PlatformDb mDb = new PlatformDb();
    private PlatformActionListener mListener;

    Platform(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public PlatformDb getDb() {
        return mDb;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    /** Signs the account out. */
    public void removeAccount() {
        mDb.userId = null;
        mDb.userName = null;
        mDb.userIcon = null;
    }

    /** Signs in (when not signed in) and reports the user's information. */
    public void showUser(String account) {
        // The account argument is ignored here; the real Platform looks that account up.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDb.userId == null) {
                    mDb.userId = System.getProperty("stub.share.userId");
                    mDb.userName = System.getProperty("stub.share.userName");
                    mDb.userIcon = System.getProperty("stub.share.userIcon");
                }
                if (mListener == null) {
                    return;
                }
                if (mDb.userId == null) {
                    mListener.onError(Platform.this, ACTION_USER_INFOR,
                            new Throwable("no account set (stub.share.userId)"));
                    return;
                }
                HashMap<String, Object> res = new HashMap<String, Object>();
                res.put("id", mDb.userId);
                res.put("nickname", mDb.userName);
                res.put("icon", mDb.userIcon);
                mListener.onComplete(Platform.this, ACTION_USER_INFOR, res);
            }
        });
    }

    /**
     * The params are ignored and success is always reported, unlike the real service, which sends
     * them and can report onError or onCancel.
     */
    public void share(ShareParams params) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }
}
