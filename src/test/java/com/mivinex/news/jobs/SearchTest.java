package com.mivinex.news.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.mivinex.news.Host;
import com.mivinex.news.data.model.Info;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.activity.MainPageActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 14: search news while typing and with the search button, load more, keep, reuse and clear the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private Host host;
    private View root;

    /**
     * Waits up to 10 s for exactly count rows, so a page that brings too many rows fails the wait
     * too. It then settles 200 ms so that text reads see the drawn rows.
     */
    private void rows(int count) throws Exception {
        ListView results = (ListView) root.findViewById(R.id.listView);
        assertTrue(host.until(() -> results.getAdapter() != null && results.getAdapter().getCount() == count, 10000));
        host.settle(200);
    }

    /** Leaves 搜索 for 首页 and comes back, as the page shows its history on being shown again. */
    private void reopen(MainPageActivity main) throws Exception {
        Taps.menu(main, "首页");
        Taps.menu(main, "搜索");
        host.settle(300);
    }

    @Test
    public void typingAndTheButtonListPagedResultsAndTheHistoryIsKeptReusedAndCleared() throws Exception {
        Host.startServer();
        host = new Host();
        MainPageActivity main = host.toMain();
        Taps.menu(main, "搜索");
        host.settle(300);
        root = main.getSupportFragmentManager().findFragmentByTag("搜索").getView();
        View history = root.findViewById(R.id.history_layout);
        AutoCompleteTextView box = (AutoCompleteTextView) root.findViewById(R.id.keyword_search_input_bar_edittext);
        View button = root.findViewById(R.id.search);
        View more = root.findViewById(R.id.pull_refresh_footer);
        // Nothing has been searched yet, so the history block stays hidden.
        assertEquals(View.GONE, history.getVisibility());

        // With an empty box the button only shows a toast and searches nothing.
        button.performClick();
        assertEquals("请输入搜索关键词！", ShadowToast.getTextOfLatestToast());

        // Typing lists the first page of matching titles; pulling up appends the next page.
        box.setText("电");
        // A page holds 5 rows, so one more page makes 10.
        rows(5);
        assertTrue(Host.visibleTexts(root).containsAll(Arrays.asList("750千伏输变电工程全线贯通", "“电力天使”走进南疆乡村")));
        more.performClick();
        rows(10);

        // The button lists the loaded results as news rows and keeps the key; more pages until all are loaded.
        box.setText("供电");
        rows(5);
        button.performClick();
        rows(5);
        assertEquals("乌鲁木齐供电公司完成配网自动化改造", Host.visibleTexts(root).get(1));
        more.performClick();
        // This key has only 7 matches, so the second page adds just 2. The next pull shows the
        // toast and leaves the count at 7.
        rows(7);
        assertEquals("吐鲁番供电公司保障葡萄节用电", ((Info) ((ListView) root.findViewById(R.id.listView)).getItemAtPosition(6)).getTitle());
        more.performClick();
        assertTrue(host.until(() -> "已全部加载！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        rows(7);

        box.setText("特高压");
        rows(3);
        button.performClick();
        reopen(main);
        // Reopening the page empties the box.
        assertEquals("", box.getText().toString());
        // Index 0 is the "搜索历史" header, so entries 1 to 3 are the keys, newest first, then the
        // clear entry.
        assertEquals(Arrays.asList("特高压", "供电", "清除搜索历史"), Host.visibleTexts(history).subList(1, 4));

        // A key taken from the history fills the box, searches again and moves to the top, once
        // (history times are kept to the second).
        host.settle(1100);
        Taps.tap(history, "供电");
        assertEquals("供电", box.getText().toString());
        rows(5);
        reopen(main);
        assertEquals(Arrays.asList("搜索历史", "供电", "特高压", "清除搜索历史"), Host.visibleTexts(history));

        Taps.tap(history, "清除搜索历史");
        assertEquals(View.GONE, history.getVisibility());
        reopen(main);
        // Clearing lasts, so the history stays hidden after the page is shown again.
        assertEquals(View.GONE, history.getVisibility());
    }
}
