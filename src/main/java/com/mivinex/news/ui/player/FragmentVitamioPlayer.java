/*
 * Plays one video URL in a Vitamio VideoView inside a fragment and reports each playback event to
 * the hosting activity through OnPlayerControllerListener. The URL comes in the "playUrl"
 * argument: onCreate reads it and onCreateView hands it to the view, then wires the prepare,
 * completion and error listeners to the host. During buffering the video is paused and a spinner
 * with a percentage is shown. The needResume flag, shared by onInfo, playOrPause and pause,
 * decides whether playback restarts when buffering ends. The host drives play, pause, seeking and
 * layout through the public methods, which need onCreateView to have run first.
 */
package com.mivinex.news.ui.player;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivinex.news.dianli.R;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

public class FragmentVitamioPlayer extends Fragment implements
		MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {
	private String playUrl;
	private VideoView videoView;
	private View mRootView;
	private TextView mLoadRate;
	private ProgressBar mProgressBar;
	int videoDisplayLayout;// 当前视频布局标示
	private OnPlayerControllerListener mCallback;
	private long duration;
	private ProgressBar progressBar;

	private TextView loadRateTextView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the Vitamio native libraries are not ready, the check returns false and playUrl
		// stays null, so onCreateView sets no path and nothing plays.
		try {
			if (!LibsChecker.checkVitamioLibs(getActivity()))
				return;
		} catch (Exception e) {
			e.printStackTrace();
		}
		playUrl = getArguments().getString("playUrl");
	}

	// 把宿主Activity保存为回调对象
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 宿主Activity必须实现OnPlayerControllerListener回调接口
		try {
			// Every player event goes to this host; attaching to an activity that lacks the
			// interface fails at once with a ClassCastException.
			mCallback = (OnPlayerControllerListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.videoviewfragment, container,
				false);
		videoView = (VideoView) mRootView.findViewById(R.id.videoView_Vitamio);
		mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
		mLoadRate= (TextView)mRootView.findViewById(R.id.loadRate);
		playVideoByUrl(playUrl);
		videoView.requestFocus();
		videoView.setOnInfoListener(this);
		videoView.setOnBufferingUpdateListener(this);
		videoView.setOnPreparedListener(this);
		// Read before any stream is prepared, and again once it is (onPrepared below):
		// setVideoLayout divides by them and layout 0 depends on them.
		videoWidth = videoView.getVideoWidth();
		videoHeight = videoView.getVideoHeight();
		// Registered after setOnPreparedListener(this), so this anonymous listener, not the empty
		// onPrepared below, does the prepare work.
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				/*
				 * 回调传递出去 得到正在播放的总的时间 duration
				 */
				duration = mp.getDuration();
				videoWidth = videoView.getVideoWidth();
				videoHeight = videoView.getVideoHeight();
				// The host gets the duration as a decimal string, e.g. 183000 becomes "183000".
				mCallback.onPrepareCompletion(duration + "");
				// Calls VideoView's own layout method rather than this class's setVideoLayout, so
				// videoDisplayLayout is not changed.
				videoView.setVideoLayout(2, 0);
				mp.start();
				
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			// 当MediaPlayer播放完成后触发该事件
			@Override
			public void onCompletion(MediaPlayer mp) {
				mCallback.onPlayCompletion();
			}
		});

		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			// 播放出错时触发
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mCallback.onPlayError();
				// Returning true tells the player the error was handled here.
				return true;
			}
		});
		return mRootView;
	}

	/**
	 * A press during buffering, after onInfo paused a playing video, only clears needResume, so
	 * the video stays paused when buffering ends.
	 */
	public void playOrPause() {
		if (videoView != null) {
			if (videoView.isPlaying()) {
				videoView.pause();
			} else if (needResume) {// 缓冲中暂停：缓冲结束后不再继续播放
				needResume = false;
			} else {
				videoView.start();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		pause();
	}

	/**
	 * Clearing needResume first means a later buffering end cannot restart a video paused by the
	 * user, onPause or the host's screen-off receiver.
	 */
	public void pause() {
		if (videoView != null) {
			needResume = false;
			videoView.pause();
		}
	}

	/**
	 * From layout 3 a request for 2 goes to VideoView's own method and leaves videoDisplayLayout
	 * at 3, so later requests for 2 take the same path; every other case resizes the view here.
	 */
	public void switchVideoDisplay(int displayLayout) {
		if (videoDisplayLayout == 3
				&& displayLayout == 2) {
			videoView.setVideoLayout(2, 0);
		} else {
			setVideoLayout(displayLayout);
		}
	}

	/**
	 * Sizes the view from the root view's current bounds: 1 forces 4:3, 2 forces 16:9, and 0 and 3
	 * take the video's own ratio. For example, with a 1080x600 root and layout 2, the window ratio
	 * 1.8 exceeds 1.78, so width = 600*16/9 ≈ 1066 and height = 600. Layout 3 fills the whole
	 * window whatever the ratio.
	 */
	private void setVideoLayout(int tagVideoLayout) {
		videoDisplayLayout = tagVideoLayout;
		ViewGroup.LayoutParams lp = videoView.getLayoutParams();
		float windowWidth = mRootView.getRight() - mRootView.getLeft(), 
				windowHeight = mRootView.getBottom() - mRootView.getTop();
		float windowRatio = windowWidth / windowHeight;
		float aspectRatio =0 ;
		if (tagVideoLayout == 1) {
			aspectRatio =  (float)4 / 3;
		} else if (tagVideoLayout == 2) {
			aspectRatio = (float)16 / 9;
		}
		// Float division: with no video size yet this is 0/0, which gives NaN; NaN then fails the
		// aspectRatio > 0 test in case 0, so the params stay as they were.
		float videoAspectRatio = (float) videoWidth / videoHeight;
		if (aspectRatio <= 0.01f) {
			aspectRatio = videoAspectRatio;
		}
		float mSurfaceHeight = videoHeight, mSurfaceWidth = videoWidth;
		// Values outside 0 to 3 leave the params unchanged, but they are still stored in
		// videoDisplayLayout.
		switch (tagVideoLayout) {
		case 0:
			// Layout 0 resizes only a video smaller than the window in both directions; it keeps
			// the video's height and derives the width from its ratio.
			if (mSurfaceWidth < windowWidth && mSurfaceHeight < windowHeight && aspectRatio > 0) {
				lp.width = (int) (mSurfaceHeight * aspectRatio);
				lp.height = (int) mSurfaceHeight;
			} 
			break;
		case 1:
		case 2:
		case 3:
			boolean full = (tagVideoLayout == 3);
			lp.width = full || (windowRatio < aspectRatio) ? (int)windowWidth : (int) (windowHeight * aspectRatio);
		    lp.height=full || (windowRatio > aspectRatio) ? (int)windowHeight : (int)(windowWidth / aspectRatio);
			break;
		}
		videoView.setLayoutParams(lp);
	}

	private int videoWidth;
	private int videoHeight;
	/** 缓冲开始时暂停了正在播放的视频，缓冲结束后继续播放 */
	private boolean needResume;

	public void onSeekToPosition(int position) {

		// There is no null check, so this works only after onCreateView has created the view.
		videoView.seekTo(position);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (videoView != null)
			videoView.stopPlayback();

	}

	public void playVideoByUrl(String playVideoUrl) {
		playUrl = playVideoUrl;
		// An empty URL leaves the view's path as it was, while playUrl still takes the new value.
		if (!TextUtils.isEmpty(playUrl)) {
			videoView.setVideoPath(playUrl);
		}
	}

	public int getPlayCurrentPosition() {
		// The long position is narrowed to int for the host's seek bar.
		return (int) videoView.getCurrentPosition();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		/*
		 * 网络视频加载的进度
		 */
		mLoadRate.setText(percent+"%");
		
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		System.out.println(what);
		switch (what) {
		// Only a video that was playing is paused and marked for resume; buffering before playback
		// starts shows no indicator.
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (videoView.isPlaying()) {
				videoView.pause();
				needResume = true;
				mProgressBar.setVisibility(View.VISIBLE);
				mLoadRate.setText("");
				mLoadRate.setVisibility(View.VISIBLE);
				
			}
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (needResume) {
				needResume = false;
				videoView.start();
			}
			// Every buffering end hides the spinner and label, whether or not playback restarts.
			mProgressBar.setVisibility(View.GONE);
			mLoadRate.setVisibility(View.GONE);
			break;
		}
		return true;
	}
}
