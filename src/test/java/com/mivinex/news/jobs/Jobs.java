package com.mivinex.news.jobs;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.news.Host;
import com.mivinex.news.data.model.CommentItemShow;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.activity.LogInActivity;
import com.mivinex.news.ui.activity.MainPageActivity;
import com.mivinex.news.ui.view.UpVisionDialog;
import com.mivinex.news.utils.Utility;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A user's steps shared by the account and comment jobs, and what another user does meanwhile (straight to the server). */
public final class Jobs {

    /**
     * Each Jobs has its own Host, so steps of one user never share activities with another.
     */
    public final Host host = new Host();
    public MainPageActivity main;

    /** The app from its start to the main screen. */
    public MainPageActivity start() throws Exception {
        Host.startServer();
        return main = host.toMain();
    }

    /** Side menu → the log-in line (logged out). */
    public LogInActivity openLogin() throws Exception {
        main.findViewById(R.id.global_title_bar_menu).performClick();
        main.findViewById(R.id.login_text).performClick();
        return host.waitFor(LogInActivity.class, 5000);
    }

    /** Logs in on the log-in screen on top until the server's answer shows (on success the screen below is back). */
    public void logIn(String user, String password) throws Exception {
        Activity login = host.top();
        type(login, R.id.login_username_et, user);
        type(login, R.id.login_password_et, password);
        // The toasts are counted before the tap, so any new toast ends the wait whatever its text.
        // Success and failure both show one, and callers check which it was.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.login_commit_button).performClick();
        host.until(() -> ShadowToast.shownToastCount() > toasts, 10000);
        host.settle(100);
    }

    /** Side menu → a row of the menu list, by its title. */
    public void menu(String title) throws Exception {
        Taps.menu(main, title);
        host.settle(200);
    }

    /** Settings → log out. */
    public void logOut() throws Exception {
        menu("设置");
        main.findViewById(R.id.exit_current_user_layout).performClick();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public boolean toast(String text) throws Exception {
        return host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** A new account with a comment on news 1103 and the replies of 天山电工 to it; returns the account's name. */
    public static String accountWithReplies(String... replies) throws Exception {
        // The name is "r" plus up to eight digits of nanoTime, new on each run: 1234567890123
        // gives "r67890123".
        String user = "r" + (System.nanoTime() % 100000000L);
        // The register answer must hold an "id" field; the regex keeps its digits.
        String id = Jobs.get("member/register?userName=" + user + "&passWord=" + Utility.md5("secret1")).replaceAll(".*\"id\":\"(\\d+)\".*", "$1");
        String mine = "我的跟贴 " + user;
        Jobs.get("comment/add?currInfoid=1103&memberId=" + id + "&content=" + URLEncoder.encode(mine, "UTF-8"));
        // The id of the comment right before this account's memberId in the first page, which is
        // this account's own comment.
        String commentId = Jobs.get("comment/list?currInfoid=1103&page=1").replaceAll("(?s).*\"id\":\"(\\d+)\",\"memberId\":\"" + id + "\".*", "$1");
        for (String reply : replies) {
            // Each reply is added by member 2 with replyCommentId pointing at the account's
            // comment.
            Jobs.get("comment/add?currInfoid=1103&memberId=2&replyCommentId=" + commentId + "&content=" + URLEncoder.encode(reply, "UTF-8"));
        }
        return user;
    }

    /** The rows of a comment list: section titles and comment texts. */
    public static List<String> commentRows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CommentItemShow item = (CommentItemShow) list.getAdapter().getItem(i);
            // Section rows give their title, comment rows their text.
            rows.add(item.type == CommentItemShow.SECTION ? item.title : item.getCommentItemInfo().getContent());
        }
        return rows;
    }

    /** The list of a tab of 跟贴 (0 replies to me, 1 my comments), once it shows that many rows. */
    public ListView followList(int tab, int shown) throws Exception {
        // The fragment tagged 跟贴 holds one child fragment per tab, in tab order.
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("跟贴").getChildFragmentManager().getFragments().get(tab);
        ListView list = (ListView) fragment.getView().findViewById(R.id.show_list);
        // Waits for exactly that many rows and fails with the count actually shown.
        if (!host.until(() -> list.getChildCount() == shown, 10000)) {
            throw new AssertionError("expected " + shown + " rows, shown " + list.getChildCount());
        }
        return list;
    }

    /** A finger drags the list by dy pixels (down > 0) and lets go. */
    public static void drag(View list, float dy) {
        // One down, ten moves of dy/10 each 10 ms apart, and the up at 120 ms. With dy 300 the
        // finger goes from y 100 through 130, 160 … to 400.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 100, 100 + dy * i / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 100 + dy, 0));
    }

    public static String get(String service) throws Exception {
        // Asks for the server's port on each call, so this works before the app is started.
        int port = Host.startServer();
        return new String(bytes("http://127.0.0.1:" + port + "/service/" + service), StandardCharsets.UTF_8);
    }

    public static byte[] bytes(String url) throws Exception {
        // Reads the whole body of the answer.
        try (InputStream in = new URL(url).openConnection().getInputStream()) {
            return in.readAllBytes();
        }
    }
}
