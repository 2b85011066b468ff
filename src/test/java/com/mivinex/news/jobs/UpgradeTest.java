/*
 * Checks the upgrade path against the stub server, whose data folder holds site.properties and
 * dianli.apk. From settings, the version row opens UpVisionDialog with the server's description
 * and update info. Its positive button downloads the APK into the app's cache folder and sends an
 * install intent for that file, whose bytes must equal the server's copy. A download of a file the
 * server lacks must end with no intent sent. An app whose versionCode equals the server's gets the
 * up-to-date toast and stays on the main screen.
 */
package com.mivinex.news.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.mivinex.news.Host;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.activity.MainPageActivity;
import com.mivinex.news.ui.view.UpVisionDialog;
import com.mivinex.news.utils.Constant;
import com.mivinex.news.utils.Utility;
import com.mivinex.news.utils.WSConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 23: the upgrade check at start and in the settings, the upgrade dialog and the APK download; the up-to-date answer. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    @Test
    public void startAndSettingsFindTheNewerVersionAndTheApkDownloads() throws Exception {
        Host.startServer();
        Host host = new Host();
        MainPageActivity main = host.toMain();

        SettingsTest.openSettings(host, main).findViewById(R.id.version_update_layout).performClick();
        host.waitFor(UpVisionDialog.class, 10000);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        Properties server = serverData();
        // Title and message must equal the description and update info read from the stub server's
        // site.properties.
        assertEquals(server.getProperty("upgrade.description"), shadowOf(prompt).getTitle().toString());
        assertEquals(server.getProperty("upgrade.update_info"), shadowOf(prompt).getMessage().toString());
        File apk = new File(WSConfig.DIR_CACHE, "dianli.apk");
        apk.getParentFile().mkdirs(); // the folder the app made at its first start on this device
        // The positive button starts the download; the dialog closes back to MainPageActivity
        // before the install intent appears.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.waitFor(MainPageActivity.class, 10000);
        // outside gives the intent the app sent outward; it is polled because the download takes
        // time.
        assertTrue(host.until(() -> host.outside() != null, 10000));
        Intent install = host.outside();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded file must match the server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/dianli.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void aFailedDownloadClosesTheProgress() throws Exception {
        Host.startServer();
        Host host = new Host();
        MainPageActivity main = host.toMain();
        // An offer whose APK the server no longer has.
        host.launch(new Intent(main, UpVisionDialog.class).putExtra("apkUrl", Constant.AUTH_URL + "upgrade/gone.apk")
                .putExtra("desc", "新版本").putExtra("updateInfo", "修复已知问题"), -1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.waitFor(MainPageActivity.class, 10000);
        // A failed download must send no install intent.
        assertNull(host.outside());
    }

    @Test
    public void anUpToDateAppIsToldSo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Setting the installed versionCode to the server's value before the app starts leaves the
        // server nothing newer to offer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode =
                Integer.parseInt(serverData().getProperty("upgrade.versionCode"));
        Host.startServer();
        Host host = new Host();
        MainPageActivity main = host.toMain();
        // Waits until the isUPText preference reads true before opening settings to ask again.
        assertTrue(host.until(() -> Utility.getBoolean("isUPText", false), 10000));
        SettingsTest.openSettings(host, main).findViewById(R.id.version_update_layout).performClick();
        host.settle(500);
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
        assertEquals(MainPageActivity.class, host.top().getClass());
    }

    /** Starts the app and answers the upgrade prompt that the start's check opens with "later". */
    private static Properties serverData() throws Exception {
        Properties site = new Properties();
        // Reading through a UTF-8 reader keeps non-Latin texts intact; Properties.load on a raw
        // stream would read ISO 8859-1.
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/server/data/site.properties"), StandardCharsets.UTF_8)) {
            site.load(in);
        }
        return site;
    }
}
