/*
 * Stand-in for Vitamio's VideoView (the real one renders decoded video on a surface): a black
 * View backed by the stand-in MediaPlayer. setVideoPath() prepares it (onPrepared follows on the
 * main thread); start/pause/seekTo/getCurrentPosition/stopPlayback go to that player. It shows
 * no picture, never buffers and never fails, so the info, buffering and error listeners are kept
 * nowhere.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends View {

    private final MediaPlayer mMediaPlayer;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMediaPlayer = new MediaPlayer(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setVideoPath(String path) {
        mMediaPlayer.release();
        mMediaPlayer.prepareAsync();
    }

    /** No frame is decoded, so the video has no size. */
    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    /** The view keeps the size its layout gives it. */
    public void setVideoLayout(int layout, float aspectRatio) {
    }

    public void start() {
        mMediaPlayer.start();
    }

    public void pause() {
        mMediaPlayer.pause();
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public void seekTo(long msec) {
        mMediaPlayer.seekTo(msec);
    }

    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    public void stopPlayback() {
        mMediaPlayer.release();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mMediaPlayer.setOnPreparedListener(listener);
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mMediaPlayer.setOnCompletionListener(listener);
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
    }
}
