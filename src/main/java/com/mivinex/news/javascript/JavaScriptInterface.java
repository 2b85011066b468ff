/*
 * Bridges calls from a WebView page's JavaScript to native code: each annotated method forwards
 * its argument to a single registered JavaScriptCallBackListener, which must be set through
 * setJavaScriptCallBackListener before any call has an effect.
 */
package com.mivinex.news.javascript;

import android.webkit.JavascriptInterface;

public class JavaScriptInterface {

    @JavascriptInterface
    public void playVideoOnAndroid(String url) {
        if (url != null && callBack != null) {
            callBack.playVideoOnAndroid(url);
        }
    }

    @JavascriptInterface
    public void openDetailOnAndroid(String detailUrl) {//实现任意文章或图集的打开
        if (detailUrl != null && callBack != null) {
            callBack.openDetailOnAndroid(detailUrl);
        }
    }

    @JavascriptInterface
    public void getAllWebViewImags(String imgs) {
        if (imgs != null && callBack != null) {
            callBack.getAllWebViewImags(imgs);
        }
    }

    @JavascriptInterface
    public void playImageOnAndroid(int index) {
        if (callBack != null) {
            callBack.playImageOnAndroid(index);
        }
    }

    @JavascriptInterface
    public void openBrowserOnAndroid(String detailUrl) {
        if (detailUrl != null && callBack != null) {
            callBack.openBrowserOnAndroid(detailUrl);
        }
    }

    /**
     * Always answers true, so the page can call it to learn that the bridge is attached.
     */
    @JavascriptInterface
    public boolean checkNewsLoaded() {
        return true;
    }

    private JavaScriptCallBackListener callBack;

    public void setJavaScriptCallBackListener(JavaScriptCallBackListener callBack) {
        this.callBack = callBack;
    }

    public interface JavaScriptCallBackListener {
        void playVideoOnAndroid(String url);

        void openDetailOnAndroid(String detailUrl);

        void playImageOnAndroid(int index);

        void getAllWebViewImags(String imgs);

        void openBrowserOnAndroid(String detailUrl);
    }
}
