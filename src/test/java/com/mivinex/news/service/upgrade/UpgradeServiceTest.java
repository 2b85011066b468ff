/*
 * Tests UpgradeService's version comparison against the stub server. The server's version code and
 * update text are read from the stub server's own data file, so the test follows whatever it
 * serves. Each check sets the installed version code in Robolectric's package manager, starts the
 * service and waits for the one broadcast it sends. The comparison is tried one below, equal to
 * and one above the server's code.
 */
package com.mivinex.news.service.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.mivinex.news.Host;
import com.mivinex.news.data.model.SiteInfo;
import com.mivinex.news.utils.Constant;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The upgrade check's rule: the server's version code is offered only when it is above the installed one. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeServiceTest {

    /**
     * Constant.CURRENT_SITE is a static that the test replaces, so the original is kept here and
     * put back after the test.
     */
    private final SiteInfo site = Constant.CURRENT_SITE;

    @After
    public void restoreSite() {
        Constant.CURRENT_SITE = site;
    }

    @Test
    public void onlyAServerVersionAboveTheInstalledOneIsOffered() throws Exception {
        Properties data = new Properties();
        try (InputStreamReader in = new InputStreamReader(new FileInputStream("stubs/server/data/site.properties"), StandardCharsets.UTF_8)) {
            data.load(in);
        }
        int server = Integer.parseInt(data.getProperty("upgrade.versionCode"));
        // startServer returns the port, and the base URL built from it is what the expected apk
        // URL is checked against.
        String a = "http://127.0.0.1:" + Host.startServer() + "/";
        Constant.CURRENT_SITE = new SiteInfo();
        Constant.CURRENT_SITE.setUpgradeUrl(a + "upgrade/version.json");
        Application app = RuntimeEnvironment.getApplication();

        // One below the server: an update is offered with the apk URL under the same base and the
        // server's update text.
        Intent older = check(app, server - 1);
        assertEquals(a + "upgrade/dianli.apk", older.getStringExtra("apkUrl"));
        assertEquals(data.getProperty("upgrade.update_info"), older.getStringExtra("updateInfo"));
        assertFalse(older.getBooleanExtra("latest", false));
        // An equal version counts as latest, and no apk URL is sent.
        Intent same = check(app, server);
        assertTrue(same.getBooleanExtra("latest", false));
        assertEquals(null, same.getStringExtra("apkUrl"));
        assertTrue(check(app, server + 1).getBooleanExtra("latest", false));
    }

    /** Runs the check as the settings screen starts it (auto) with the installed version code; returns its broadcast. */
    private static Intent check(Application app, int installed) throws Exception {
        // The service reads the installed version code from the package info, so it is overwritten
        // here before each run.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = installed;
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The broadcast count before the run lets the loop below detect the new broadcast.
        int before = sent.size();
        Intent intent = new Intent(app, UpgradeService.class).putExtra("auto", true);
        // The service is created and onStartCommand is called directly with the same intent,
        // because the "auto" extra must reach it.
        Robolectric.buildService(UpgradeService.class, intent).create().get().onStartCommand(intent, 0, 1);
        long end = System.currentTimeMillis() + 10000;
        // The result arrives later, so this polls for up to 10 seconds. It idles the main looper
        // on each pass so that work posted there can run and send the broadcast.
        while (shadowOf(app).getBroadcastIntents().size() == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        sent = shadowOf(app).getBroadcastIntents();
        // Exactly one broadcast per check; the last one is the result.
        assertEquals(before + 1, sent.size());
        return sent.get(sent.size() - 1);
    }
}
