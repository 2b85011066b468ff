/*
 * Tests the replies-to-me screen opened from the menu item 跟贴 with the Jobs helper, which creates
 * an account with replies, logs in and opens lists. The first test deletes a reply, adds a new one
 * from another member, logs in again and checks the unread badge. The second recreates the main
 * activity twice and checks the menu and tab switching still work. The third deletes a reply on
 * the server first, so the app's delete is refused and the server's message is shown.
 */
package com.mivinex.news.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.data.model.ReplyMeInfo;
import com.mivinex.news.dianli.R;
import com.mivinex.news.jobs.Jobs;
import com.mivinex.news.ui.activity.LogInActivity;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Replies to me: the menu's unread count against the replies seen and deleted; a delete the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class ReplyFragmentTest {

    private final Jobs app = new Jobs();

    @Test
    public void theMenuCountsOnlyRepliesNotSeenYetAfterOnesDeleted() throws Exception {
        // Returns the user name of an account that has these three replies; its password is
        // secret1.
        String user = Jobs.accountWithReplies("回复一", "回复二", "回复三");
        app.start();
        app.openLogin();
        app.logIn(user, "secret1");
        app.menu("跟贴");
        ListView list = app.followList(0, 3);
        // A long press on the first row opens the delete dialog, and its delete button confirms.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_del).performClick();
        assertTrue(app.host.until(() -> list.getChildCount() == 2, 5000));
        // Pulls the id of this user's comment out of the raw list JSON. The lazy match stops at
        // the first "id" whose "memberId" equals the logged-in user id, and replacing the whole
        // body with group 1 leaves only the id. For example, "id":"57","memberId":"8" with user id
        // 8 leaves "57".
        String commentId = Jobs.get("comment/list?currInfoid=1103&page=1").replaceAll("(?s).*?\"id\":\"(\\d+)\",\"memberId\":\"" + ITVApplication.sharedPreferences.getString("user_id", "") + "\".*", "$1");
        // Member 2 replies to that comment, making one reply this user has not seen.
        Jobs.get("comment/add?currInfoid=1103&memberId=2&replyCommentId=" + commentId + "&content=" + URLEncoder.encode("回复四", "UTF-8"));

        // Logging in again makes the menu ask for the unread count afresh. Only the new reply
        // counts, since the others were seen or deleted.
        app.logOut();
        app.openLogin();
        app.logIn(user, "secret1");
        TextView badge = (TextView) app.main.findViewById(R.id.global_title_ba_reply_num);
        assertTrue(app.host.until(() -> badge.getVisibility() == View.VISIBLE, 10000));
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void afterRotationsTheMenuCountsAndTheTabsStillSwitch() throws Exception {
        String user = Jobs.accountWithReplies("回复一");
        app.start();
        LogInActivity login = app.openLogin();
        Jobs.type(login, R.id.login_username_et, user);
        Jobs.type(login, R.id.login_password_et, "secret1");
        login.findViewById(R.id.login_commit_button).performClick();
        // turned as soon as the log-in is done: the unread count the menu asked for comes when it has gone
        assertTrue(app.host.until(() -> app.host.top() == app.main, 10000));
        // recreate makes a new activity instance, so app.main is replaced with the one the host
        // returns before the menu is used again.
        app.main.recreate();
        app.main = app.host.putOffUpgrade();
        app.menu("跟贴");
        app.followList(0, 1);
        app.main.recreate();
        app.main = app.host.putOffUpgrade();
        app.menu("跟贴");
        app.followList(0, 1);
        ViewPager pager = (ViewPager) app.main.getSupportFragmentManager().findFragmentByTag("跟贴").getView().findViewById(R.id.viewPager);
        View edit = app.main.findViewById(R.id.reply_edit_textview);
        // The second tab hides the edit button and the first shows it again, which checks the
        // pager's listener survived the rotations.
        pager.setCurrentItem(1);
        assertEquals(View.GONE, edit.getVisibility());
        pager.setCurrentItem(0);
        assertEquals(View.VISIBLE, edit.getVisibility());
    }

    @Test
    public void aDeleteTheServerRefusesShowsTheServersWords() throws Exception {
        String user = Jobs.accountWithReplies("回复一");
        app.start();
        app.openLogin();
        app.logIn(user, "secret1");
        app.menu("跟贴");
        // Two levels above the list is the replies page, which holds the edit controls used below.
        View replies = (View) app.followList(0, 1).getParent().getParent();
        ReplyMeInfo mine = new Gson().fromJson(Jobs.get("comment/replyMe?page=1&memberId="
                + ITVApplication.sharedPreferences.getString("user_id", "")), ReplyMeInfo.class);
        // The first reply is deleted on the server first, so the app's delete of it is refused.
        Jobs.get("comment/delete?commentIds=" + mine.getData().get(0).getId());

        app.main.findViewById(R.id.reply_edit_textview).performClick();
        replies.findViewById(R.id.edit_selete_all).performClick();
        replies.findViewById(R.id.edit_delete).performClick();
        // The toast carries the server's reason after the app's own prefix.
        assertTrue(app.toast("删除失败：评论不存在"));
    }
}
