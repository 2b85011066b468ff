package com.mivinex.news;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: the stubs/ server, then the launcher activity through the app's own
 * Application, the host's part done by Host until the screen settles; prints the activity on top
 * and its visible texts and writes target/start.png. Run with: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.startServer();
        Host host = new Host();
        host.launch();
        host.settle(Long.getLong("start.settleMs", 5000));
        Activity top = host.top();
        System.out.println("ACTIVITY " + top.getClass().getName());
        for (String text : Host.visibleTexts(top.getWindow().getDecorView())) {
            System.out.println("TEXT " + text);
        }
        Host.screenshot(top, "target/start.png");
        System.out.println("SCREENSHOT target/start.png");
    }
}
