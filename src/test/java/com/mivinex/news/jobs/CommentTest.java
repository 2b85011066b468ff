/*
 * Drives the news app through Robolectric as a logged-in reader of comments, using the shared Jobs
 * helper for start-up, log-in, menu steps and direct calls to the local test server. Each test
 * reaches a news detail or the 跟贴 screen through the real UI, acts by clicks, hand-built touch
 * events or the comment dialog, then polls with host.until until the UI or the server shows the
 * effect. Server state is also changed straight through Jobs.get, acting as another member
 * (memberId 2), so the app's lists have known contents. The tests rely on the seeded news 1101,
 * 1102 and 1103 and on the account dianli01.
 */
package com.mivinex.news.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.news.Host;
import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.activity.CategoryListActivity;
import com.mivinex.news.ui.activity.LogInActivity;
import com.mivinex.news.ui.activity.NewsCommentActivity;
import com.mivinex.news.ui.activity.MainPageActivity;
import com.mivinex.news.ui.activity.NewsDetailActivity;
import com.mivinex.news.ui.view.PinnedSectionListView;
import com.mivinex.news.utils.Utility;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10-13: read, praise and reply to comments, post one, replies to me, articles I commented on. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    /**
     * Each test gets its own Jobs, holding a Host and the main activity that start() sets;
     * openNews and row read both, so start() must run first.
     */
    private final Jobs app = new Jobs();

    /** Home → the channel 电力要闻 → its first tab 公司新闻 → the news in that row, once its comment count is in. */
    private NewsDetailActivity openNews(int row) throws Exception {
        View home = app.main.findViewById(R.id.content_frame);
        // The home grid is filled asynchronously, so the test polls for up to 10 s before clicking
        // into it.
        assertTrue(app.host.until(() -> home.findViewById(R.id.gridView) != null, 10000));
        GridView grid = (GridView) home.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        CategoryListActivity channel = app.host.waitFor(CategoryListActivity.class, 5000);
        // Waits until more than row children are laid out, so getChildAt(row) below is not null;
        // only visible children count, so row must fit on the screen.
        assertTrue(app.host.until(() -> channel.findViewById(R.id.listView) != null
                && ((ListView) channel.findViewById(R.id.listView)).getChildCount() > row, 10000));
        ListView list = (ListView) channel.findViewById(R.id.listView);
        list.performItemClick(list.getChildAt(row), row, row);
        NewsDetailActivity detail = app.host.waitFor(NewsDetailActivity.class, 5000);
        // The pause gives the comment count request time to arrive before callers read it.
        app.host.settle(1000);
        return detail;
    }

    /**
     * Callers pass the result to Integer.parseInt, so the visible count text must hold digits
     * only; a hidden count reads as zero.
     */
    private static String count(NewsDetailActivity detail) {
        TextView count = (TextView) detail.findViewById(R.id.news_commnet_num);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "0";
    }

    /** Types into the comment dialog shown and taps "发布". */
    private static void publish(String text) {
        // The latest dialog is the one opened by the caller's previous click; the isShowing check
        // fails early if it was already dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.comment_dialog_edit)).setText(text);
        // Nothing is awaited here: callers check the toast or poll for the new text themselves.
        dialog.findViewById(R.id.comment_dialog_publish).performClick();
    }

    @Test
    public void postACommentAfterLoggingInAnEmptyOneIsRefused() throws Exception {
        app.start();
        NewsDetailActivity detail = openNews(1);
        // Baseline for the exact before + 1 check below; any other comment posted on this news
        // meanwhile would break it.
        int before = Integer.parseInt(count(detail));
        // Logged out, this tap shows the toast and opens LogInActivity instead of the comment
        // dialog.
        detail.findViewById(R.id.news_comment_edit).performClick();
        assertEquals("请先登录，才能发布评论", ShadowToast.getTextOfLatestToast());
        app.host.waitFor(LogInActivity.class, 5000);
        app.logIn("dianli01", "123456");
        // A successful log-in closes the log-in screen, so detail is again the activity on top.
        app.host.waitFor(NewsDetailActivity.class, 5000);

        detail.findViewById(R.id.news_comment_edit).performClick();
        // An empty text is refused with the minimum-length toast and the dialog stays open, which
        // the next publish asserts.
        publish("");
        assertEquals("最少输入5个字", ShadowToast.getTextOfLatestToast());
        // The nanoTime suffix makes the text unique, so the later contains check matches this post
        // and not one from an earlier run.
        String text = "特高压工程建设者辛苦了 " + System.nanoTime();
        publish(text);
        assertTrue(app.host.until(() -> count(detail).equals(String.valueOf(before + 1)), 10000));

        detail.findViewById(R.id.news_comment).performClick();
        NewsCommentActivity comments = app.host.waitFor(NewsCommentActivity.class, 5000);
        // visibleTexts walks the whole window, and the list loads asynchronously, hence the
        // polling.
        assertTrue(app.host.until(() -> Host.visibleTexts(comments.getWindow().getDecorView()).contains(text), 10000));
    }

    /** Scrolls the list to the row at that position and returns its view. */
    private View row(ListView list, int position) throws Exception {
        // setSelection scrolls so the row is laid out; the settle lets layout run before the child
        // is read.
        list.setSelection(position);
        app.host.settle(100);
        // Children are indexed among visible rows only, e.g. position 12 with first visible
        // position 10 is child 2; recycling makes the view valid only until the next scroll.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void readTheHotAndLatestCommentsPageByPagePraiseOneAndReplyToOne() throws Exception {
        // Only the digits of the reply are kept, so any other digit in it would be glued onto the
        // count.
        int total = Integer.parseInt(Jobs.get("comment/count?infoIds=1101").replaceAll("\\D", ""));
        // Tops news 1101 up to at least 12 comments by memberId 2; with 9 it adds i = 9, 10, 11,
        // and with 12 or more it adds none.
        for (int i = total; i < 12; i++) {
            Jobs.get("comment/add?currInfoid=1101&memberId=2&content=" + URLEncoder.encode("第" + i + "条跟贴：安全培训很有必要", "UTF-8"));
        }
        app.start();
        app.openLogin();
        app.logIn("dianli01", "123456");
        openNews(0).findViewById(R.id.news_comment).performClick();
        NewsCommentActivity comments = app.host.waitFor(NewsCommentActivity.class, 5000);
        ListView list = (ListView) comments.findViewById(R.id.comment_listview);
        assertTrue(app.host.until(() -> list.getAdapter().getCount() > 0, 10000));
        // Snapshot of the first page as section titles and comment texts, in adapter order.
        List<String> first = Jobs.commentRows(list);
        // Rows before this header are the hot comments; from it to the end is the latest section.
        int latest = first.indexOf("最新评论");
        assertEquals("热门评论", first.get(0));
        assertEquals("安全生产是电力工作的生命线，点赞！", first.get(1));
        // Eleven rows means the header plus ten comments, so more than one page exists for the
        // footer to load.
        assertEquals(11, first.size() - latest);
        // The latest-section header must use a view type the pinned-section adapter pins.
        assertTrue(((PinnedSectionListView.PinnedSectionListAdapter) list.getAdapter()).isItemViewTypePinned(list.getAdapter().getItemViewType(latest)));

        comments.findViewById(R.id.pull_refresh_footer).performClick();
        // Loading the next page appends rows, and the next line checks the first page's rows are
        // unchanged.
        assertTrue(app.host.until(() -> Jobs.commentRows(list).size() > first.size(), 10000));
        assertEquals(first, Jobs.commentRows(list).subList(0, first.size()));
        String another = "刚刚发表的新跟贴 " + System.nanoTime();
        Jobs.get("comment/add?currInfoid=1101&memberId=2&content=" + URLEncoder.encode(another, "UTF-8"));
        // A downward 300-pixel drag pulls the list to refresh, which drops back to one page with
        // the new comment first in the latest section.
        Jobs.drag(list, 300);
        assertTrue(app.host.until(() -> Jobs.commentRows(list).size() == first.size() && Jobs.commentRows(list).get(latest + 1).equals(another), 10000));

        View hot = row(list, 1);
        // The reluctant pattern takes the first praiseNum in page 1 of the server's list, which
        // the test takes as the count of the hot comment in row 1.
        String praised = Jobs.get("comment/list?currInfoid=1101&page=1").replaceAll("(?s).*?\"praiseNum\":\"(\\d+)\".*", "$1");
        hot.findViewById(R.id.comment_item_praise_layout).performClick();
        TextView praise = (TextView) hot.findViewById(R.id.comment_item_praise_num);
        // The shown count must become one more than the server's, e.g. "5" becomes "6".
        assertTrue(app.host.until(() -> praise.getText().toString().equals(String.valueOf(Integer.parseInt(praised) + 1)), 10000));
        hot.findViewById(R.id.comment_item_praise_layout).performClick();
        // A second praise is refused by toast only; the shown number is not checked again.
        assertEquals("您已点赞，请勿重复", ShadowToast.getTextOfLatestToast());

        row(list, latest + 1).findViewById(R.id.comment_item_reply).performClick();
        // The reply dialog names the author of the newest comment, posted above as memberId 2.
        assertTrue(Host.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("天山电工"));
        String reply = "同意你的看法 " + System.nanoTime();
        publish(reply);
        assertTrue(app.host.until(() -> Jobs.commentRows(list).get(latest + 1).equals(reply), 10000));
        // A reply row shows its text, then " || @", the replied-to name, " : " and the quoted
        // comment.
        assertTrue(Host.visibleTexts(row(list, latest + 1)).contains(reply + " || @天山电工 : " + another));
    }

    @Test
    public void repliesToMeAreCountedInTheMenuOpenedAndDeleted() throws Exception {
        // A fresh account whose comment on news 1103 got three replies; its password is the
        // secret1 set in accountWithReplies.
        String user = Jobs.accountWithReplies("回复一", "回复二", "回复三");
        app.start();
        app.openLogin();
        app.logIn(user, "secret1");
        TextView badge = (TextView) app.main.findViewById(R.id.global_title_ba_reply_num);
        // The unread-reply badge appears only after the log-in answer, hence the polling.
        assertTrue(app.host.until(() -> badge.getVisibility() == View.VISIBLE, 10000));
        assertEquals("3", badge.getText().toString());
        ListView menu = (ListView) app.main.findViewById(R.id.listView);
        // Child 3 of the side-menu list is the row that repeats the reply count.
        assertEquals("3", ((TextView) menu.getChildAt(3).findViewById(R.id.item_reply_num)).getText().toString());

        app.menu("跟贴");
        // Opening 跟贴 hides the badge at once.
        assertEquals(View.GONE, badge.getVisibility());
        ListView list = app.followList(0, 3);
        // The grandparent of the list holds the edit bar and the empty-list text used at the end.
        View replies = (View) list.getParent().getParent();
        String quoted = " || @" + user + " : 我的跟贴 " + user;
        // Newest first: the last reply posted, 回复三, is row 0, after the replier's name.
        assertEquals(Arrays.asList("天山电工", "回复三" + quoted), Host.visibleTexts(list.getChildAt(0)).subList(0, 2));

        list.performItemClick(list.getChildAt(0), 0, 0);
        NewsCommentActivity comments = app.host.waitFor(NewsCommentActivity.class, 5000);
        assertTrue(app.host.until(() -> Host.visibleTexts(comments.getWindow().getDecorView()).contains("回复三" + quoted), 10000));
        comments.findViewById(R.id.global_title_bar_back).performClick();
        // The comment page was stacked over the news detail, so two backs are needed to reach the
        // main screen.
        app.host.waitFor(NewsDetailActivity.class, 5000).findViewById(R.id.global_title_bar_back).performClick();
        app.host.waitFor(MainPageActivity.class, 5000);

        // A long press on a reply offers to delete it, and only that.
        View second = list.getChildAt(1);
        // Down and up share downTime t, and the 1 s settle between them lets the long-press
        // timeout pass; y is the vertical middle of the second row.
        long t = SystemClock.uptimeMillis();
        float y = second.getTop() + second.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        app.host.settle(1000);
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, y, 0));
        app.host.settle(300);
        // The long press must open no activity, only the delete dialog.
        assertEquals(app.main, app.host.top());
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_del).performClick();
        assertTrue(app.host.until(() -> list.getChildCount() == 2, 5000));
        // The user_id the app saved at log-in identifies the account on the server, whose total
        // must drop to 2.
        assertTrue(app.host.until(() -> Jobs.get("comment/replyMe?memberId=" + ITVApplication.sharedPreferences.getString("user_id", "")).contains("\"totalCount\":\"2\""), 5000));

        TextView edit = (TextView) app.main.findViewById(R.id.reply_edit_textview);
        assertEquals("编辑", edit.getText().toString());
        // Edit mode shows the select-all and delete buttons in the replies view.
        edit.performClick();
        replies.findViewById(R.id.edit_selete_all).performClick();
        replies.findViewById(R.id.edit_delete).performClick();
        assertTrue(app.toast("删除成功"));
        assertTrue(Host.visibleTexts(replies).contains("还没有人评论，加油跟贴吧"));
        // The server's list of replies to the account must be empty too.
        assertTrue(Jobs.get("comment/replyMe?memberId=" + ITVApplication.sharedPreferences.getString("user_id", "")).contains("\"totalCount\":\"0\""));
    }

    @Test
    public void theArticlesICommentedOnOpenTheArticle() throws Exception {
        // No replies: the account only has its comment on news 1103.
        String user = Jobs.accountWithReplies();
        // Logs in straight on the server, with the same md5 of the password the helper registered,
        // to learn the member id.
        String id = Jobs.get("member/login?userName=" + user + "&passWord=" + Utility.md5("secret1")).replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        // Posted after the comment on 1103, so news 1102 lists first under 我的跟贴.
        Jobs.get("comment/add?currInfoid=1102&memberId=" + id + "&content=" + URLEncoder.encode("后来的跟贴", "UTF-8"));
        app.start();
        app.openLogin();
        app.logIn(user, "secret1");
        app.menu("跟贴");
        // Child 1 of the indicator's first child is the label of the second tab.
        TextView tab = (TextView) ((ViewGroup) ((ViewGroup) app.main.findViewById(R.id.viewIndicator)).getChildAt(0)).getChildAt(1);
        assertEquals("我的跟贴", tab.getText().toString());
        tab.performClick();
        ListView list = app.followList(1, 2);
        assertEquals("哈密—重庆特高压直流工程加快建设", Host.visibleTexts(list.getChildAt(0)).get(0));
        assertEquals("乌鲁木齐供电公司完成配网自动化改造", Host.visibleTexts(list.getChildAt(1)).get(0));

        list.performItemClick(list.getChildAt(1), 1, 1);
        NewsDetailActivity detail = app.host.waitFor(NewsDetailActivity.class, 5000);
        assertTrue(app.host.until(() -> detail.findViewById(R.id.webView) != null, 10000));
        // Row 1 is news 1103, so its page is the one loaded.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/page/1103.html"));
    }
}
