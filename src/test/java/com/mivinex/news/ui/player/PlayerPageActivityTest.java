/*
 * Drives PlayerPageActivity through a Host helper that starts a local server, launches activities
 * and polls a condition with until(condition, limit) or lets time pass with settle. Each test
 * launches the player with one intent extra: "urlPath" names a served video directly, and
 * "detailUrlPath" names a detail the player must fetch first. The first test pauses, seeks with a
 * touch on the seek bar, resumes, and waits for the activity stack to empty. The second test swaps
 * in a second video. The third covers the player with another activity while the detail loads.
 */
package com.mivinex.news.ui.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.mivinex.news.Host;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.activity.AboutUsActivity;

import io.vov.vitamio.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A video a page hands over by its address: the controls relay play, pause and seek to the player,
 * the seek bar follows the player only while it plays, and the end of the video closes the player;
 * a video whose detail arrives while the screen is covered plays when the user is back.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerPageActivityTest {

    @Test
    public void pauseHoldsTheBarASeekMovesItAndTheEndClosesThePlayer() throws Exception {
        int port = Host.startServer();
        Host host = new Host();
        // launch returns a plain Activity, so the cast gives access to the player's own views and
        // methods.
        PlayerPageActivity player = (PlayerPageActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(),
                PlayerPageActivity.class).putExtra("urlPath", "http://127.0.0.1:" + port + "/video/2101.mp4"), -1);
        // The video view is found by polling because it exists only once the player has set itself
        // up.
        assertTrue(host.until(() -> player.findViewById(R.id.videoView_Vitamio) != null, 10000));
        VideoView video = (VideoView) player.findViewById(R.id.videoView_Vitamio);
        SeekBar bar = (SeekBar) player.findViewById(R.id.player_seekbar);
        // Progress above zero shows that the bar already follows playback, so the pause below
        // starts from a playing state.
        assertTrue(host.until(() -> bar.getProgress() > 0, 5000));
        // no title: nothing to share or collect
        assertEquals(View.GONE, player.findViewById(R.id.play_collect).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.play_share).getVisibility());

        // play_play toggles playback: this click pauses, and the click further down resumes.
        player.findViewById(R.id.play_play).performClick();
        assertFalse(video.isPlaying());
        long held = video.getCurrentPosition();
        // Time passes while paused, and both the position and the bar must still equal held, so
        // the bar stops following the player during a pause.
        host.settle(2500);
        assertEquals(held, video.getCurrentPosition());
        assertEquals(held, bar.getProgress());

        long t = SystemClock.uptimeMillis();
        // The touch lands 95% along the track inside the padding; with a width of 1000 and padding
        // of 20 on each side, x = 20 + 960 * 95 / 100 = 932, and 95% of a 60000 ms video is the
        // 57000 asserted below.
        int x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 95 / 100;
        // A down and an up at the same x with no move between them is enough to seek, and the
        // position must land within 3000 of 57000.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2, 0));
        assertEquals(57000, video.getCurrentPosition(), 3000);
        // The bar matches the new position while still paused, so a seek updates the bar without
        // waiting for playback.
        assertEquals(video.getCurrentPosition(), bar.getProgress());
        player.findViewById(R.id.play_play).performClick();
        assertTrue(video.isPlaying());
        // Reaching the end of the video finishes the player, so Host reports no top activity, and
        // the completion toast is the latest one shown.
        assertTrue(host.until(() -> host.top() == null, 10000));
        assertEquals("播放完成！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherVideoAskedForTakesThePlaceOfTheOnePlaying() throws Exception {
        String url = "http://127.0.0.1:" + Host.startServer() + "/video/2101.mp4";
        Host host = new Host();
        PlayerPageActivity player = (PlayerPageActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(),
                PlayerPageActivity.class).putExtra("urlPath", url), -1);
        ViewGroup videos = (ViewGroup) player.findViewById(R.id.videoViewLayout);
        // While the first URL plays, the layout holds exactly one video view.
        assertTrue(host.until(() -> videos.getChildCount() == 1 && ((VideoView) videos.findViewById(R.id.videoView_Vitamio)).isPlaying(), 10000));
        VideoView first = (VideoView) videos.findViewById(R.id.videoView_Vitamio);
        // The new video is looked up as the layout's last child, because during the swap the old
        // view may still be present.
        player.onPlayVideo("第二段", url);
        assertTrue(host.until(() -> ((VideoView) videos.getChildAt(videos.getChildCount() - 1).findViewById(R.id.videoView_Vitamio)).isPlaying(), 10000));
        // Once the new one plays, only one child remains and the first view has stopped, so the
        // new view takes the place of the old one rather than being added beside it.
        assertEquals(1, videos.getChildCount());
        assertFalse(first.isPlaying());
    }

    @Test
    public void aVideoWhoseDetailArrivesWhileTheScreenIsCoveredPlaysWhenBack() throws Exception {
        Host.startServer();
        Host host = new Host();
        PlayerPageActivity player = (PlayerPageActivity) host.launch(new Intent(RuntimeEnvironment.getApplication(),
                PlayerPageActivity.class).putExtra("detailUrlPath", "detail/2101.json"), -1);
        // The cover is launched at once, so the detail response reaches the player while it is not
        // on top.
        Activity cover = host.launch(new Intent(player, AboutUsActivity.class), -1);
        // The fragment tagged "VitamioPlayer" appearing shows that the detail was handled while
        // the player was covered.
        assertTrue(host.until(() -> player.getSupportFragmentManager().findFragmentByTag("VitamioPlayer") != null, 10000));
        cover.finish();
        // After the cover finishes, the player must be on top again and play without further
        // input.
        assertTrue(host.until(() -> host.top() == player && ((VideoView) player.findViewById(R.id.videoView_Vitamio)).isPlaying(), 10000));
    }
}
