/*
 * Drives the account screens end to end through a Jobs helper and its host: registering through
 * the form and the agreement, logging in by password or with the two third-party buttons, logging
 * out, and replacing the avatar by answering the gallery and crop requests. Each test starts the
 * app, acts on real views, then checks toasts, the name shown on the menu's login_text, and the
 * values kept in ITVApplication.sharedPreferences. The third-party logins take their identity from
 * stub.share system properties, which a test sets before the tap and the @After method clears.
 */
package com.mivinex.news.jobs;

import static com.mivinex.news.jobs.Jobs.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivinex.news.Host;
import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.activity.LogInActivity;
import com.mivinex.news.ui.activity.MainPageActivity;
import com.mivinex.news.ui.activity.RegisterActivity;
import com.mivinex.news.ui.activity.UserRegisterProtocolActivity;
import com.mivinex.news.utils.Utility;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 15-18: register (and the agreement), log in with an account or through QQ / Sina Weibo, log out, change the avatar. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * JUnit builds a new AccountTest for each test, so each test gets its own Jobs; its main and
     * host fields are used only after start().
     */
    private final Jobs app = new Jobs();

    /**
     * Reads the label on the menu's login entry, which the tests expect to show the nick name when
     * logged in and 点击登录 after logging out.
     */
    private String menuName() {
        return ((TextView) app.main.findViewById(R.id.login_text)).getText().toString();
    }

    @Test
    public void registerChecksTheFormShowsTheAgreementAndLogsTheNewAccountIn() throws Exception {
        app.start();
        app.openLogin().findViewById(R.id.register_textview).performClick();
        RegisterActivity register = app.host.waitFor(RegisterActivity.class, 5000);

        // Submitting the untouched form must be refused with the empty-input toast before any
        // field is filled.
        register.findViewById(R.id.register_commit_button).performClick();
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        // Gives a new name on each run, so registering does not collide with an account left by an
        // earlier run; e.g. a nanoTime of 123456789012 leaves 56789012 after % 100000000, giving
        // u56789012.
        String user = "u" + (System.nanoTime() % 100000000L);
        type(register, R.id.register_username_et, user);
        type(register, R.id.register_password_et, "secret1");
        // Differs from the password, so the next submit must show the mismatch toast.
        type(register, R.id.register_repassword_et, "secret2");
        type(register, R.id.register_nick_name, "新人");
        register.findViewById(R.id.register_commit_button).performClick();
        assertEquals("密码与第一次不符", ShadowToast.getTextOfLatestToast());

        // The agreement opens from the form, and its back button returns to the same
        // RegisterActivity, whose fields keep their input, so only the repeated password is
        // retyped.
        register.findViewById(R.id.register_protocol).performClick();
        UserRegisterProtocolActivity protocol = app.host.waitFor(UserRegisterProtocolActivity.class, 5000);
        assertTrue(Host.visibleTexts(protocol.getWindow().getDecorView()).contains("用户协议"));
        protocol.findViewById(R.id.global_title_bar_back).performClick();
        app.host.waitFor(RegisterActivity.class, 5000);

        type(register, R.id.register_repassword_et, "secret1");
        register.findViewById(R.id.register_commit_button).performClick();
        // A successful submit lands on the main page with the new account logged in, and its name
        // and login flag are written to the shared preferences.
        app.host.waitFor(MainPageActivity.class, 10000);
        assertTrue(app.toast("注册成功"));
        assertEquals("新人", menuName());
        assertEquals(user, ITVApplication.sharedPreferences.getString("user_name", ""));
        assertTrue(ITVApplication.sharedPreferences.getBoolean("user_is_login", false));
    }

    @Test
    public void logInWithTheAccountThenThroughQqAndSinaWeibo() throws Exception {
        String user = "u" + (System.nanoTime() % 100000000L);
        // Registers the account directly on the server, with the password passed through
        // Utility.md5 and the nick name URL-encoded, so this test logs in without using the
        // registration screen.
        Jobs.get("member/register?userName=" + user + "&passWord=" + Utility.md5("secret1") + "&nickName=" + URLEncoder.encode("老用户", "UTF-8"));
        app.start();
        LogInActivity login = app.openLogin();
        // A wrong password must show 密码错误 and leave the login screen on top.
        app.logIn(user, "wrong1");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(login, app.host.top());
        app.logIn(user, "secret1");
        assertEquals(app.main, app.host.top());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("老用户", menuName());

        app.logOut();
        // Set before the tap, so that the QQ login produces the identity whose name the menu must
        // then show.
        System.setProperty("stub.share.userId", "qq" + user);
        System.setProperty("stub.share.userName", "企鹅用户");
        System.setProperty("stub.share.userIcon", "http://127.0.0.1/qq.png");
        app.openLogin().findViewById(R.id.login_qq).performClick();
        app.host.waitFor(MainPageActivity.class, 10000);
        assertEquals("企鹅用户", menuName());
        // Keeps the QQ account's user id to compare with the one stored after the Sina Weibo
        // login.
        String qqId = ITVApplication.sharedPreferences.getString("user_id", "");

        app.logOut();
        // Only the name changes, while the userId and userIcon set for QQ stay in place; the
        // stored mini_img therefore still equals the QQ icon, yet the stored user_id must differ,
        // so the two platforms' accounts are kept apart.
        System.setProperty("stub.share.userName", "微博用户");
        app.openLogin().findViewById(R.id.login_sina).performClick();
        app.host.waitFor(MainPageActivity.class, 10000);
        assertEquals("微博用户", menuName());
        assertEquals("http://127.0.0.1/qq.png", ITVApplication.sharedPreferences.getString("mini_img", ""));
        assertNotEquals(qqId, ITVApplication.sharedPreferences.getString("user_id", ""));
    }

    @Test
    public void logOutFromTheSettingsShowsTheMenuLoggedOut() throws Exception {
        app.start();
        app.openLogin();
        // An account that must already exist on the server, with the nick name 天山电工.
        app.logIn("tianshan", "123456");
        assertEquals("天山电工", menuName());

        app.logOut();
        assertEquals("退出成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("点击登录", menuName());
        // After logging out, the exit row is hidden, the login flag is false, and tapping the menu
        // label opens LogInActivity again.
        assertEquals(View.GONE, app.main.findViewById(R.id.exit_current_user_layout).getVisibility());
        assertFalse(ITVApplication.sharedPreferences.getBoolean("user_is_login", true));
        app.main.findViewById(R.id.login_text).performClick();
        app.host.waitFor(LogInActivity.class, 5000);
    }

    @Test
    public void changeTheAvatarFromTheGalleryUploadsTheCroppedPictureAndShowsIt() throws Exception {
        app.start();
        app.openLogin();
        app.logIn("dianli01", "123456");
        // A 300 by 200 red PNG in external storage serves as the picture the gallery hands back.
        File picture = new File(Environment.getExternalStorageDirectory(), "picked.png");
        Bitmap drawn = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        drawn.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ImageView photo = (ImageView) app.main.findViewById(R.id.cover_user_photo);
        // Before any upload, the avatar shows a drawable built from a resource.
        assertEquals(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_2, shadowOf(photo.getDrawable()).getCreatedFromResId());
        photo.performClick();
        // Tapping the avatar opens a popup; its photo item must close it and send an ACTION_PICK
        // intent out of the app, which host.outside() exposes and host.answer replies to.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        assertFalse(popup.isShowing());
        assertTrue(app.host.until(() -> app.host.outside() != null, 5000));
        assertEquals(Intent.ACTION_PICK, app.host.outside().getAction());
        app.host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(app.host.until(() -> app.host.outside() != null, 5000));
        // The crop request must carry the picked file's Uri; the reply is the picture scaled to
        // the outputX and outputY the app asked for, handed back in the data extra.
        Intent crop = app.host.outside();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picture), crop.getData());
        Bitmap cropped = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(picture.getPath()),
                crop.getIntExtra("outputX", 0), crop.getIntExtra("outputY", 0), true);
        app.host.answer(Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        assertTrue(app.toast("上传成功！"));
        String head = ITVApplication.sharedPreferences.getString("mini_img", "");
        assertTrue(head, head.matches("http://127\\.0\\.0\\.1:\\d+/img/head_1\\.png\\?v=\\d+"));
        // The app also keeps a file named IMG_ plus 14 digits in external storage, and its bytes
        // must equal what the server returns for the stored address.
        File[] saved = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.matches("IMG_\\d{14}\\.jpg"));
        assertArrayEquals(Files.readAllBytes(saved[0].toPath()), Jobs.bytes(head));
        // Success shows as the avatar switching to a BitmapDrawable that was not built from a
        // resource, which Robolectric reports as resource id -1.
        assertTrue(app.host.until(() -> photo.getDrawable() instanceof BitmapDrawable
                && shadowOf(photo.getDrawable()).getCreatedFromResId() == -1, 10000));

        // A crop app that hands back no picture, then a storage that has gone: the avatar stays.
        Drawable shown = photo.getDrawable();
        // The first crop answer carries EXTRA_OUTPUT but no data extra; settle lets any work it
        // starts finish before storage is changed.
        pickAndCrop(photo, picture, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picture)));
        app.host.settle(300);
        // Points external storage below the picked file, a path that cannot be a directory, so the
        // next upload must end with 上传失败 and leave the avatar's drawable unchanged.
        ShadowEnvironment.setExternalStorageDirectory(new File(picture, "gone").toPath());
        pickAndCrop(photo, picture, new Intent().putExtra("data", cropped));
        assertTrue(app.toast("上传失败"));
        assertEquals(shown, photo.getDrawable());
    }

    /** The avatar → 相册: the gallery hands back the picture, the crop app the given answer. */
    private void pickAndCrop(ImageView photo, File picture, Intent cropped) throws Exception {
        // Repeats the first pick: it waits for each outgoing intent before answering it, first
        // with the picture's Uri and then with the given crop answer.
        photo.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        assertTrue(app.host.until(() -> app.host.outside() != null, 5000));
        app.host.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(app.host.until(() -> app.host.outside() != null, 5000));
        app.host.answer(Activity.RESULT_OK, cropped);
    }

    @After
    public void signOutOfTheThirdParties() {
        // Clears the third-party identity so that tests run after this one see no stub.share
        // values.
        System.clearProperty("stub.share.userId");
        System.clearProperty("stub.share.userName");
        System.clearProperty("stub.share.userIcon");
    }
}
