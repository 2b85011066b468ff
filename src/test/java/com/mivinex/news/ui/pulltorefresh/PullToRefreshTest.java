/*
 * Puts a two-row list from news_listitem into a plain Activity, wraps its root in PullToRefresh
 * and records every listener callback in calls. drag() sends a down, four even moves and an up, so
 * dy is the whole pull: positive pulls down, and negative pulls up. The tests check three things:
 * that a callback fires once and not again until the matching complete method runs, that header
 * and footer text follow each state, and that disabled or all-loaded ends stay silent.
 */
package com.mivinex.news.ui.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.news.dianli.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A pull down refreshes, a pull up or a tap on the footer loads more, and an all-loaded list loads no more. */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshTest {

    /**
     * Each callback appends one entry, so the tests compare order and count together.
     */
    private final List<String> calls = new ArrayList<>();
    private View root;
    private ListView list;
    private TextView header;
    private TextView footer;

    @Before
    public void showAShortList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The layout is inflated with no parent, and PullToRefresh is later built around this same
        // root.
        root = activity.getLayoutInflater().inflate(R.layout.news_listitem, null);
        activity.setContentView(root);
        list = (ListView) root.findViewById(R.id.listView);
        // Two short rows fit on screen, so both the top and the bottom of the list are reachable
        // without scrolling.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] {"a", "b"}));
    }

    /**
     * The two flags enable the header end and the footer end.
     */
    private PullToRefresh pull(boolean header, boolean footer) {
        PullToRefresh pull = new PullToRefresh(root, "test");
        pull.initPullToRefresh(header, footer);
        pull.addRefreshListener(new RefreshListener() {
            @Override
            public void onHeaderRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onFooterRefresh() {
                calls.add("more");
            }
        });
        this.header = (TextView) root.findViewById(R.id.pull_refresh_header);
        this.footer = (TextView) root.findViewById(R.id.pull_refresh_footer);
        // Idling the main looper runs any work posted during setup before the first drag.
        shadowOf(Looper.getMainLooper()).idle();
        return pull;
    }

    /**
     * With dy 100 the moves reach y 175, 200, 225 and 250, and the up is also at 250.
     */
    private void drag(int dy) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 150, 0));
        for (int i = 1; i <= 4; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 50, 150 + dy * i / 4, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 150 + dy, 0));
    }

    @Test
    public void aPullDownPastTheDistanceRefreshesOnceUntilComplete() {
        PullToRefresh pull = pull(true, true);
        // A 20-pixel pull is short of the trigger distance, so nothing is called and the header
        // stays hidden.
        drag(20);
        assertEquals(0, calls.size());
        assertEquals(View.GONE, header.getVisibility());
        // Two long pulls yield one refresh, because the second arrives while the first is still
        // refreshing.
        drag(100);
        drag(100);
        assertEquals(List.of("refresh"), calls);
        assertEquals("正在刷新…", header.getText().toString());
        // After completion the header hides, and the next long pull refreshes again.
        pull.onHeaderRefreshComplete();
        assertEquals(View.GONE, header.getVisibility());
        drag(100);
        assertEquals(List.of("refresh", "refresh"), calls);
    }

    @Test
    public void aPullUpOrATapLoadsMoreOnceUntilCompleteAndNotWhenAllAreLoaded() {
        PullToRefresh pull = pull(true, true);
        // A pull up followed by a tap on the footer gives a single "more", because the tap comes
        // while loading.
        drag(-100);
        footer.performClick();
        assertEquals(List.of("more"), calls);
        assertEquals("正在加载…", footer.getText().toString());
        pull.onFooterRefreshComplete();
        assertEquals("上拉加载更多", footer.getText().toString());

        // isLoadAll(true) shows the all-loaded text and blocks both the tap and the pull up;
        // isLoadAll(false) lets a tap load again.
        pull.isLoadAll(true);
        assertEquals("已全部加载", footer.getText().toString());
        footer.performClick();
        drag(-100);
        assertEquals(List.of("more"), calls);
        pull.isLoadAll(false);
        footer.performClick();
        assertEquals(List.of("more", "more"), calls);
    }

    @Test
    public void disabledEndsDoNothing() {
        // With both ends off, the footer is hidden and no drag or tap reaches the listener.
        pull(false, false);
        assertEquals(View.GONE, footer.getVisibility());
        drag(100);
        drag(-100);
        footer.performClick();
        assertEquals(0, calls.size());
    }
}
