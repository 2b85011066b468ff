/*
 * Collects two articles and a video through their detail and player screens, then checks the main
 * screen's 收藏 page: its 文章 and 视频 lists, uncollecting from the detail, and deleting through 编辑, 全选
 * and a row's own box. A second test repeats the edit after rotating the main page. Lookups and
 * taps go through Taps, waits go through the Host kept in the host field, and page() reaches each
 * tab's list inside the fragment tagged 收藏. A list is shown again by switching to 首页 and back to
 * 收藏, and the assertions rely on that to see changes.
 */
package com.mivinex.news.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mivinex.news.Host;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.activity.CategoryListActivity;
import com.mivinex.news.ui.activity.MainPageActivity;
import com.mivinex.news.ui.activity.NewsDetailActivity;
import com.mivinex.news.ui.player.PlayerPageActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 9: collect articles and a video, see them under 收藏, uncollect from the detail, edit, select all, delete. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

    /**
     * Titles of the collected items as the server lists them.
     */
    private static final String SAFETY = "国网新疆电力召开2024年安全生产工作会";
    private static final String UHV = "哈密—重庆特高压直流工程加快建设";
    private static final String VIDEO = "【视频】带电作业班组高空检修";

    /**
     * Assigned at the start of each test; shown and collectArticle use it, so it must be set
     * before they run.
     */
    private Host host;

    /**
     * Waits until the text appears anywhere in the window, failing with the text as the message,
     * and returns the window root for Taps.tap.
     */
    private View shown(Activity activity, String text) throws Exception {
        View root = activity.getWindow().getDecorView();
        assertTrue(text, host.until(() -> Taps.find(root, text) != null, 10000));
        return root;
    }

    /** Opens the article from the list on top, taps its collect button and goes back to the list. */
    private void collectArticle(CategoryListActivity list, String title) throws Exception {
        Taps.tap(shown(list, title), title);
        NewsDetailActivity detail = host.waitFor(NewsDetailActivity.class, 5000);
        // The collect button is tapped only once the detail's bottom bar is visible.
        assertTrue(host.until(() -> detail.findViewById(R.id.news_detail_buttom).getVisibility() == View.VISIBLE, 10000));
        detail.findViewById(R.id.news_collection).performClick();
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.global_title_bar_back).performClick();
        host.waitFor(CategoryListActivity.class, 5000);
    }

    /** The page of the 收藏 pager that holds the tab's list. */
    private static View page(MainPageActivity main, int tab) {
        // Picks a child of the pager by tab: 0 is the 文章 list and 1 is the 视频 list.
        View collection = main.getSupportFragmentManager().findFragmentByTag("收藏").getView();
        return ((ViewGroup) collection.findViewById(R.id.viewPager)).getChildAt(tab);
    }

    @Test
    public void collectedArticlesAndVideoAreListedUncollectedEditedAndDeleted() throws Exception {
        Host.startServer();
        host = new Host();
        MainPageActivity main = host.toMain();
        // collectedFrom and collectedTo bound the collect time; the list shows it only to the
        // minute as MM/dd HH:mm, so either end's minute is accepted in case a minute turns during
        // collecting.
        long collectedFrom = System.currentTimeMillis();

        Taps.tap(shown(main, "电力要闻"), "电力要闻");
        CategoryListActivity news = host.waitFor(CategoryListActivity.class, 5000);
        collectArticle(news, SAFETY);
        collectArticle(news, UHV);
        news.findViewById(R.id.global_title_bar_back).performClick();
        host.waitFor(MainPageActivity.class, 5000);

        Taps.tap(shown(main, "吐鲁番电视"), "吐鲁番电视");
        CategoryListActivity tv = host.waitFor(CategoryListActivity.class, 5000);
        Taps.tap(shown(tv, VIDEO), VIDEO);
        PlayerPageActivity player = host.waitFor(PlayerPageActivity.class, 5000);
        assertTrue(host.until(() -> Taps.find(player.getWindow().getDecorView(), VIDEO) != null, 10000));
        player.findViewById(R.id.play_collect).performClick();
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.play_back).performClick();
        host.waitFor(CategoryListActivity.class, 5000);
        tv.findViewById(R.id.global_title_bar_back).performClick();
        host.waitFor(MainPageActivity.class, 5000);
        long collectedTo = System.currentTimeMillis();

        // 文章: newest first, each with its author, the time it was collected and its comment count.
        Taps.menu(main, "收藏");
        // 评论（3） belongs to the older article, which is listed after the other, so seeing it means
        // the list has loaded; settle gives the remaining rows time to finish.
        assertTrue(host.until(() -> Taps.find(page(main, 0), "评论（3）") != null, 10000));
        host.settle(1000);
        SimpleDateFormat time = new SimpleDateFormat("MM/dd HH:mm");
        // Each row reads as title, author, collect time and comment count; UHV, collected later,
        // comes first, and the second row's time at index 6 is not checked.
        java.util.List<String> articles = Host.visibleTexts(page(main, 0));
        assertEquals(UHV, articles.get(0));
        assertEquals("建设部", articles.get(1));
        assertTrue(articles.get(2), articles.get(2).equals(time.format(new Date(collectedFrom)))
                || articles.get(2).equals(time.format(new Date(collectedTo))));
        assertEquals("评论（1）", articles.get(3));
        assertEquals(java.util.Arrays.asList(SAFETY, "办公室"), articles.subList(4, 6));
        assertEquals("评论（3）", articles.get(7));
        assertEquals(VIDEO, Host.visibleTexts(page(main, 1)).get(0));

        // Uncollect from the detail opened from the list; the list drops it when shown again.
        Taps.tap(page(main, 0), UHV);
        NewsDetailActivity detail = host.waitFor(NewsDetailActivity.class, 5000);
        assertTrue(host.until(() -> detail.findViewById(R.id.news_detail_buttom).getVisibility() == View.VISIBLE, 10000));
        detail.findViewById(R.id.news_collection).performClick();
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.global_title_bar_back).performClick();
        host.waitFor(MainPageActivity.class, 5000);
        Taps.menu(main, "首页");
        Taps.menu(main, "收藏");
        assertTrue(host.until(() -> Taps.find(page(main, 0), "评论（3）") != null, 10000));
        assertNull(Taps.find(page(main, 0), UHV));
        assertTrue(Taps.find(page(main, 0), SAFETY) != null);

        // 编辑 → 全选 → 删除 empties 文章 (before the comment counts of the list shown again have come);
        // on 视频 the row's own box is ticked and deleted.
        TextView edit = (TextView) main.findViewById(R.id.collection_edit_textview);
        // Once the list is shown again, edit becomes visible; tapping it switches the text to 完成,
        // and 全选 turns into 取消 once all rows are picked.
        Taps.menu(main, "首页");
        Taps.menu(main, "收藏");
        assertTrue(host.until(() -> edit.getVisibility() == View.VISIBLE, 10000));
        assertEquals("编辑", edit.getText().toString());
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        Taps.tap(page(main, 0), "全选");
        assertTrue(Taps.find(page(main, 0), "取消") != null);
        // Deleting all rows leaves only 暂无收藏, and edit is hidden while the tab is empty.
        Taps.tap(page(main, 0), "删除");
        host.settle(300);
        assertEquals(java.util.Arrays.asList("暂无收藏"), Host.visibleTexts(page(main, 0)));
        assertEquals(View.GONE, edit.getVisibility());

        // The 视频 tab still holds the video, so edit shows again; there the row's own checkbox
        // selects it for deleting.
        Taps.tap(main.getSupportFragmentManager().findFragmentByTag("收藏").getView(), "视频");
        host.settle(300);
        assertEquals(View.VISIBLE, edit.getVisibility());
        ((CheckBox) page(main, 1).findViewById(R.id.collection_checkbox)).performClick();
        Taps.tap(page(main, 1), "删除");
        host.settle(300);
        assertEquals(java.util.Arrays.asList("暂无收藏"), Host.visibleTexts(page(main, 1)));
    }

    @Test
    public void afterARotationTheEditButtonStillEditsTheFavourites() throws Exception {
        Host.startServer();
        host = new Host();
        MainPageActivity main = host.toMain();
        Taps.tap(shown(main, "电力要闻"), "电力要闻");
        collectArticle(host.waitFor(CategoryListActivity.class, 5000), SAFETY);
        host.top().findViewById(R.id.global_title_bar_back).performClick();
        host.waitFor(MainPageActivity.class, 5000);
        Taps.menu(main, "收藏");
        assertTrue(host.until(() -> Taps.find(page(main, 0), SAFETY) != null, 10000));

        // recreate replaces the activity; host.putOffUpgrade returns the new MainPageActivity, and
        // the test then uses that instance's own 收藏 page and edit button.
        main.recreate();
        MainPageActivity turned = host.putOffUpgrade();
        Taps.menu(turned, "收藏");
        assertTrue(host.until(() -> Taps.find(page(turned, 0), SAFETY) != null, 10000));
        TextView edit = (TextView) turned.findViewById(R.id.collection_edit_textview);
        edit.performClick();
        assertEquals("完成", edit.getText().toString());
        assertTrue(Taps.find(page(turned, 0), "全选") != null);
    }
}
