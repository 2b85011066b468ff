/*
 * Playback control overlay for a video: title, seek bar with times, play/pause, back, share,
 * collect and a display-mode switcher. The host activity must implement
 * OnPlayerControllerListener, which is checked in onAttach. It receives seek, play/pause and
 * display-mode requests, and it feeds back the duration through prepareCompletion and the position
 * through onPlayCurrentPosition. The top and bottom bars hide themselves: interactions re-post
 * exitRunnable on mHandler, so the bars hide about 2 seconds after the last touch, or 3 seconds
 * after a seek. The collection state lives in dataModel and mIsCollection, and is toggled in the
 * local database.
 */
package com.mivinex.news.ui.player;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mivinex.news.base.RequestFragment;
import com.mivinex.news.data.model.Info;
import com.mivinex.news.dianli.R;
import com.mivinex.news.provider.SQLDataItemModel;
import com.mivinex.news.provider.SQLDataOperationMethod;
import com.mivinex.news.ui.view.AutoSwitchTextView;
import com.mivinex.news.utils.Utility;

import java.util.LinkedHashMap;
import java.util.Map;

public class FragmentPlayerVODControllerPhone extends RequestFragment implements
		View.OnClickListener, View.OnTouchListener {

	private TextView playNameTextView, player_current_timeTextView,
			player_total_timeTextView;
	private SeekBar player_seekbar;
	private FragmentActivity activity;

	/**
	 * All hide timing goes through this handler. Most resets remove the pending hide before
	 * posting a new one, so the delay counts from the latest interaction.
	 */
	public Handler mHandler = new Handler();
	private View topView;
	private View bottomView;

	private OnPlayerControllerListener mCallback;

	private SQLDataItemModel dataModel;
	private Info info;
	private ImageView mMediaCollection;
	private boolean mIsCollection = false;

	private String channelName;
	private String detailUrl;

	// 隐藏控制栏
	Runnable exitRunnable = new Runnable() {
		@Override
		public void run() {
			exitAnimation();
		}
	};

	Runnable enterRunnable = new Runnable() {
		@Override
		public void run() {
			enterAnimation();
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// The cast fails at once when the host does not implement OnPlayerControllerListener,
			// so later mCallback calls can rely on it being set.
			mCallback = (OnPlayerControllerListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnHeadlineSelectedListener");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The arguments must be present because getArguments() is dereferenced directly. info can
		// be null when "newsInfo" is absent.
		activity = getActivity();
		channelName = getArguments().getString("channelName");
		detailUrl = getArguments().getString("detailUrl");
		info = (Info) getArguments().getSerializable("newsInfo");
		super.onCreate(savedInstanceState);
	}

	@Override
	public int getContentViewId() {
		return R.layout.videoviewcontroller_vod;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		// Touches on the root area toggle the bars through onTouch below.
		mRootView.setOnTouchListener(this);
		mMediaCollection = (ImageView) mRootView.findViewById(R.id.play_collect);
		// 列表进入时初始化 网络视频收藏信息功能
		if (!TextUtils.isEmpty(detailUrl)) {
			// initCollection dereferences info, so a detailUrl argument needs a newsInfo argument
			// as well. Without detailUrl, dataModel stays null and collect taps do nothing.
			initCollection(info);
		}

		playNameTextView = (TextView) mRootView
				.findViewById(R.id.play_name);
		player_current_timeTextView = ((TextView) mRootView
				.findViewById(R.id.player_current_time));
		player_total_timeTextView = ((TextView) mRootView
				.findViewById(R.id.player_total_time));

		playNameTextView.setText(channelName);
		player_seekbar = ((SeekBar) mRootView
				.findViewById(R.id.player_seekbar));
		player_seekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// The progress is sent in the same unit as the max set in
						// prepareCompletion. Hiding is scheduled 3 s after the thumb is released.
						mCallback.onSeekToPosition(seekBar.getProgress());
						mHandler.postDelayed(exitRunnable, 3000);
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						// Cancels the pending hide so the bars stay visible while dragging.
						mHandler.removeCallbacks(exitRunnable);
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// This also fires for progress set by onPlayCurrentPosition, so the
						// current-time label follows playback.
						player_current_timeTextView.setText(Utility
								.generateTime(progress));
					}
				});

		mRootView.findViewById(R.id.play_back).setOnClickListener(this);
		mRootView.findViewById(R.id.play_play).setOnClickListener(this);
		mRootView.findViewById(R.id.play_share).setOnClickListener(this);
		mRootView.findViewById(R.id.play_collect).setOnClickListener(this);

		// 没有频道名时不显示分享和收藏按钮
		if (TextUtils.isEmpty(channelName)) {
			mRootView.findViewById(R.id.play_share).setVisibility(View.GONE);
			mRootView.findViewById(R.id.play_collect).setVisibility(View.GONE);
		}

		AutoSwitchTextView autoSwitchTextView = ((AutoSwitchTextView) mRootView
				.findViewById(R.id.play_switchVideoDisplay));

		// LinkedHashMap keeps this insertion order for the switcher adapter. The values are the
		// codes passed to onSwitchVideoDisplay.
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("全屏", 3); // full
		map.put("4:3", 1);
		map.put("16:9", 2);
		map.put("原始", 0); // origin
		autoSwitchTextView.setTextAdapter(map);
		autoSwitchTextView
				.setOnSwitchTextValueListener(new AutoSwitchTextView.OnSwitchTextValueListener() {

					@Override
					public void onClick(String title, Object value) {
						mHandler.removeCallbacks(exitRunnable);
						mHandler.postDelayed(exitRunnable, 2000);
						// The value is the Integer from the map above.
						mCallback.onSwitchVideoDisplay((Integer) value);
					}
				});

		topView = mRootView.findViewById(R.id.play_top_layout);
		// Alpha 150 out of 255 makes the bar backgrounds partly transparent. The layout must give
		// these bars a background, or getBackground() returns null.
		topView.getBackground().setAlpha(150);

		topView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mHandler.removeCallbacks(exitRunnable);
				mHandler.postDelayed(exitRunnable, 2000);
				// Returning true consumes touches on the bars, so they only postpone hiding and do
				// not reach the root's toggle.
				return true;
			}
		});

		bottomView = mRootView.findViewById(R.id.play_buttom_layout);
		bottomView.getBackground().setAlpha(150);
		bottomView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mHandler.removeCallbacks(exitRunnable);
				mHandler.postDelayed(exitRunnable, 2000);
				return true;
			}
		});

		// The first hide comes 2 s after the controls are built.
		mHandler.postDelayed(exitRunnable, 2000);
	}

	private void enterAnimation() {
		topView.setVisibility(View.VISIBLE);
		bottomView.setVisibility(View.VISIBLE);
		// Once shown, the bars are scheduled to hide again after 2 s.
		Utility.translateAnimationmethod(topView, 0.0f, 0.0f, -1.0f, 0.0f, 400);
		Utility.translateAnimationmethod(bottomView, 0.0f, 0.0f, 1.0f, 0.0f, 400);
		mHandler.removeCallbacks(exitRunnable);
		mHandler.postDelayed(exitRunnable, 2000);
	}

	private void exitAnimation() {
		mHandler.removeCallbacks(exitRunnable);
		Utility.translateAnimationmethod(topView, 0.0f, 0.0f, 0.0f, -1.0f, 400);
		Utility.translateAnimationmethod(bottomView, 0.0f, 0.0f, 0.0f, 1.0f, 400);
		// Visibility becomes GONE right after the slide-out animations start. onTouch uses that
		// state to decide whether to show or hide.
		topView.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		mHandler.removeCallbacks(exitRunnable);
		mHandler.postDelayed(exitRunnable, 2000);

		switch (view.getId()) {
		case R.id.play_back:
			activity.onBackPressed();
			break;
		case R.id.play_play:
			mCallback.onPlayOrPause();
			break;

		case R.id.play_collect:
			// dataModel exists only when initCollection ran. Each tap flips mIsCollection, then
			// deletes by info id or saves dataModel, swaps the icon and shows a toast.
			if (dataModel != null) {
				if (mIsCollection) {
					mIsCollection = false;
					SQLDataOperationMethod.deleteData(context,
							SQLDataItemModel.TYPE_MEDIA, info.getId());
					mMediaCollection
							.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_normal);
					Utility.showToast(context, "已取消收藏");
				} else {
					mIsCollection = true;
					SQLDataOperationMethod.saveData(context,
							SQLDataItemModel.TYPE_MEDIA, dataModel);
					mMediaCollection
							.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_disabled_night);
					Utility.showToast(context, "已收藏");
				}
			}
			break;

		case R.id.play_share:
			if (info != null) {
				Utility.showShare(getActivity(), info.getTitle(), info.getImg(),
						info.getPageUrl());
			}
			break;
		}
	}

	/**
	 * length must be a decimal integer string, because Integer.parseInt throws
	 * NumberFormatException otherwise. The same number sets both the total label and the seek bar
	 * max.
	 */
	public void prepareCompletion(String length) {
		player_total_timeTextView.setText(Utility
				.generateTime(Integer.parseInt(length)));
		player_seekbar.setMax(Integer.parseInt(length));
	}

	/**
	 * Time of the previous touch, measured from when the fragment was created.
	 */
	long lastTime = System.currentTimeMillis();

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A touch within 400 ms of the previous one only postpones hiding. A slower touch toggles
		// the bars, except for ACTION_UP. Example: DOWN at 1000 after a touch at 0 toggles the
		// bars, and UP at 1100 only resets the timer. Returning false lets the event continue.
		long currentTime = System.currentTimeMillis();
		long timeL = currentTime - lastTime;
		if (timeL <= 400) {
			lastTime = currentTime;
			mHandler.removeCallbacks(exitRunnable);
			mHandler.postDelayed(exitRunnable, 2000);
		} else {
			lastTime = currentTime;
			if (MotionEvent.ACTION_UP != event.getAction()) {
				if (topView.getVisibility() == View.GONE) {
					enterAnimation();
				} else {
					exitAnimation();
				}
			}
		}
		return false;
	}

	public void onPlayCurrentPosition(int position) {
		player_seekbar.setProgress(position);
	}

	/**
	 * Resets the title and clears both time labels. The views must already exist.
	 */
	public void setBundle(Bundle bundle) {
		channelName = bundle.getString("channelName");
		playNameTextView.setText(channelName);
		player_total_timeTextView.setText("");
		player_current_timeTextView.setText("");
	}

	/**
	 * The collected state for TYPE_MEDIA is read from the database, keyed by the info id, and
	 * chooses which icon is shown.
	 */
	private void initCollection(Info info) {
		dataModel = new SQLDataItemModel(info.getId(), detailUrl);
		dataModel.setTitle(info.getTitle());
		dataModel.setPosterUrl(info.getImg());
		dataModel.setAuthor(info.getAuthor());

		mIsCollection = dataModel.getCollected(context,
				SQLDataItemModel.TYPE_MEDIA);

		if (mIsCollection) {
			mMediaCollection
					.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_disabled_night);
		} else {
			mMediaCollection
					.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_btn_zoom_out_normal);
		}
	}
}
