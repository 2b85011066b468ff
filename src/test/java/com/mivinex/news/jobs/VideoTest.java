/*
 * Plays a video from the "吐鲁番电视" channel and checks the player. Playback advances, the controls
 * hide and come back on a tap, pause holds the position, a tap at the middle of the seek bar seeks
 * to half the duration, and the collect button stores the item in the local database. The duration
 * is set to 90000 ms through a system property before the Host starts, and the After method clears
 * it so later tests get the default.
 */
package com.mivinex.news.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.SeekBar;

import com.mivinex.news.Host;
import com.mivinex.news.dianli.R;
import com.mivinex.news.provider.SQLDataOperationMethod;
import com.mivinex.news.ui.activity.CategoryListActivity;
import com.mivinex.news.ui.player.PlayerPageActivity;

import io.vov.vitamio.widget.VideoView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 21: a video item plays; pause, seek and collect it. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    @After
    public void defaultDuration() {
        // Runs after every test, even a failed one, so the duration property set below never
        // reaches another test.
        System.clearProperty("stub.video.durationMs");
    }

    @Test
    public void aVideoPlaysPausesSeeksAndIsCollected() throws Exception {
        Host.startServer();
        // 90000 ms is shown as "01:30" in the controls and puts the seek bar's middle at 45000 ms.
        System.setProperty("stub.video.durationMs", "90000");
        Host host = new Host();
        View home = host.toMain().findViewById(R.id.content_frame);
        assertTrue(host.until(() -> home.findViewById(R.id.gridView) != null, 10000));
        GridView channels = (GridView) home.findViewById(R.id.gridView);
        int tv = Host.visibleTexts(channels).indexOf("吐鲁番电视");
        // The index among the grid's visible texts is used as child index and position, which
        // holds while each cell shows one text in grid order.
        channels.performItemClick(channels.getChildAt(tv), tv, tv);
        CategoryListActivity channel = host.waitFor(CategoryListActivity.class, 5000);
        assertTrue(host.until(() -> Host.visibleTexts(channel.getWindow().getDecorView()).contains("【视频】带电作业班组高空检修"), 10000));
        GridView videos = (GridView) channel.findViewById(R.id.gridView);
        videos.performItemClick(videos.getChildAt(0), 0, 0);
        PlayerPageActivity player = host.waitFor(PlayerPageActivity.class, 5000);
        assertTrue(host.until(() -> player.findViewById(R.id.videoView_Vitamio) != null, 10000));
        VideoView video = (VideoView) player.findViewById(R.id.videoView_Vitamio);
        SeekBar seek = (SeekBar) player.findViewById(R.id.player_seekbar);
        // Progress above 1000 shows playback has gone past its first second.
        assertTrue(host.until(() -> seek.getProgress() > 1000, 5000));
        assertTrue(video.isPlaying());

        // the controls hide by themselves; a tap on the picture shows them
        View controls = ((ViewGroup) player.findViewById(R.id.videoViewControllerLayout)).getChildAt(0);
        assertTrue(host.until(() -> Host.visibleTexts(controls).isEmpty(), 5000));
        View screen = player.getWindow().getDecorView();
        // A touch pair at the middle of the window, not performClick, brings the hidden controls
        // back.
        tap(screen, screen.getWidth() / 2, screen.getHeight() / 2);
        assertTrue(Host.visibleTexts(controls).containsAll(Arrays.asList("【视频】带电作业班组高空检修", "01:30")));
        player.findViewById(R.id.play_play).performClick();
        assertFalse(video.isPlaying());
        long paused = video.getCurrentPosition();
        // After 1.2 seconds paused, the position must not have moved.
        host.settle(1200);
        assertEquals(paused, video.getCurrentPosition());

        // x is the middle of the track: paddingLeft plus half the width left between the paddings;
        // with 90000 ms that maps to about 45000, checked with a 3000 ms tolerance.
        tap(seek, seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) / 2, seek.getHeight() / 2);
        assertEquals(45000, video.getCurrentPosition(), 3000);
        // The bar's progress must equal the new position, so progress counts milliseconds.
        assertEquals(video.getCurrentPosition(), seek.getProgress());
        player.findViewById(R.id.play_play).performClick();
        assertTrue(video.isPlaying());

        player.findViewById(R.id.play_collect).performClick();
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        // Looks the collected item up by the id 2101; try-with-resources closes the cursor.
        try (Cursor collected = SQLDataOperationMethod.searchData(player, "2101")) {
            assertTrue(collected.moveToFirst());
            assertEquals("【视频】带电作业班组高空检修", collected.getString(collected.getColumnIndex("title")));
        }
    }

    private static void tap(View view, int x, int y) {
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t and the up comes 50 ms later, so the pair is a short
        // tap, not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
