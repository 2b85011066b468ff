/*
 * Drives the settings screen of the running app under Robolectric against the stub server that
 * Host starts. It covers clearing an image cache folder and its shown size, closing the confirm
 * dialog from either of its texts, sending feedback only after login and only with text, and
 * showing the about screen. Each test builds its own Host and reaches the main screen with toMain
 * before acting. openSettings is the shared step: it opens the side menu, taps "设置" and waits
 * until that fragment has a view, and UpgradeTest calls it too.
 */
package com.mivinex.news.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.news.Host;
import com.mivinex.news.data.model.AlertDialogInfo;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.activity.AboutUsActivity;
import com.mivinex.news.ui.activity.LogInActivity;
import com.mivinex.news.ui.activity.MainPageActivity;
import com.mivinex.news.ui.activity.SettingFeedbackActivity;
import com.mivinex.news.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 22 (clear the cache), 24 (feedback) and 25 (about), each from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        // Marks external storage as mounted before the app starts, so the external cache folder
        // used below is available to the app and to the test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Host.startServer();
        Host host = new Host();
        MainPageActivity main = host.toMain();
        // What the image loader keeps on a device (here its folder is elsewhere): 3000 bytes of pictures.
        File cache = new File(main.getExternalCacheDir(), "uil-images");
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "picture"))) {
            // 3000 zero bytes; the settings row must show them as "3.00 kB", which is 3000 divided
            // by 1000 with two decimals (dividing by 1024 would give 2.93).
            out.write(new byte[3000]);
        }
        View settings = openSettings(host, main);
        TextView size = (TextView) settings.findViewById(R.id.setting_clear_textview);
        assertEquals(View.VISIBLE, size.getVisibility());
        assertEquals("3.00 kB", size.getText().toString());

        settings.findViewById(R.id.setting_clear).performClick();
        // A short settle lets the clearing finish before the toast, the size row and the folder
        // are checked.
        host.settle(100);
        assertEquals("已清理完", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, size.getVisibility());
        assertFalse(cache.exists());
        // A second tap, with the folder already gone, must give the nothing-to-clear toast instead
        // of clearing again.
        settings.findViewById(R.id.setting_clear).performClick();
        assertEquals("您没有需要清理的缓存！", ShadowToast.getTextOfLatestToast());
    }

    /** The settings' confirm dialog (Utility.createAlertDialog): either text closes it where no listener is set. */
    @Test
    public void theConfirmDialogsTextsCloseIt() throws Exception {
        Host.startServer();
        Host host = new Host();
        MainPageActivity main = host.toMain();
        AlertDialogInfo info = new AlertDialogInfo();
        info.setTitile("清理缓存");
        info.setContent("确定要清理吗?");
        info.setPositiveText("清理");
        info.setNegativeText("取消");
        // A fresh dialog is built for each text id because the click closes the dialog it came
        // from; info sets no listeners, so each click must close the dialog by itself.
        for (int text : new int[] {R.id.exit_quit, R.id.exit_cancal}) {
            AlertDialog dialog = Utility.createAlertDialog(main, info);
            dialog.findViewById(text).performClick();
            host.settle(100);
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void feedbackIsRefusedEmptyAndSentWithText() throws Exception {
        Host.startServer();
        Host host = new Host();
        MainPageActivity main = host.toMain();
        openSettings(host, main).findViewById(R.id.setting_feedback).performClick();
        SettingFeedbackActivity feedback = host.waitFor(SettingFeedbackActivity.class, 5000);
        View send = feedback.findViewById(R.id.register_textview);
        // Tapping send with no user logged in shows the login prompt toast and opens
        // LogInActivity, which is waited for next.
        send.performClick();
        assertEquals("登录后才能留言, 请先登录!", ShadowToast.getTextOfLatestToast());
        LogInActivity login = host.waitFor(LogInActivity.class, 5000);
        ((EditText) login.findViewById(R.id.login_username_et)).setText("dianli01");
        ((EditText) login.findViewById(R.id.login_password_et)).setText("123456");
        login.findViewById(R.id.login_commit_button).performClick();
        // send still refers to the button found before login, so the test needs the same feedback
        // activity back on top, not a new one.
        host.waitFor(SettingFeedbackActivity.class, 10000);
        send.performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        // After the empty-input toast the feedback screen must still be on top, so empty text
        // neither sends nor closes it.
        host.settle(100);
        assertEquals(feedback, host.top());
        ((EditText) feedback.findViewById(R.id.feedback_edittext)).setText("评论列表希望能按热度排序 " + System.nanoTime());
        send.performClick();
        // A sent feedback closes the screen and returns to MainPageActivity before the toast is
        // read.
        host.waitFor(MainPageActivity.class, 10000);
        // The server's answer counts the feedback it keeps.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("反馈成功，感谢您的宝贵意见！（第\\d+条）"));
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() throws Exception {
        Host.startServer();
        Host host = new Host();
        MainPageActivity main = host.toMain();
        openSettings(host, main).findViewById(R.id.setting_about_us).performClick();
        AboutUsActivity about = host.waitFor(AboutUsActivity.class, 5000);
        // The whole decor view must show exactly these two texts in this order: the title bar text
        // and the app name with its version.
        assertEquals("[关于我们, 电力新闻 V1.0]", Host.visibleTexts(about.getWindow().getDecorView()).toString());
        about.findViewById(R.id.global_title_bar_back).performClick();
        host.waitFor(MainPageActivity.class, 5000);
    }

    /** Opens the side menu and its "设置" entry; returns the settings screen. */
    static View openSettings(Host host, MainPageActivity main) throws Exception {
        main.findViewById(R.id.global_title_bar_menu).performClick();
        ListView menu = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView().findViewById(R.id.listView);
        // The settle gives the opened menu's list time to lay out its rows before they are read.
        host.settle(100);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            if ("设置".equals(((TextView) row.findViewById(R.id.item_title)).getText().toString())) {
                // Rows are children of the shown part of the list only, so the item position is
                // the first visible position plus the child index.
                menu.performItemClick(row, menu.getFirstVisiblePosition() + i, 0);
            }
        }
        // until polls for up to 5000 ms, since the fragment and its view need not exist right
        // after the click.
        assertTrue(host.until(() -> main.getSupportFragmentManager().findFragmentByTag("设置") != null
                && main.getSupportFragmentManager().findFragmentByTag("设置").getView() != null, 5000));
        return main.getSupportFragmentManager().findFragmentByTag("设置").getView();
    }
}
