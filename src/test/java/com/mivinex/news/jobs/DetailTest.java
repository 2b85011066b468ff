/*
 * Exercises the news detail screen under Robolectric against the local test server from
 * Host.startServer: opening it from a push, its page and comment count, the picture viewer fed
 * through the page's JavaScript bridge, and the reading-settings popup. openCompanyNews walks from
 * home to the first company news, and read fetches server content directly so the UI can be
 * compared with it. Loads is a WebView shadow recording every URL loaded, so one test can look
 * back past the last load.
 */
package com.mivinex.news.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import cn.jpush.android.api.JPushInterface;

import com.mivinex.news.Host;
import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.dianli.R;
import com.mivinex.news.javascript.JavaScriptInterface;
import com.mivinex.news.ui.activity.CategoryListActivity;
import com.mivinex.news.ui.activity.InitActivity;
import com.mivinex.news.ui.activity.NewsDetailActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** Job 2: a pushed news item opens its detail; job 6: the detail's page, comment count and pictures; job 7: its reading settings. */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {

    @Test
    public void aPushedNewsItemOpensItsDetail() throws Exception {
        Host.startServer();
        // The main screen is reached first, so the push arrives while the app is already running.
        new Host().toMain();
        // The intent carries the extras a notification open would; EXTRA_EXTRA is JSON whose url
        // names detail 1102, whose page the detail must then load.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), InitActivity.class)
                .putExtra(JPushInterface.EXTRA_TITLE, "新疆电力")
                .putExtra(JPushInterface.EXTRA_MESSAGE, "哈密—重庆特高压直流工程加快建设")
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"url\": \"detail/1102.json\"}");
        Host host = new Host();
        host.launch(push, -1);
        NewsDetailActivity detail = host.waitFor(NewsDetailActivity.class, 10000);
        assertTrue(host.until(() -> detail.findViewById(R.id.webView) != null, 10000));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/page/1102.html"));
    }

    @Test
    public void theDetailShowsItsPageAndCommentCountAndItsPicturesFullScreen() throws Exception {
        int port = Host.startServer();
        Host host = new Host();
        NewsDetailActivity detail = openCompanyNews(host);
        WebView web = (WebView) detail.findViewById(R.id.webView);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page.endsWith("/page/1101.html"));
        // The server's count, reduced to its digits, must appear among the detail's visible texts
        // within 5 s.
        String count = read("http://127.0.0.1:" + port + "/service/comment/count?infoIds=1101").replaceAll("\\D", "");
        assertTrue(host.until(() -> Host.visibleTexts(detail.getWindow().getDecorView()).contains(count), 5000));

        // The page's script hands its pictures to the app and a tap on the first one opens it.
        List<String> pictures = new ArrayList<>();
        // The picture addresses are taken from the page's HTML itself, which must hold exactly
        // two.
        Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(read(page));
        while (img.find()) {
            pictures.add(img.group(1));
        }
        assertEquals(2, pictures.size());
        // "itvision" is the name under which the app registered its bridge object.
        JavaScriptInterface js = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("itvision");
        // Plays the page script's part: all picture addresses joined by commas, then a tap on
        // index 0.
        js.getAllWebViewImags(String.join(",", pictures));
        js.playImageOnAndroid(0);
        host.settle(300);
        PopupWindow viewer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(viewer.isShowing());
        // The viewer's only visible text is its position, index plus one over the count, so 0 of 2
        // reads "1/2".
        assertEquals(Arrays.asList("1/2"), Host.visibleTexts(viewer.getContentView()));
        ViewPager pager = (ViewPager) viewer.getContentView().findViewById(R.id.news_detail_picture_content);
        pager.beginFakeDrag();
        // A leftward drag over 60 percent of the width moves to the next picture; the settle lets
        // the scroll end.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        host.settle(1000);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(Arrays.asList("2/2"), Host.visibleTexts(viewer.getContentView()));
    }

    /** Robolectric's WebView, keeping every address loaded into it. */
    @Implements(WebView.class)
    public static class Loads extends ShadowWebView {
        final List<String> loads = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            loads.add(url);
            super.loadUrl(url);
        }
    }

    @Test
    @Config(shadows = Loads.class)
    public void theSettingsChangeTextSizeBrightnessAndNightModeOfThePage() throws Exception {
        Host.startServer();
        Host host = new Host();
        NewsDetailActivity detail = openCompanyNews(host);
        WebView web = (WebView) detail.findViewById(R.id.webView);
        detail.findViewById(R.id.global_title_bar_web_setting).performClick();
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(settings.isShowing());
        View sheet = settings.getContentView();
        sheet.findViewById(R.id.text_size_text_large).performClick();
        // The large text size sets the page zoom to 125 percent.
        assertEquals(125, web.getSettings().getTextZoom());
        ((SeekBar) sheet.findViewById(R.id.brightness_control_seekbar)).setProgress(100);
        // Progress 100 gives brightness 150 on the 0–255 scale, about 0.588 as window brightness,
        // the 150 also saved below.
        assertEquals(150 / 255f, detail.getWindow().getAttributes().screenBrightness, 0.001f);
        sheet.findViewById(R.id.night_mode_button).performClick();
        // Reading with default true proves the tap wrote false, and the page gets a styleRewrite
        // script.
        assertFalse(ITVApplication.sharedPreferences.getBoolean("theme_night", true));
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:styleRewrite("));
        // the page's progress keeps the colours of the mode chosen
        String night = shadowOf(web).getLastLoadedUrl();
        // Reporting 100 percent progress makes the app load scripts again; the last of them is
        // another script, so the mode's own is second to last.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        List<String> loads = ((Loads) Shadow.extract(web)).loads;
        assertEquals(night, loads.get(loads.size() - 2));
        // The window alpha is 0.5 while the sheet is open.
        assertEquals(0.5f, detail.getWindow().getAttributes().alpha, 0.001f);
        sheet.findViewById(R.id.complete_button).performClick();
        assertFalse(settings.isShowing());
        // Pressing complete closes the sheet and stores the chosen zoom and brightness.
        assertEquals(125, ITVApplication.sharedPreferences.getInt("web_text_zoom", 0));
        assertEquals(150, ITVApplication.sharedPreferences.getInt("screen_brightness", 0));
    }

    /** From the start: home, the channel 电力要闻, its first tab 公司新闻, the first news. */
    private static NewsDetailActivity openCompanyNews(Host host) throws Exception {
        View home = host.toMain().findViewById(R.id.content_frame);
        assertTrue(host.until(() -> home.findViewById(R.id.gridView) != null, 10000));
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        CategoryListActivity channel = host.waitFor(CategoryListActivity.class, 5000);
        assertTrue(host.until(() -> channel.findViewById(R.id.listView) != null
                && ((ListView) channel.findViewById(R.id.listView)).getChildCount() > 0, 10000));
        ListView list = (ListView) channel.findViewById(R.id.listView);
        // Checks the first row is the seeded company news before opening it.
        assertEquals("国网新疆电力召开2024年安全生产工作会", Host.visibleTexts(list.getChildAt(0)).get(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        NewsDetailActivity detail = host.waitFor(NewsDetailActivity.class, 5000);
        assertTrue(host.until(() -> detail.findViewById(R.id.webView) != null, 10000));
        return detail;
    }

    private static String read(String url) throws Exception {
        // The body is read as UTF-8 and the stream closed by try-with-resources.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
