/*
 * Checks the main screen's home page and back-button exit under Robolectric with the local server.
 * The first test waits for the banner and channel texts, lets the banner advance by itself, opens
 * the banner's second news and returns, then opens a channel's list. The second test catches
 * System.exit with a temporary SecurityManager.
 */
package com.mivinex.news.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.mivinex.news.Host;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.activity.CategoryListActivity;
import com.mivinex.news.ui.activity.MainPageActivity;
import com.mivinex.news.ui.activity.NewsDetailActivity;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 3: the home channels and the sliding banner; job 26: back twice on the main screen exits. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Test
    public void theBannerSlidesAndOpensItsNewsAndAChannelOpensItsList() throws Exception {
        Host.startServer();
        Host host = new Host();
        MainPageActivity main = host.toMain();
        View home = main.findViewById(R.id.content_frame);
        ViewPager banner = (ViewPager) home.findViewById(R.id.viewPager);
        assertTrue(host.until(() -> Host.visibleTexts(home).containsAll(Arrays.asList("750千伏输变电工程全线贯通",
                "迎峰度夏保电工作全面启动", "“电力天使”走进南疆乡村", "电力要闻", "新疆发布", "国网动态", "安全用电")), 10000));
        // the banner moves on by itself
        assertTrue(host.until(() -> banner.getCurrentItem() == 1, 8000));
        View page = null;
        // The pager's child order need not match page order, so the page is found by its title; if
        // none matches, page stays null and the click throws.
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (Host.visibleTexts(banner.getChildAt(i)).contains("迎峰度夏保电工作全面启动")) {
                page = banner.getChildAt(i);
            }
        }
        page.performClick();
        NewsDetailActivity detail = host.waitFor(NewsDetailActivity.class, 5000);
        assertTrue(host.until(() -> detail.findViewById(R.id.webView) != null, 10000));
        // The second banner item opens news 1002.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/page/1002.html"));
        detail.onBackPressed();
        host.waitFor(MainPageActivity.class, 5000);

        GridView grid = (GridView) home.findViewById(R.id.gridView);
        // The index among the grid's visible texts serves as the cell position, which holds while
        // each cell shows exactly one text.
        int channel = Host.visibleTexts(grid).indexOf("国网动态");
        grid.performItemClick(grid.getChildAt(channel), channel, channel);
        CategoryListActivity list = host.waitFor(CategoryListActivity.class, 5000);
        assertTrue(host.until(() -> Host.visibleTexts(list.getWindow().getDecorView())
                .containsAll(Arrays.asList("国网动态", "国家电网发布服务乡村振兴行动计划")), 10000));
    }

    @Test
    public void backTwiceOnTheMainScreenExits() throws Exception {
        Host.startServer();
        MainPageActivity main = new Host().toMain();
        main.onBackPressed();
        // The first back only warns by toast.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        List<Integer> exits = new ArrayList<>();
        // System.exit would end the test JVM: a security manager records the call and refuses it.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            fail("the second back press did not exit");
        } catch (SecurityException e) {
            // Exactly one exit, with status 0.
            assertEquals(Arrays.asList(0), exits);
        } finally {
            // Removed in finally so later tests run without the manager.
            System.setSecurityManager(null);
        }
    }
}
