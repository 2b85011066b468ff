/*
 * Tests paging and error rules of list fragments. Each test adds a fragment to a new
 * FragmentActivity with show() and waits on its views. Answers the stub server does not give come
 * from a local HttpServer whose responses are keyed by path in the answers map. Tests fill the map
 * before showing a fragment, and any path without an entry gets HTTP 500. Static settings the
 * tests point at this server include Constant.AUTH_URL, Constant.CURRENT_SITE and the server_url
 * set through Utility.
 */
package com.mivinex.news.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivinex.news.Host;
import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.data.model.SiteInfo;
import com.mivinex.news.dianli.R;
import com.mivinex.news.jobs.Jobs;
import com.mivinex.news.utils.Constant;
import com.mivinex.news.utils.Utility;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Paging ends on an empty page or a failed one; the error layout tells no network, a server failure
 * and an unreadable answer apart. A small server of the test's own gives the answers the stub server
 * never gives.
 */
@RunWith(RobolectricTestRunner.class)
public class ListRulesTest {

    /**
     * Path to response body. An unlisted path answers 500 with the body "failure".
     */
    private final Map<String, String> answers = new HashMap<>();
    private HttpServer server;
    private String base;
    private Host host;

    @Before
    public void start() throws Exception {
        Host.startServer();
        host = new Host();
        // Port 0 lets the system pick a free port, which is read back for base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String answer = answers.get(exchange.getRequestURI().getPath());
            byte[] body = (answer == null ? "failure" : answer).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(answer == null ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        // Stopped without delay so each test's server frees its port.
        server.stop(0);
    }

    /**
     * A new activity per call gives each fragment a fresh start and a fresh request. The commit
     * runs later, so the short settle lets the fragment create its view before getView is read.
     */
    private View show(Fragment fragment, Bundle args) throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        host.settle(100);
        return fragment.getView();
    }

    private static Bundle folder(String folder, String url) {
        Bundle args = new Bundle();
        args.putString("folder", folder);
        args.putString("urlPath", url);
        return args;
    }

    @Test
    public void aGridListLoadsPagesUntilAnEmptyOne() throws Exception {
        // The grid's pages come from the stub server: 3 items, then a page adding 1, then an empty
        // page. The empty page ends paging with the footer text and a toast, and the count stays
        // 4.
        View root = show(new InfoListGridViewFragment(), folder("tvNews", null));
        TextView footer = (TextView) root.findViewById(R.id.pull_refresh_footer);
        assertTrue(host.until(() -> root.findViewById(R.id.gridView) != null
                && ((GridView) root.findViewById(R.id.gridView)).getCount() == 3, 10000));
        footer.performClick();
        assertTrue(host.until(() -> ((GridView) root.findViewById(R.id.gridView)).getCount() == 4, 10000));
        footer.performClick();
        assertTrue(host.until(() -> "已全部加载".equals(footer.getText().toString()), 10000));
        assertEquals("已全部加载！", ShadowToast.getTextOfLatestToast());
        assertEquals(4, ((GridView) root.findViewById(R.id.gridView)).getCount());
    }

    @Test
    public void aFailedPageEndsLoadingMore() throws Exception {
        // Only the first page's path has an answer, so the request for the next page gets 500.
        answers.put("/xj/site/xinjiangfabu/mobile/view/index.html", "{\"imgs\":[],\"infos\":[{\"id\":\"9\",\"title\":\"一条\","
                + "\"description\":\"说明\",\"detailUrl\":\"/detail/9.json\"}]}");
        View root = show(new InfoListFragment(), folder("XinjiangReleased", base + "/xj"));
        ListView list = (ListView) root.findViewById(R.id.listView);
        assertTrue(host.until(() -> Host.visibleTexts(list).contains("一条"), 10000));
        TextView footer = (TextView) root.findViewById(R.id.pull_refresh_footer);
        footer.performClick();
        assertTrue(host.until(() -> "已全部加载".equals(footer.getText().toString()), 10000));
        assertEquals("已全部加载！", ShadowToast.getTextOfLatestToast());
        // The failed page ends loading but keeps the rows already shown.
        assertTrue(Host.visibleTexts(list).contains("一条"));
    }

    @Test
    public void theTravelPageTakesFiveCategoriesTheHotKeysNoneAndAPullOnTheChannelGridEnds() throws Exception {
        StringBuilder five = new StringBuilder();
        for (int i = 1; i <= 5; i++) {
            // Builds a JSON array of five categories, 类别1 to 类别5 with folders f1 to f5. The first
            // element opens the array with "[", the others are prefixed with ",", and "]" is added
            // when the answer is stored.
            five.append(i == 1 ? "[" : ",").append("{\"name\":\"类别").append(i).append("\",\"folder\":\"f").append(i)
                    .append("\",\"layout\":\"0\",\"hasContent\":\"true\",\"hasChildren\":\"false\"}");
        }
        answers.put("/channel/travel/list.json", five + "]");
        answers.put("/channel/hot/list.json", "[]");
        // AUTH_URL is static, so it is kept and restored before the home page part below, which
        // needs the stub server.
        String site = Constant.AUTH_URL;
        Constant.AUTH_URL = base + "/";
        View travel = show(new CategoryListTravelServiceFragment(), folder("travel", null));
        // One radio button per category: five in all.
        assertTrue(host.until(() -> ((RadioGroup) travel.findViewById(R.id.styleRadioGroup)).getChildCount() == 5, 10000));
        View hot = show(new CategoryListConinformationFragment(), folder("hot", null));
        ((TextView) hot.findViewById(R.id.keyword_search_input_bar_edittext)).setText("电价");
        hot.findViewById(R.id.search).performClick();
        assertTrue(host.until(() -> Host.visibleTexts(hot.findViewById(R.id.listView)).contains("电价"), 5000));

        // the home page's channels as a grid (the stub server's channels under dianliHome)
        Constant.AUTH_URL = site;
        View home = show(new HomePageFragment(), folder("dianliHome", null));
        assertTrue(host.until(() -> home.findViewById(R.id.gridView) != null, 10000));
        View grid = home.findViewById(R.id.gridView);
        // After the pull the header hides and the grid is a new view, which shows the pull ended
        // and the channels were rebuilt.
        Jobs.drag(home.findViewById(R.id.listView), 300);
        assertTrue(host.until(() -> home.findViewById(R.id.pull_refresh_header).getVisibility() == View.GONE
                && home.findViewById(R.id.gridView) != null && home.findViewById(R.id.gridView) != grid, 10000));
    }

    @Test
    public void theErrorLayoutShowsNoNetworkAServerFailureAndAnUnreadableAnswer() throws Exception {
        // A site id, a logged-in user and a server_url under /s/ on the local server, which the
        // my-comments request uses.
        Constant.CURRENT_SITE = new SiteInfo();
        Constant.CURRENT_SITE.setId("1");
        ITVApplication.sharedPreferences.edit().putBoolean("user_is_login", true).putString("user_id", "1").commit();
        Utility.setUrl("server_url", base + "/s/");
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = network.getActiveNetworkInfo();
        // With no active network the fragment shows the no-network message.
        shadowOf(network).setActiveNetworkInfo(null);
        assertEquals("网络不可用，请检查网络连接", errorShown());
        // Network back, but /s/comment/myNews has no answer yet, so the 500 gives the server-error
        // message.
        shadowOf(network).setActiveNetworkInfo(connected);
        assertEquals("服务器响应错误，请稍后重试", errorShown());
        // An HTML body the fragment cannot read shows the empty-list message.
        answers.put("/s/comment/myNews", "<html>维护中</html>");
        assertEquals("您还没有跟贴，加油跟贴吧", errorShown());
    }

    /** The text of the error layout that my commented news show once their request is done. */
    private String errorShown() throws Exception {
        View root = show(new MyCommentNewsFragment(), new Bundle());
        View error = root.findViewById(R.id.center_info_view);
        // Waits until the loading view is gone and the error view is visible.
        assertTrue(host.until(() -> root.findViewById(R.id.info_loading).getVisibility() == View.GONE
                && error.getVisibility() == View.VISIBLE, 10000));
        return ((TextView) root.findViewById(R.id.center_info_text)).getText().toString();
    }
}
