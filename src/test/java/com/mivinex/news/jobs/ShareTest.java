/*
 * Walks one user path through the share panel twice. It goes from the home channel "国网动态" into its
 * list, into one article's detail, and shares it to the first platform; then it backs out to the
 * main screen and shares the app from the settings page to the second platform. shareTo holds the
 * check both shares need: the panel's title, its three platform items, and exactly one
 * notification reporting success after a platform is picked. The host field is set by the test
 * before shareTo reads it.
 */
package com.mivinex.news.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.mivinex.news.Host;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.activity.CategoryListActivity;
import com.mivinex.news.ui.activity.MainPageActivity;
import com.mivinex.news.ui.activity.NewsDetailActivity;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 8: share an article from its detail and share the app from 设置, through the one-key share panel. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    private Host host;

    /** Picks a platform in the share panel just shown; the share is reported done in a notification. */
    private void shareTo(int platform) throws Exception {
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("分享到", shadowOf(panel).getTitle().toString());
        assertEquals(Arrays.asList("QQ", "新浪微博", "微信朋友圈"), Arrays.asList(shadowOf(panel).getItems()).stream()
                .map(CharSequence::toString).collect(Collectors.toList()));
        NotificationManager manager = (NotificationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing all notifications first means the count of exactly one below belongs to this
        // share and not to an earlier one.
        manager.cancelAll();
        // platform indexes the items listed above: 0 is QQ and 1 is 新浪微博.
        shadowOf(panel).clickOnItem(platform);
        assertTrue(host.until(() -> shadowOf(manager).size() == 1, 5000));
        Notification done = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("电力新闻", done.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("分享成功", done.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void anArticleAndTheAppAreSharedAndTheShareReportsDone() throws Exception {
        Host.startServer();
        host = new Host();
        MainPageActivity main = host.toMain();
        View home = main.getWindow().getDecorView();
        // Channels come from the stub server, so the test polls up to 10 seconds for the channel
        // text before tapping it.
        assertTrue(host.until(() -> Taps.find(home, "国网动态") != null, 10000));
        Taps.tap(home, "国网动态");
        CategoryListActivity list = host.waitFor(CategoryListActivity.class, 5000);
        String title = "国家电网发布服务乡村振兴行动计划";
        assertTrue(host.until(() -> Taps.find(list.getWindow().getDecorView(), title) != null, 10000));
        Taps.tap(list.getWindow().getDecorView(), title);
        NewsDetailActivity detail = host.waitFor(NewsDetailActivity.class, 5000);
        // Share is clicked only once the detail's bottom bar is visible, so the article has been
        // shown before the panel opens.
        assertTrue(host.until(() -> detail.findViewById(R.id.news_detail_buttom).getVisibility() == View.VISIBLE, 10000));

        detail.findViewById(R.id.news_share).performClick();
        shareTo(0);
        // Backing out through both screens returns to the main screen, whose side menu leads to
        // 设置.
        detail.findViewById(R.id.global_title_bar_back).performClick();
        host.waitFor(CategoryListActivity.class, 5000);
        list.findViewById(R.id.global_title_bar_back).performClick();
        host.waitFor(MainPageActivity.class, 5000);

        Taps.menu(main, "设置");
        host.settle(300);
        main.getSupportFragmentManager().findFragmentByTag("设置").getView().findViewById(R.id.setting_share_app).performClick();
        shareTo(1);
    }
}
