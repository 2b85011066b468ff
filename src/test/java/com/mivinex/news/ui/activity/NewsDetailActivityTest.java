/*
 * Tests NewsDetailActivity through the JavaScript interface it registers on its WebView under
 * "itvision". First the page hands over two picture URLs, then asks for a picture index past them
 * and for a valid one, and the picture viewer popup is checked each time. It then checks that
 * finishing the screen removes its observer from the static publishObservable. A second test
 * covers the screen with another activity while the detail loads and checks the detail is shown on
 * return.
 */
package com.mivinex.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.mivinex.news.Host;
import com.mivinex.news.dianli.R;
import com.mivinex.news.javascript.JavaScriptInterface;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The picture viewer opens only at a picture the page has handed over; the closed screen leaves the static observable;
 * a detail that arrives while the screen is covered is shown when the user is back.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    @Test
    public void aTapBeyondThePicturesOfThePageOpensNoViewer() throws Exception {
        int port = Host.startServer();
        Host host = new Host();
        NewsDetailActivity detail = (NewsDetailActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(),
                NewsDetailActivity.class).putExtra("urlPath", "detail/1201.json"), -1);
        assertTrue(host.until(() -> detail.findViewById(R.id.webView) != null, 10000));
        JavaScriptInterface page = (JavaScriptInterface) shadowOf((WebView) detail.findViewById(R.id.webView))
                .getJavascriptInterface("itvision");
        String img = "http://127.0.0.1:" + port + "/img/";
        // The page hands over its pictures as one comma-separated string, here two URLs on the
        // stub server.
        page.getAllWebViewImags(img + "pic4.png," + img + "article2.png");
        // The index is zero-based (index 1 shows "2/2"), so with two pictures index 2 is past the
        // end and must open nothing.
        page.playImageOnAndroid(2);
        host.settle(300);
        PopupWindow viewer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Either no popup was ever created or the latest one is not showing.
        assertFalse(viewer != null && viewer.isShowing());
        page.playImageOnAndroid(1);
        host.settle(300);
        viewer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(viewer.isShowing());
        // The viewer's counter reads position/total: the second of two pictures.
        assertEquals(Arrays.asList("2/2"), Host.visibleTexts(viewer.getContentView()));

        detail.finish();
        host.settle(100);
        // A finished screen must leave no observers on the static observable.
        assertEquals(0, NewsDetailActivity.publishObservable.countObservers());
    }

    @Test
    public void aDetailArrivingWhileTheScreenIsCoveredIsShownWhenBack() throws Exception {
        Host.startServer();
        Host host = new Host();
        NewsDetailActivity detail = (NewsDetailActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(),
                NewsDetailActivity.class).putExtra("urlPath", "detail/1201.json"), -1);
        // Launched from the detail screen, so the detail is covered while its data is still
        // loading.
        Activity cover = host.launch(new Intent(detail, AboutUsActivity.class), -1);
        // The bottom bar becoming visible marks the detail's arrival while the screen is covered.
        assertTrue(host.until(() -> detail.findViewById(R.id.news_detail_buttom).getVisibility() == View.VISIBLE, 10000));
        cover.finish();
        // Once the cover is finished, the detail should be on top with its WebView present.
        assertTrue(host.until(() -> host.top() == detail && detail.findViewById(R.id.webView) != null, 10000));
    }
}
