/*
 * Inflates a layout holding a ViewPager and a PagerSlidingTabStrip, gives the pager three titled
 * pages and binds the strip to it. A listener set on the strip records scroll states, selections
 * and one "scrolled" mark. A fake drag and then a tap on a tab check that the pager's page, the
 * selected tab and the recorded events stay in step.
 */
package com.mivinex.news.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivinex.news.dianli.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The tab strip shows a tab per page title, turns the pager on a tap and hands every page event on. */
@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {

    @Test
    public void tabsTurnThePagerAndPageEventsReachTheListenerGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The pager and the strip are found by their ids in this inflated layout.
        View root = activity.getLayoutInflater().inflate(com.baidu.navisdk.R.layout.nsdk_layout_rg_exitdialog_text, null);
        activity.setContentView(root);
        ViewPager pager = (ViewPager) root.findViewById(R.id.viewPager);
        PagerSlidingTabStrip strip = (PagerSlidingTabStrip) root.findViewById(R.id.viewIndicator);
        final String[] titles = {"文章", "视频", "图片"};
        // Each page is an empty TextView; only the page titles matter, because the strip builds
        // its tabs from them.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // The listener goes on the strip rather than the pager, so events reaching it show that
        // the strip passes on what the pager reports.
        strip.setViewPager(pager);
        List<String> events = new ArrayList<>();
        strip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                // onPageScrolled fires many times during a drag, so it is recorded only once.
                if (!events.contains("scrolled")) {
                    events.add("scrolled");
                }
            }

            @Override
            public void onPageSelected(int position) {
                events.add("selected " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                events.add("state " + state);
            }
        });
        // Idling runs the posted layout, so the tabs exist and the pager has a width before they
        // are used.
        shadowOf(Looper.getMainLooper()).idle();
        // The strip's first child holds one tab view per page.
        ViewGroup tabs = (ViewGroup) strip.getChildAt(0);
        assertEquals(3, tabs.getChildCount());
        assertEquals("视频", ((TextView) tabs.getChildAt(1)).getText().toString());
        assertTrue(tabs.getChildAt(0).isSelected());

        // Six drags of 10% of the width each move the pager 60% to the left, past halfway, so it
        // settles on page 1; the 50 ms between steps gives the drag a measurable speed.
        pager.beginFakeDrag();
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            pager.fakeDragBy(-pager.getWidth() * 0.1f);
        }
        pager.endFakeDrag();
        // A second of looper time lets the settling scroll finish before the page is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(events.toString(), events.containsAll(List.of("state " + ViewPager.SCROLL_STATE_DRAGGING, "scrolled",
                "state " + ViewPager.SCROLL_STATE_SETTLING, "selected 1")));
        assertTrue(tabs.getChildAt(1).isSelected() && !tabs.getChildAt(0).isSelected());

        // A tap on the third tab sets the pager straight to page 2 and moves the selection to that
        // tab.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(events.contains("selected 2"));
        assertTrue(tabs.getChildAt(2).isSelected());
    }
}
