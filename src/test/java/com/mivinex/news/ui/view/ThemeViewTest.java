package com.mivinex.news.ui.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;

import com.baidu.navisdk.R;
import com.mivinex.news.base.ITVApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A Theme* view takes the stored theme when built and follows each change told through the application's observable. */
@RunWith(RobolectricTestRunner.class)
public class ThemeViewTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void theme(boolean day) {
        ITVApplication.sharedPreferences.edit().putBoolean("theme_night", day).commit();
        ITVApplication.mViewObservable.notifyDataChange();
    }

    @Test
    public void textAndBackgroundFollowTheThemeChange() {
        theme(false);
        ThemeTextView text = new ThemeTextView(app);
        ThemeBackgroundLinearLayout layout = new ThemeBackgroundLinearLayout(app);
        assertEquals(app.getResources().getColor(R.id.bnav_rg_remain_time), text.getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.id.bnav_rg_remain_total_time), ((ColorDrawable) layout.getBackground()).getColor());

        theme(true);
        assertEquals(app.getResources().getColor(R.id.bnav_rg_ic_satelite_num_text), text.getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.id.bnav_rg_rem_time_icon), ((ColorDrawable) layout.getBackground()).getColor());

        theme(false);
        assertEquals(app.getResources().getColor(R.id.bnav_rg_remain_time), text.getCurrentTextColor());
        assertEquals(app.getResources().getColor(R.id.bnav_rg_remain_total_time), ((ColorDrawable) layout.getBackground()).getColor());
    }
}
