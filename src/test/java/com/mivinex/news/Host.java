package com.mivinex.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;

import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.activity.MainPageActivity;
import com.mivinex.news.ui.view.UpVisionDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * The Android system's part that Robolectric only records: it runs the services the app starts,
 * opens the activities it starts (keeping a back stack, handing results back) and closes finished
 * ones, while the main looper runs. It also starts the stubs/ server on the port that the app's
 * settings file (assets/config.properties, AUTH_URL) names, and points the JVM's http proxy at it
 * so that the weather host is answered by the same server.
 */
public final class Host {

    private static Process server;

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<ActivityController<? extends Activity>, Integer> requestCodes = new HashMap<>();
    private final Map<String, Service> services = new HashMap<>();
    private final Deque<ShadowActivity.IntentForResult> outside = new ArrayDeque<>();
    private int startId;
    private long lastStep = System.currentTimeMillis();
    private Activity any;

    /** Starts the stubs/ server once per JVM (if nothing listens on its port yet); returns the port. */
    public static synchronized int startServer() throws Exception {
        Properties config = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/config.properties")) {
            config.load(in);
        }
        URL auth = new URL(config.getProperty("AUTH_URL"));
        int port = auth.getPort();
        System.setProperty("http.proxyHost", auth.getHost());
        System.setProperty("http.proxyPort", String.valueOf(port));
        if (server == null && !listening(port)) {
            server = new ProcessBuilder("java", "stubs/server/StubServer.java", String.valueOf(port))
                    .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            long end = System.currentTimeMillis() + 60000;
            while (!listening(port)) {
                if (System.currentTimeMillis() > end || !server.isAlive()) {
                    throw new IllegalStateException("stub server did not start, see target/stub-server.log");
                }
                Thread.sleep(100);
            }
        }
        return port;
    }

    private static boolean listening(int port) {
        try (Socket s = new Socket("127.0.0.1", port)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Starts the app from its launcher activity, passes the first-run guide and puts off the offered upgrade; returns the main screen. */
    public MainPageActivity toMain() throws Exception {
        Activity init = launch();
        ViewPager guide = (ViewPager) init.findViewById(R.id.viewPager);
        until(() -> top() instanceof MainPageActivity || init.findViewById(R.id.initImage).getVisibility() == View.GONE, 10000);
        if (!(top() instanceof MainPageActivity)) {
            guide.setCurrentItem(guide.getAdapter().getCount() - 1);
            settle(100);
            for (int i = 0; i < guide.getChildCount(); i++) {
                View enter = guide.getChildAt(i).findViewById(R.id.guide_page_enter);
                if (enter.getVisibility() == View.VISIBLE) {
                    enter.performClick();
                }
            }
        }
        waitFor(MainPageActivity.class, 10000);
        return putOffUpgrade();
    }

    /** Each new main screen's upgrade check offers the server's newer version: the user puts it off. */
    public MainPageActivity putOffUpgrade() throws Exception {
        if (until(() -> top() instanceof UpVisionDialog, 10000)) {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        return waitFor(MainPageActivity.class, 10000);
    }

    /** Opens the manifest's launcher activity, as the launcher would. */
    public Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
    }

    @SuppressWarnings("unchecked")
    public Activity launch(Intent intent, int requestCode) throws Exception {
        Activity below = top();
        if (below != null) {
            stack.peek().pause().stop();
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.push(controller);
        any = controller.get();
        requestCodes.put(controller, requestCode);
        return controller.get();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs the main looper and does the host's part until the condition holds; false on timeout. */
    public boolean until(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            step();
            if (condition.call()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Lets everything run for the given time. */
    public void settle(long ms) throws Exception {
        until(() -> false, ms);
    }

    /** Waits until an activity of the class is on top. */
    public <T extends Activity> T waitFor(Class<T> cls, long timeoutMs) throws Exception {
        if (!until(() -> cls.isInstance(top()), timeoutMs)) {
            throw new AssertionError("expected " + cls.getSimpleName() + " on top, but was " + top());
        }
        return cls.cast(top());
    }

    private void step() throws Exception {
        // The app's clock follows the real one, so that delayed posts run as they would on a device.
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - lastStep));
        lastStep = now;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent service;
        while ((service = app.getNextStartedService()) != null) {
            String name = service.getComponent().getClassName();
            Service s = services.get(name);
            if (s == null) {
                s = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), service).create().get();
                services.put(name, s);
            }
            s.onStartCommand(service, 0, ++startId);
        }
        Activity top = top();
        if (top != null && top.isFinishing()) {
            ActivityController<? extends Activity> done = stack.pop();
            int requestCode = requestCodes.remove(done);
            ShadowActivity finished = shadowOf(done.get());
            done.pause().stop().destroy();
            if (!stack.isEmpty()) {
                if (requestCode >= 0) {
                    shadowOf(top()).callOnActivityResult(requestCode, finished.getResultCode(), finished.getResultIntent());
                }
                stack.peek().restart().start().resume();
            }
        }
        // Robolectric records each start twice, in two lists taken from the end: both are drained
        // together, oldest first.
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while (any != null && (next = shadowOf(any).getNextStartedActivityForResult()) != null) {
            app.getNextStartedActivity();
            started.add(0, next);
        }
        for (ShadowActivity.IntentForResult intent : started) {
            if (intent.intent.getComponent() == null) {
                outside.add(intent);
            } else {
                launch(intent.intent, intent.requestCode);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next started activity of another app (gallery, camera, crop, browser), or null. */
    public Intent outside() {
        return outside.isEmpty() ? null : outside.peek().intent;
    }

    /** That activity's user is done: its result goes back to the activity on top. */
    public void answer(int resultCode, Intent data) {
        shadowOf(top()).callOnActivityResult(outside.poll().requestCode, resultCode, data);
    }

    /** The texts of the visible TextViews of the top activity's window, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String path) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
