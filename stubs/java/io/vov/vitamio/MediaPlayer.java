/*
 * Stand-in for Vitamio's MediaPlayer (the real one is a native decoder and renderer that is not
 * rebuilt here): it keeps the state a player has and decodes nothing. After prepareAsync() it reports onPrepared with
 * a duration taken from the system property stub.video.durationMs (default 60000 ms); while
 * playing the position advances with elapsed time (SystemClock.uptimeMillis), and reaching the
 * duration ends in onCompletion. Callbacks run on the main thread.
 */
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class MediaPlayer {

    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private long mDuration = -1;
    private long mPosition;
    private long mStartedAt;
    private boolean mPlaying;

    private final Runnable mPrepared = new Runnable() {
        @Override
        public void run() {
            mDuration = Long.getLong("stub.video.durationMs", 60000L);
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(MediaPlayer.this);
            }
        }
    };

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            long left = mDuration - getCurrentPosition();
            if (left > 0) {
                mHandler.postDelayed(this, left);
                return;
            }
            mPosition = mDuration;
            mPlaying = false;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(MediaPlayer.this);
            }
        }
    };

    public MediaPlayer(Context context) {
    }

    /**
     * Unlike the real player, no data source has to be set first: prepareAsync() on its own queues
     * onPrepared on the main thread.
     */
    public void prepareAsync() {
        mHandler.post(mPrepared);
    }

    public void start() {
        if (mPlaying || mDuration < 0) {
            return;
        }
        mStartedAt = SystemClock.uptimeMillis();
        mPlaying = true;
        mHandler.removeCallbacks(mCompletion);
        mHandler.postDelayed(mCompletion, mDuration - mPosition);
    }

    public void pause() {
        if (!mPlaying) {
            return;
        }
        mPosition = getCurrentPosition();
        mPlaying = false;
        mHandler.removeCallbacks(mCompletion);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    /**
     * The seek takes effect at once and is clamped to 0..duration, and no seek-complete callback
     * follows, as one does on the real player.
     */
    public void seekTo(long msec) {
        mPosition = Math.max(0, Math.min(msec, mDuration));
        if (mPlaying) {
            mStartedAt = SystemClock.uptimeMillis();
            mHandler.removeCallbacks(mCompletion);
            mHandler.postDelayed(mCompletion, mDuration - mPosition);
        }
    }

    public long getCurrentPosition() {
        if (!mPlaying) {
            return mPosition;
        }
        return Math.min(mDuration, mPosition + SystemClock.uptimeMillis() - mStartedAt);
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * Unlike a released real player, this one can be prepared again after release(), and
     * VideoView.setVideoPath relies on that.
     */
    public void release() {
        mPlaying = false;
        mPosition = 0;
        mDuration = -1;
        mHandler.removeCallbacks(mPrepared);
        mHandler.removeCallbacks(mCompletion);
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }
}
