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

    @Test
    public void theMenuCountsOnlyRepliesNotSeenYetAfterOnesDeleted() throws Exception {
        String user = Jobs.accountWithReplies("回复一", "回复二", "回复三");
        app.start();
        app.openLogin();
        app.logIn(user, "secret1");
        app.menu("跟贴");
        ListView list = app.followList(0, 3);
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
        app.menu("跟贴");
        View replies = (View) app.followList(0, 1).getParent().getParent();
        ReplyMeInfo mine = new Gson().fromJson(Jobs.get("comment/replyMe?page=1&memberId="
                + ITVApplication.sharedPreferences.getString("user_id", "")), ReplyMeInfo.class);
        Jobs.get("comment/delete?commentIds=" + mine.getData().get(0).getId());

        app.main.findViewById(R.id.reply_edit_textview).performClick();
        replies.findViewById(R.id.edit_selete_all).performClick();
        replies.findViewById(R.id.edit_delete).performClick();
        assertTrue(app.toast("删除失败：评论不存在"));
    }
}
