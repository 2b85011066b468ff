/*
 * Adds each custom view to a live activity's content frame and removes it again, checking work
 * that runs only while the view is attached. For SlideView that work is message 0 on its handler.
 * For BatteryView it is a BatteryChangeReceiver registered on the application, counted from
 * Robolectric's list of receivers.
 */
package com.mivinex.news.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivinex.news.data.model.Info;
import com.mivinex.news.dianli.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The banner keeps the pages it is given and slides only while shown; the battery view listens only while shown. */
@RunWith(RobolectricTestRunner.class)
public class AttachedViewsTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets its own set-up activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);

    @Test
    public void theBannerKeepsItsPagesWhenSetAgainAndSlidesOnlyWhileShown() {
        // Two pages are parsed from JSON; setting them twice must keep the list at two and the
        // pager at two pages, not four.
        List<Info> pages = new Gson().fromJson("[{\"id\":\"1\",\"title\":\"一\"},{\"id\":\"2\",\"title\":\"二\"}]",
                new TypeToken<List<Info>>() { }.getType());
        SlideView banner = new SlideView(activity);
        content.addView(banner);
        banner.setSlideViewAdapter(null, pages);
        banner.setSlideViewAdapter(null, pages);
        assertEquals(2, pages.size());
        assertEquals(2, ((ViewPager) banner.findViewById(R.id.viewPager)).getAdapter().getCount());

        // Message 0 is queued while the banner is attached, cleared when it is removed, and queued
        // again when it is re-added.
        assertTrue(banner.mHandler.hasMessages(0));
        content.removeView(banner);
        assertFalse(banner.mHandler.hasMessages(0));
        content.addView(banner);
        assertTrue(banner.mHandler.hasMessages(0));
    }

    @Test
    public void theBatteryViewListensOnlyWhileShown() {
        BatteryView battery = new BatteryView(activity);
        assertEquals(0, batteryReceivers());
        // Two rounds show that re-attaching registers again and that no more than one receiver is
        // ever registered.
        for (int i = 0; i < 2; i++) {
            content.addView(battery);
            assertEquals(1, batteryReceivers());
            content.removeView(battery);
            assertEquals(0, batteryReceivers());
        }
    }

    /**
     * Only BatteryChangeReceiver instances are counted, so other receivers the app registers do
     * not change the result.
     */
    private static long batteryReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver instanceof BatteryView.BatteryChangeReceiver).count();
    }
}
