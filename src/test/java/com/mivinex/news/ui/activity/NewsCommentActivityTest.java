/*
 * Tests NewsCommentActivity against the stub server through the Jobs helper, which starts the app
 * and exposes the host and the main activity. Comments are seeded or deleted through server
 * endpoints with Jobs.get. Expected rows are built from the server's own paged JSON with add() and
 * compared with Jobs.commentRows of the shown list. The tests cover opening at a later page and
 * loading pages around it, the pinned section row, and refused praises and replies.
 */
package com.mivinex.news.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivinex.news.data.model.CommentInfo;
import com.mivinex.news.data.model.CommentItemInfo;
import com.mivinex.news.data.model.CommentItemShow;
import com.mivinex.news.dianli.R;
import com.mivinex.news.jobs.Jobs;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The comment list's pages (hot and latest sections, loading earlier and later pages), its pinned section rows, and the server's refusals of a praise or a reply. */
@RunWith(RobolectricTestRunner.class)
public class NewsCommentActivityTest {

    private final Jobs app = new Jobs();

    /** At least that many comments on the news item; its comments as the server pages them. */
    private static List<CommentInfo> comments(String infoId, int atLeast) throws Exception {
        // Page 1 gives the current total, which decides how many comments to add.
        CommentInfo first = page(infoId, 1);
        // Adds one comment for each number from the current total up to atLeast. For example, a
        // total of 20 with atLeast 25 adds 跟贴20 to 跟贴24.
        for (int i = Integer.parseInt(first.getPager().getTotalCount()); i < atLeast; i++) {
            Jobs.get("comment/add?currInfoid=" + infoId + "&memberId=2&content=" + URLEncoder.encode("跟贴" + i, "UTF-8"));
        }
        List<CommentInfo> pages = new ArrayList<>();
        // Page 1 is fetched again for the page count, since the adds may have grown it.
        for (int p = 1; p <= Integer.parseInt(page(infoId, 1).getPager().getTotalPage()); p++) {
            pages.add(page(infoId, p));
        }
        return pages;
    }

    private static CommentInfo page(String infoId, int page) throws Exception {
        return new Gson().fromJson(Jobs.get("comment/list?currInfoid=" + infoId + "&page=" + page), CommentInfo.class);
    }

    /**
     * A section title is added only before a non-empty list. A null section means the items
     * continue the previous section, as a later page does.
     */
    private static void add(List<String> rows, String section, List<CommentItemInfo> items) {
        if (section != null && !items.isEmpty()) {
            rows.add(section);
        }
        for (CommentItemInfo item : items) {
            rows.add(item.getContent());
        }
    }

    /** The comment list of the news item as the reply list opens it (at a page) or the detail (page absent). */
    private ListView open(String infoId, String page) throws Exception {
        // With page extras the screen opens as the reply list opens it, at that page; without them
        // it opens as the detail opens it.
        Intent intent = new Intent(app.main, NewsCommentActivity.class).putExtra("infoId", infoId);
        if (page != null) {
            intent.putExtra("currentPage", page).putExtra("currentIndex", "0").putExtra("urlPath", "detail/" + infoId + ".json");
        }
        NewsCommentActivity comments = (NewsCommentActivity) app.host.launch(intent, -1);
        ListView list = (ListView) comments.findViewById(R.id.comment_listview);
        assertTrue(app.host.until(() -> list.getAdapter().getCount() > 0, 10000));
        return list;
    }

    @Test
    public void openedAtALaterPageTheEarlierPagesComeAboveWithTheHotSectionAndTheLaterOnesBelowToTheLast() throws Exception {
        app.start();
        List<CommentInfo> pages = comments("1104", 25);
        // The hot section needs at least one praised comment. If there is none, the first comment
        // of page 3 is praised and the pages are read again.
        if (pages.get(0).getHot().isEmpty()) {
            Jobs.get("comment/praise?objId=" + pages.get(2).getData().get(0).getId());
            pages = comments("1104", 25);
        }
        assertEquals(3, pages.size());
        ListView list = open("1104", "2");
        List<String> expected = new ArrayList<>();
        // Opened at page 2, only that page shows, under the latest header and with no hot section.
        add(expected, "最新评论", pages.get(1).getData());
        assertEquals(expected, Jobs.commentRows(list));

        // A pull down loads page 1 above. It brings the hot section and the latest header for page
        // 1, and page 2's rows follow under the same header.
        Jobs.drag(list, 300);
        expected.clear();
        add(expected, "热门评论", pages.get(0).getHot());
        add(expected, "最新评论", pages.get(0).getData());
        add(expected, null, pages.get(1).getData());
        // Waits for the row count first, then compares the content once.
        assertTrue(app.host.until(() -> Jobs.commentRows(list).size() == expected.size(), 10000));
        assertEquals(expected, Jobs.commentRows(list));

        // The footer is in the topmost activity. A click on it appends page 3 without a header.
        TextView footer = (TextView) app.host.top().findViewById(R.id.pull_refresh_footer);
        footer.performClick();
        add(expected, null, pages.get(2).getData());
        assertTrue(app.host.until(() -> Jobs.commentRows(list).size() >= expected.size(), 10000));
        // Waits a little after the count is reached, so that any extra rows would show up and fail
        // the exact comparison.
        app.host.settle(300);
        assertEquals(expected, Jobs.commentRows(list));
        assertEquals("已全部加载", footer.getText().toString());
    }

    @Test
    public void withoutHotCommentsTheLatestSectionAloneIsPinnedAndATapOnItScrollsBackToIt() throws Exception {
        app.start();
        List<CommentInfo> pages = comments("1203", 12);
        // The test relies on item 1203 having no hot comments.
        assertTrue(pages.get(0).getHot().isEmpty());
        ListView list = open("1203", null);
        List<String> rows = Jobs.commentRows(list);
        assertEquals("最新评论", rows.get(0));
        assertFalse(rows.contains("热门评论"));

        list.setSelection(6);
        app.host.settle(100);
        // Draws the list into an off-screen bitmap. The tap that follows lands at (20, 5), near
        // the list's top, where the pinned section row sits.
        list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 5, 0));
        app.host.settle(300);
        // A tap on the pinned row should scroll the list back to its start.
        assertEquals(0, list.getFirstVisiblePosition());
    }

    @Test
    public void aPraiseOrAReplyTheServerRefusesShowsWhyAndThePraiseCanBeTriedAgain() throws Exception {
        app.start();
        app.openLogin();
        app.logIn("dianli01", "123456");
        // The nanoTime suffix makes the text unique, so indexOf finds this comment and not one
        // left by an earlier run.
        String gone = "马上被删除的跟贴 " + System.nanoTime();
        Jobs.get("comment/add?currInfoid=1202&memberId=2&content=" + URLEncoder.encode(gone, "UTF-8"));
        ListView list = open("1202", null);
        int row = Jobs.commentRows(list).indexOf(gone);
        // The comment is deleted on the server after the list has loaded it, so the row stays on
        // screen while the server refuses actions on it.
        Jobs.get("comment/delete?commentIds=" + ((CommentItemShow) list.getAdapter().getItem(row)).getCommentItemInfo().getId());

        list.setSelection(row);
        app.host.settle(100);
        // getChildAt counts from the first visible row, hence the offset.
        View item = list.getChildAt(row - list.getFirstVisiblePosition());
        // Two rounds: the second tap must again reach the server and report the failure, which
        // shows a refused praise can be tried again.
        for (int i = 1; i <= 2; i++) {
            int toasts = ShadowToast.shownToastCount();
            item.findViewById(R.id.comment_item_praise_layout).performClick();
            assertTrue(app.host.until(() -> ShadowToast.shownToastCount() > toasts, 10000));
            assertEquals("点赞失败", ShadowToast.getTextOfLatestToast());
        }
        item.findViewById(R.id.comment_item_reply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.comment_dialog_edit)).setText("回复一条已删除的跟贴");
        dialog.findViewById(R.id.comment_dialog_publish).performClick();
        assertTrue(app.toast("评论失败：回复的评论不存在"));
        // A refused reply leaves the deleted comment's row in the list.
        assertTrue(Jobs.commentRows(list).contains(gone));
    }
}
