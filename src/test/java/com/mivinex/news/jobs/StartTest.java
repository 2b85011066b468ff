/*
 * Launches the app from InitActivity against the stub server and checks the first start. The
 * splash hides, a three-page guide follows, and the button on its last page opens MainPageActivity
 * with the home channels. A second Host then launches again and must reach MainPageActivity
 * without any guide button being touched. The other test answers the site list from a local HTTP
 * server whose only site is another one, and puts CURRENT_SITE back when it ends.
 */
package com.mivinex.news.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.mivinex.news.Host;
import com.mivinex.news.data.model.SiteInfo;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.activity.InitActivity;
import com.mivinex.news.ui.activity.MainPageActivity;
import com.mivinex.news.utils.Constant;
import com.mivinex.news.utils.Utility;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: splash, site list, first-run guide whose last page enters the main screen; a second launch skips the guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunShowsTheGuideThenTheHomeChannelsAndASecondRunSkipsTheGuide() throws Exception {
        Host.startServer();
        Host host = new Host();
        InitActivity init = (InitActivity) host.launch();
        ViewPager pager = (ViewPager) init.findViewById(R.id.viewPager);
        View splash = init.findViewById(R.id.initImage);
        assertTrue(host.until(() -> splash.getVisibility() == View.GONE, 10000));
        assertEquals(3, pager.getAdapter().getCount());

        // Index 2 is the last of the three pages; the enter button is looked for among all the
        // pager's children, because ViewPager also keeps neighbouring pages as children, and only
        // the shown page's button is visible.
        pager.setCurrentItem(2);
        host.settle(100);
        View enter = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.guide_page_enter);
            if (button.getVisibility() == View.VISIBLE) {
                enter = button;
            }
        }
        // If no child had a visible enter button, enter is still null here and this click throws,
        // failing the test.
        enter.performClick();
        MainPageActivity main = host.waitFor(MainPageActivity.class, 5000);
        assertTrue(host.until(() -> Host.visibleTexts(main.getWindow().getDecorView()).contains("新疆发布"), 10000));

        // The second launch follows a run that has already passed the guide, so it is expected to
        // go straight to the main screen.
        Host again = new Host();
        again.launch();
        again.waitFor(MainPageActivity.class, 10000);
    }

    @Test
    public void aSiteListWithoutThisSiteStillLeadsOnToTheMainScreen() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build AUTH_URL.
        HttpServer sites = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sites.createContext("/", exchange -> {
            byte[] body = "[{\"id\":\"9\",\"name\":\"别台\",\"sourcepath\":\"OtherRelease\"}]".getBytes(StandardCharsets.UTF_8);
            // Only /site/list.json answers 200 with the one-site list; every other path gets 404
            // with the same body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/site/list.json") ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        sites.start();
        SiteInfo site = Constant.CURRENT_SITE;
        try {
            // CURRENT_SITE is cleared only for this launch and restored in finally, so other tests
            // keep the site they start with.
            Constant.CURRENT_SITE = null;
            Constant.AUTH_URL = "http://127.0.0.1:" + sites.getAddress().getPort() + "/";
            Host host = new Host();
            host.launch();
            host.waitFor(MainPageActivity.class, 10000);
            // The main screen's upgrade check finds no upgrade source instead of failing on the missing site.
            assertTrue(host.until(() -> Utility.getBoolean("nototaurl", false), 5000));
        } finally {
            Constant.CURRENT_SITE = site;
            sites.stop(0);
        }
    }
}
