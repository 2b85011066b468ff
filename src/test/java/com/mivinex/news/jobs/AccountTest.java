package com.mivinex.news.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.news.Host;
import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.activity.LogInActivity;
import com.mivinex.news.ui.activity.MainPageActivity;
import com.mivinex.news.ui.activity.RegisterActivity;
import com.mivinex.news.ui.activity.UserRegisterProtocolActivity;
import com.mivinex.news.ui.view.UpVisionDialog;
import com.mivinex.news.utils.Utility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15-17: register (and the agreement), log in with an account or through QQ / Sina Weibo, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Host host;

    private MainPageActivity start() throws Exception {
        Host.startServer();
        host = new Host();
        MainPageActivity main = host.toMain();
        // The start's upgrade check offers a newer version: "later".
        host.waitFor(UpVisionDialog.class, 10000);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.waitFor(MainPageActivity.class, 5000);
        return main;
    }

    /** Side menu → the log-in line (logged out). */
    private LogInActivity openLogin(MainPageActivity main) throws Exception {
        main.findViewById(R.id.global_title_bar_menu).performClick();
        main.findViewById(R.id.login_text).performClick();
        return host.waitFor(LogInActivity.class, 5000);
    }

    /** Side menu → a row of the menu list, by its title. */
    static void menu(MainPageActivity main, String title) {
        main.findViewById(R.id.global_title_bar_menu).performClick();
        ListView list = (ListView) main.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.item_title)).getText().toString())) {
                list.performItemClick(row, i, i);
            }
        }
    }

    private void logout(MainPageActivity main) throws Exception {
        menu(main, "设置");
        host.settle(200);
        main.findViewById(R.id.exit_current_user_layout).performClick();
    }

    private String menuName(MainPageActivity main) {
        return ((TextView) main.findViewById(R.id.login_text)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private boolean toast(String text) throws Exception {
        return host.until(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void registerChecksTheFormShowsTheAgreementAndLogsTheNewAccountIn() throws Exception {
        MainPageActivity main = start();
        LogInActivity login = openLogin(main);
        login.findViewById(R.id.register_textview).performClick();
        RegisterActivity register = host.waitFor(RegisterActivity.class, 5000);

        register.findViewById(R.id.register_commit_button).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        String user = "u" + (System.nanoTime() % 100000000L);
        type(register, R.id.register_username_et, user);
        type(register, R.id.register_password_et, "secret1");
        type(register, R.id.register_repassword_et, "secret2");
        type(register, R.id.register_nick_name, "新人");
        register.findViewById(R.id.register_commit_button).performClick();
        assertEquals("密码与第一次不符", ShadowToast.getTextOfLatestToast());

        register.findViewById(R.id.register_protocol).performClick();
        UserRegisterProtocolActivity protocol = host.waitFor(UserRegisterProtocolActivity.class, 5000);
        assertTrue(Host.visibleTexts(protocol.getWindow().getDecorView()).contains("用户协议"));
        protocol.findViewById(R.id.global_title_bar_back).performClick();
        host.waitFor(RegisterActivity.class, 5000);

        type(register, R.id.register_repassword_et, "secret1");
        register.findViewById(R.id.register_commit_button).performClick();
        host.waitFor(MainPageActivity.class, 10000);
        assertTrue(toast("注册成功"));
        assertEquals("新人", menuName(main));
        assertEquals(user, ITVApplication.sharedPreferences.getString("user_name", ""));
        assertTrue(ITVApplication.sharedPreferences.getBoolean("user_is_login", false));
    }

    @Test
    public void logInWithTheAccountThenThroughQqAndSinaWeibo() throws Exception {
        String user = "u" + (System.nanoTime() % 100000000L);
        Jobs.get("member/register?userName=" + user + "&passWord=" + Utility.md5("secret1") + "&nickName=" + java.net.URLEncoder.encode("老用户", "UTF-8"));
        MainPageActivity main = start();
        LogInActivity login = openLogin(main);
        type(login, R.id.login_username_et, user);
        type(login, R.id.login_password_et, "wrong1");
        login.findViewById(R.id.login_commit_button).performClick();
        assertTrue(toast("密码错误"));
        type(login, R.id.login_password_et, "secret1");
        login.findViewById(R.id.login_commit_button).performClick();
        host.waitFor(MainPageActivity.class, 10000);
        assertTrue(toast("登录成功"));
        assertEquals("老用户", menuName(main));

        logout(main);
        System.setProperty("stub.share.userId", "qq" + user);
        System.setProperty("stub.share.userName", "企鹅用户");
        System.setProperty("stub.share.userIcon", "http://127.0.0.1/qq.png");
        openLogin(main).findViewById(R.id.login_qq).performClick();
        host.waitFor(MainPageActivity.class, 10000);
        assertEquals("企鹅用户", menuName(main));
        String qqId = ITVApplication.sharedPreferences.getString("user_id", "");

        logout(main);
        System.setProperty("stub.share.userName", "微博用户");
        openLogin(main).findViewById(R.id.login_sina).performClick();
        host.waitFor(MainPageActivity.class, 10000);
        assertEquals("微博用户", menuName(main));
        assertEquals("http://127.0.0.1/qq.png", ITVApplication.sharedPreferences.getString("mini_img", ""));
        assertNotEquals(qqId, ITVApplication.sharedPreferences.getString("user_id", ""));
    }

    @Test
    public void logOutFromTheSettingsShowsTheMenuLoggedOut() throws Exception {
        MainPageActivity main = start();
        LogInActivity login = openLogin(main);
        type(login, R.id.login_username_et, "tianshan");
        type(login, R.id.login_password_et, "123456");
        login.findViewById(R.id.login_commit_button).performClick();
        host.waitFor(MainPageActivity.class, 10000);
        assertEquals("天山电工", menuName(main));

        logout(main);
        assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("点击登录", menuName(main));
        assertEquals(View.GONE, main.findViewById(R.id.exit_current_user_layout).getVisibility());
        assertFalse(ITVApplication.sharedPreferences.getBoolean("user_is_login", true));
        main.findViewById(R.id.login_text).performClick();
        host.waitFor(LogInActivity.class, 5000);
    }

    @After
    public void signOutOfTheThirdParties() {
        System.clearProperty("stub.share.userId");
        System.clearProperty("stub.share.userName");
        System.clearProperty("stub.share.userIcon");
    }
}
