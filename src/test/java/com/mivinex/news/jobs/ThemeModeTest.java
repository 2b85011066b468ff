/*
 * Checks night mode and no-image mode, both switched by check boxes in the side menu. Night mode
 * is read from the background color of the home root and the menu root and from the window alpha,
 * which is 1 by day and 0.5 by night. No-image mode is read from the resource a picture was made
 * from, on the first banner or on a list row's poster. After both are switched on, a newly opened
 * category list must start dark and without pictures. A second Host start must show both modes and
 * checked boxes until they are switched off there.
 */
package com.mivinex.news.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.news.Host;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.activity.CategoryListActivity;
import com.mivinex.news.ui.activity.MainPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 19: night mode and no-image mode from the side menu change the shown screens, and stay for the next start. */
@RunWith(RobolectricTestRunner.class)
public class ThemeModeTest {

    /**
     * Drawable resource expected in place of pictures while no-image mode is on; the banner and
     * the row poster are compared with it.
     */
    private static final int PLACEHOLDER = com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_railway;

    private static int color(Activity a, int id) {
        // Resolves a color resource through the activity's resources, for comparison with a
        // background or text color.
        return a.getResources().getColor(id);
    }

    /** The home page's themed root (inside the fragment manager's wrapper). */
    private static View home(MainPageActivity main) {
        return ((ViewGroup) main.getSupportFragmentManager().findFragmentByTag("首页").getView()).getChildAt(0);
    }

    private static int background(View view) {
        // Throws ClassCastException unless the background is a plain ColorDrawable, so each
        // compared view needs a solid color background.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    /** The resource the first banner picture was made from: the placeholder, or -1 for a loaded picture. */
    private static int banner(MainPageActivity main) {
        ViewGroup page = (ViewGroup) ((ViewGroup) home(main).findViewById(R.id.viewPager)).getChildAt(0);
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i) instanceof ImageView) {
                Drawable picture = ((ImageView) page.getChildAt(i)).getDrawable();
                // A missing drawable gives 0, which matches neither PLACEHOLDER nor -1, so the
                // polls that call this keep waiting.
                return picture == null ? 0 : shadowOf(picture).getCreatedFromResId();
            }
        }
        // A page with no ImageView also gives 0.
        return 0;
    }

    @Test
    public void nightAndNoImageModesChangeTheScreensAndAreKeptForTheNextStart() throws Exception {
        Host.startServer();
        Host host = new Host();
        MainPageActivity main = host.toMain();
        // Waits for a loaded banner picture first, so the placeholder seen later is the effect of
        // no-image mode and not a picture still loading.
        assertTrue(host.until(() -> banner(main) == -1, 10000));
        assertEquals(color(main, com.baidu.navisdk.R.id.bnav_rg_rem_time_icon), background(home(main)));
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0f);

        main.findViewById(R.id.global_title_bar_menu).performClick();
        CheckBox night = (CheckBox) main.findViewById(R.id.setting_night_check_box);
        CheckBox noImage = (CheckBox) main.findViewById(R.id.setting_picture_check_box);
        // Both boxes must start unchecked, so the run begins with both modes off.
        assertFalse(night.isChecked() || noImage.isChecked());
        night.performClick();
        assertEquals(color(main, com.baidu.navisdk.R.id.bnav_rg_remain_total_time), background(home(main)));
        View menu = ((ViewGroup) main.getSupportFragmentManager().findFragmentById(R.id.menu_frame).getView()).getChildAt(0);
        assertEquals(color(main, com.baidu.navisdk.R.id.bnav_rg_remain_total_time), background(menu));
        // Night mode also dims the whole window to half alpha.
        assertEquals(0.5f, main.getWindow().getAttributes().alpha, 0f);
        noImage.performClick();
        // The banner picture changes only after the switch is handled, so a settle comes before it
        // is read.
        host.settle(300);
        assertEquals(PLACEHOLDER, banner(main));

        // A screen opened now starts dark and without pictures.
        Taps.menu(main, "首页");
        host.settle(300);
        Taps.tap(main.getWindow().getDecorView(), "国网动态");
        CategoryListActivity list = host.waitFor(CategoryListActivity.class, 5000);
        ListView rows = (ListView) list.findViewById(R.id.listView);
        assertTrue(host.until(() -> rows.getChildCount() > 0, 10000));
        // The extra second gives the row views time to take their texts, colors and posters before
        // the first row is read.
        host.settle(1000);
        View first = rows.getChildAt(0);
        assertEquals("国家电网发布服务乡村振兴行动计划", ((TextView) first.findViewById(R.id.item_title)).getText().toString());
        assertEquals(color(list, com.baidu.navisdk.R.id.bnav_rg_remain_time), ((TextView) first.findViewById(R.id.item_title)).getCurrentTextColor());
        assertEquals(PLACEHOLDER, shadowOf(((ImageView) first.findViewById(R.id.item_poster)).getDrawable()).getCreatedFromResId());
        assertEquals(0.5f, list.getWindow().getAttributes().alpha, 0f);

        // The next start keeps both modes; switching them off there brings day and pictures back.
        Host again = new Host();
        // A new start must take both modes from what the first start kept, without any box being
        // touched.
        MainPageActivity next = again.toMain();
        again.settle(1000);
        assertEquals(color(next, com.baidu.navisdk.R.id.bnav_rg_remain_total_time), background(home(next)));
        assertEquals(0.5f, next.getWindow().getAttributes().alpha, 0f);
        assertEquals(PLACEHOLDER, banner(next));
        next.findViewById(R.id.global_title_bar_menu).performClick();
        CheckBox nightAgain = (CheckBox) next.findViewById(R.id.setting_night_check_box);
        CheckBox noImageAgain = (CheckBox) next.findViewById(R.id.setting_picture_check_box);
        assertTrue(nightAgain.isChecked() && noImageAgain.isChecked());
        nightAgain.performClick();
        noImageAgain.performClick();
        assertEquals(color(next, com.baidu.navisdk.R.id.bnav_rg_rem_time_icon), background(home(next)));
        assertEquals(1f, next.getWindow().getAttributes().alpha, 0f);
        // Pictures return only after loading, so the last check polls instead of reading at once.
        assertTrue(again.until(() -> banner(next) == -1, 10000));
    }
}
