/*
 * Checks the pages that the home grid's channels open: one test walks each kind of channel, and
 * one exercises a news list's paging, refresh and item tap. Each test starts the local server,
 * reaches the main page through Host, waits for the grid, and opens a channel with open(), which
 * taps the cell with matching text and waits for CategoryListActivity. What a page shows is read
 * through Host.visibleTexts and, for web content, through the last URL loaded into its WebView,
 * while back() returns to an expected screen.
 */
package com.mivinex.news.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivinex.news.Host;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.activity.CategoryListActivity;
import com.mivinex.news.ui.activity.InfoListActivity;
import com.mivinex.news.ui.activity.MainPageActivity;
import com.mivinex.news.ui.activity.NewsDetailActivity;
import com.mivinex.news.ui.activity.WebViewActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 4: a channel's page for each kind of channel; job 5: a news list's refresh, paging and items. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    @Test
    public void eachKindOfChannelOpensItsPage() throws Exception {
        Host.startServer();
        Host host = new Host();
        View home = host.toMain().findViewById(R.id.content_frame);
        // The grid appears only after the home content has loaded, so the test waits for it
        // instead of looking it up at once.
        assertTrue(host.until(() -> home.findViewById(R.id.gridView) != null, 10000));
        GridView grid = (GridView) home.findViewById(R.id.gridView);

        // sub-categories as tabs: a news list each, the last one a web page
        Activity tabs = open(host, grid, "电力要闻");
        // The tab names and the first tab's headlines must all be visible before the tab strip is
        // used.
        assertTrue(host.until(() -> texts(tabs).containsAll(Arrays.asList("公司新闻", "行业动态", "电价查询",
                "国网新疆电力召开2024年安全生产工作会", "全国统一电力市场建设迈出新步伐")), 10000));
        ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewPager);
        // The indicator's first child holds the tab views; tapping child 2, the third tab, must
        // move the pager to item 2 and load price.html.
        ViewGroup strip = (ViewGroup) ((ViewGroup) tabs.findViewById(R.id.viewIndicator)).getChildAt(0);
        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(loaded(pager).endsWith("/page/price.html"));
        // after a rotation the tabs show their pages again
        tabs.recreate();
        assertTrue(host.until(() -> host.top() != tabs && texts(host.top()).contains("国网新疆电力召开2024年安全生产工作会"), 10000));
        back(host, host.top(), MainPageActivity.class);

        // a news list with its own banner
        Activity released = open(host, grid, "新疆发布");
        assertTrue(host.until(() -> texts(released).containsAll(Arrays.asList("新疆发布：全疆电力装机突破1.5亿千瓦",
                "新疆发布：南疆电网与主网联网工程投运")), 10000));
        back(host, released, MainPageActivity.class);

        // web pages: a channel with its own address, and the story channel's fixed page
        Activity web = open(host, grid, "安全用电");
        // These channels show a web page instead of a list, and the last loaded URL tells which
        // page it is.
        assertTrue(loaded(web.findViewById(R.id.content)).endsWith("/page/guide.html"));
        // a link to another site opens in the browser, a link of the site in the page
        WebView page = (WebView) web.findViewById(R.id.webView);
        // Calls the page's WebViewClient directly: an address on another site must leave the app
        // as an outgoing intent carrying that URL.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.sgcc.com.cn/");
        assertTrue(host.until(() -> host.outside() != null, 5000));
        assertEquals("http://www.sgcc.com.cn/", host.outside().getDataString());
        // An address on the same server, made from guide.html by swapping in price, must load in
        // this WebView instead.
        String price = loaded(page).replace("guide", "price");
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, price);
        assertEquals(price, loaded(page));
        back(host, web, MainPageActivity.class);
        Activity story = open(host, grid, "电网往事");
        assertTrue(loaded(story.findViewById(R.id.content)).endsWith("/page/wangshi.html"));
        back(host, story, MainPageActivity.class);

        // the travel page: its news, a button per sub-category opening its list, and the film
        Activity travel = open(host, grid, "吐鲁番旅游");
        assertTrue(host.until(() -> texts(travel).containsAll(Arrays.asList("吐鲁番供电公司保障葡萄节用电", "景点", "美食", "住宿")), 10000));
        RadioGroup buttons = (RadioGroup) travel.findViewById(R.id.styleRadioGroup);
        // Child 1 of the radio group opens that sub-category's InfoListActivity; it is opened a
        // second time to check that it opens again after going back.
        buttons.getChildAt(1).performClick();
        InfoListActivity food = host.waitFor(InfoListActivity.class, 5000);
        assertTrue(host.until(() -> texts(food).containsAll(Arrays.asList("美食", "吐鲁番葡萄干：甜在心里")), 10000));
        back(host, food, CategoryListActivity.class);
        buttons.getChildAt(1).performClick();
        back(host, host.waitFor(InfoListActivity.class, 5000), CategoryListActivity.class);
        // The film entry opens a WebViewActivity titled with the channel name.
        travel.findViewById(R.id.travel_see_moive_relative).performClick();
        WebViewActivity film = host.waitFor(WebViewActivity.class, 5000);
        assertTrue(texts(film).contains("吐鲁番旅游"));
        assertTrue(loaded(film.findViewById(R.id.webview_content_linear)).endsWith("/page/film.html"));
    }

    /**
     * Returns the texts visible anywhere in the activity's window.
     */
    private static List<String> texts(Activity activity) {
        return Host.visibleTexts(activity.getWindow().getDecorView());
    }

    /**
     * Returns the last URL loaded by the first R.id.webView found under the given view.
     */
    private static String loaded(View page) {
        return shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    /**
     * Leaves the activity with back and waits for the screen expected below it.
     */
    private static void back(Host host, Activity activity, Class<? extends Activity> below) throws Exception {
        activity.onBackPressed();
        host.waitFor(below, 5000);
    }

    @Test
    public void aNewsListLoadsMorePagesUntilAllAreLoadedRefreshesAndOpensAnItem() throws Exception {
        Host.startServer();
        Host host = new Host();
        View home = host.toMain().findViewById(R.id.content_frame);
        assertTrue(host.until(() -> home.findViewById(R.id.gridView) != null, 10000));
        Activity channel = open(host, (GridView) home.findViewById(R.id.gridView), "国网动态");
        ListView list = (ListView) channel.findViewById(R.id.listView);
        TextView footer = (TextView) channel.findViewById(R.id.pull_refresh_footer);
        // The first page holds three rows; tapping the footer loads one more, and the footer keeps
        // its load-more text while pages remain.
        assertTrue(host.until(() -> list.getAdapter().getCount() == 3, 10000));
        footer.performClick();
        assertTrue(host.until(() -> list.getAdapter().getCount() == 4, 10000));
        assertEquals("上拉加载更多", footer.getText().toString());
        // A second load finds nothing new: the footer and a toast report that all is loaded, and
        // the count stays at 4.
        footer.performClick();
        assertTrue(host.until(() -> "已全部加载".equals(footer.getText().toString()), 10000));
        assertEquals("已全部加载！", ShadowToast.getTextOfLatestToast());
        assertEquals(4, list.getAdapter().getCount());

        // Dragging the list down 300 pixels refreshes it back to the first page of three rows,
        // with the load-more footer.
        drag(list, 300);
        assertTrue(host.until(() -> list.getAdapter().getCount() == 3, 10000));
        assertEquals("上拉加载更多", footer.getText().toString());
        // Row 1 opens its article, whose detail page must load 1302.html.
        list.performItemClick(list.getChildAt(1), 1, 1);
        NewsDetailActivity detail = host.waitFor(NewsDetailActivity.class, 5000);
        assertTrue(host.until(() -> detail.findViewById(R.id.webView) != null, 10000));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/page/1302.html"));
    }

    /** A finger drag on the view from y = 100 by dy pixels. */
    static void drag(View view, int dy) {
        // Five MOVE events 20 ms apart spread the drag evenly; with dy 300 they reach y 160, 220,
        // 280, 340 and 400, and UP follows at 400 after 120 ms. Integer division drops the
        // fraction when dy is not a multiple of 5.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, 100 + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
    }

    private static Activity open(Host host, GridView grid, String channel) throws Exception {
        // The channel's index among the grid's visible texts serves as both child index and
        // position, which holds only while each cell shows one text in cell order; a channel that
        // is not shown gives -1.
        int i = Host.visibleTexts(grid).indexOf(channel);
        grid.performItemClick(grid.getChildAt(i), i, i);
        return host.waitFor(CategoryListActivity.class, 5000);
    }
}
