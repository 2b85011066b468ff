/*
 * theme() stores the theme flag and then calls notifyDataChange on the application's view
 * observable, and the tests read the resulting text and background colours. The first test checks
 * that views in a window follow each change. The second checks two things. A view that was out of
 * a window during a change catches up when it is added again. Destroying MainPageActivity returns
 * both observables' observer counts to what they were before it was built.
 */
package com.mivinex.news.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;

import com.baidu.navisdk.R;
import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.ui.activity.MainPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * A Theme* view takes the stored theme when built and follows each change told through the application's observable,
 * while it is in a window; a closed screen leaves the observable.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeViewTest {

    /**
     * The application serves both as the context for the views and as the source of the colours
     * compared.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The flag is committed before the notification, so observers that read the preference when
     * notified see the new value.
     */
    private void theme(boolean day) {
        ITVApplication.sharedPreferences.edit().putBoolean("theme_night", day).commit();
        ITVApplication.mViewObservable.notifyDataChange();
    }

    @Test
    public void textAndBackgroundFollowTheThemeChange() {
        // The theme is set before the views are built, so construction picks up the stored value.
        theme(false);
        ThemeTextView text = new ThemeTextView(app);
        ThemeBackgroundLinearLayout layout = new ThemeBackgroundLinearLayout(app);
        ViewGroup content = (ViewGroup) Robolectric.setupActivity(Activity.class).findViewById(android.R.id.content);
        content.addView(text);
        content.addView(layout);
        assertEquals(app.getResources().getColor(R.id.bnav_rg_remain_time), text.getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.id.bnav_rg_remain_total_time), ((ColorDrawable) layout.getBackground()).getColor());

        theme(true);
        assertEquals(app.getResources().getColor(R.id.bnav_rg_ic_satelite_num_text), text.getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.id.bnav_rg_rem_time_icon), ((ColorDrawable) layout.getBackground()).getColor());

        theme(false);
        assertEquals(app.getResources().getColor(R.id.bnav_rg_remain_time), text.getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.id.bnav_rg_remain_total_time), ((ColorDrawable) layout.getBackground()).getColor());
    }

    @Test
    public void aClosedScreenLeavesTheObservablesAndAViewEnteringAWindowTakesTheThemeItMissed() {
        theme(true);
        ThemeTextView text = new ThemeTextView(app);
        SlideView banner = new SlideView(app);
        // by now the observables hold only their change counts
        int views = ITVApplication.mViewObservable.countObservers();
        int images = ITVApplication.mImageViewObservable.countObservers();
        // MainPageActivity is fully set up, and the banner and text are added to its content, so
        // they observe only while attached there.
        ActivityController<MainPageActivity> main = Robolectric.buildActivity(MainPageActivity.class).setup();
        ViewGroup content = (ViewGroup) main.get().findViewById(android.R.id.content);
        content.addView(banner);
        // This change happens while the text is out of any window, and adding the text must apply
        // it.
        theme(false);
        content.addView(text);
        assertEquals(app.getResources().getColor(R.id.bnav_rg_remain_time), text.getCurrentTextColor());
        content.removeView(text);
        // The text misses this change while removed, and re-adding it must bring the colour up to
        // date.
        theme(true);
        content.addView(text);
        assertEquals(app.getResources().getColor(R.id.bnav_rg_ic_satelite_num_text), text.getCurrentTextColor());

        // Taking the screen to destroy must drop every observer it added, including the banner
        // that is still in its content.
        main.pause().stop().destroy();
        assertEquals(views, ITVApplication.mViewObservable.countObservers());
        assertEquals(images, ITVApplication.mImageViewObservable.countObservers());
    }
}
