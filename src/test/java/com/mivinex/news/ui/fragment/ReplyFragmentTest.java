package com.mivinex.news.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.data.model.ReplyMeInfo;
import com.mivinex.news.dianli.R;
import com.mivinex.news.jobs.Jobs;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Replies to me: the menu's unread count against the replies seen and deleted; a delete the server refuses. */
@RunWith(RobolectricTestRunner.class)
public class ReplyFragmentTest {

    private final Jobs app = new Jobs();

    /** 跟贴 → the list of replies to me, once it shows that many. */
    private ReplyFragment openReplies(int shown) throws Exception {
        app.menu("跟贴");
        ReplyFragment replies = (ReplyFragment) app.main.getSupportFragmentManager().findFragmentByTag("跟贴")
                .getChildFragmentManager().getFragments().get(0);
        ListView list = (ListView) replies.getView().findViewById(R.id.show_list);
        assertTrue(app.host.until(() -> list.getChildCount() == shown, 10000));
        return replies;
    }

    @Test
    public void theMenuCountsOnlyRepliesNotSeenYetAfterOnesDeleted() throws Exception {
        String user = Jobs.accountWithReplies("回复一", "回复二", "回复三");
        app.start();
        app.openLogin();
        app.logIn(user, "secret1");
        ReplyFragment replies = openReplies(3);
        ListView list = (ListView) replies.getView().findViewById(R.id.show_list);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.delete_dialog_del).performClick();
        assertTrue(app.host.until(() -> list.getChildCount() == 2, 5000));
        String commentId = Jobs.get("comment/list?currInfoid=1103&page=1").replaceAll("(?s).*?\"id\":\"(\\d+)\",\"memberId\":\"" + ITVApplication.sharedPreferences.getString("user_id", "") + "\".*", "$1");
        Jobs.get("comment/add?currInfoid=1103&memberId=2&replyCommentId=" + commentId + "&content=" + URLEncoder.encode("回复四", "UTF-8"));

        app.logOut();
        app.openLogin();
        app.logIn(user, "secret1");
        TextView badge = (TextView) app.main.findViewById(R.id.global_title_ba_reply_num);
        assertTrue(app.host.until(() -> badge.getVisibility() == View.VISIBLE, 10000));
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void aDeleteTheServerRefusesShowsTheServersWords() throws Exception {
        String user = Jobs.accountWithReplies("回复一");
        app.start();
        app.openLogin();
        app.logIn(user, "secret1");
        ReplyFragment replies = openReplies(1);
        ReplyMeInfo mine = new Gson().fromJson(Jobs.get("comment/replyMe?page=1&memberId="
                + ITVApplication.sharedPreferences.getString("user_id", "")), ReplyMeInfo.class);
        Jobs.get("comment/delete?commentIds=" + mine.getData().get(0).getId());

        app.main.findViewById(R.id.reply_edit_textview).performClick();
        replies.getView().findViewById(R.id.edit_selete_all).performClick();
        replies.getView().findViewById(R.id.edit_delete).performClick();
        assertTrue(app.toast("删除失败：评论不存在"));
    }
}
