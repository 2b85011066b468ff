/*
 * Hosts a video page built from a player fragment and a controller fragment, and links them as
 * their OnPlayerControllerListener. The intent carries either a direct play URL, which starts
 * playback at once, or a detail path, which is fetched through the request framework; the returned
 * Info plays on success. Controller requests (play/pause, seek, layout switch) are forwarded to
 * the player fragment found in the video container. Once a video is prepared, a once-per-second
 * Runnable copies the player's position into the controller until playback completes or the
 * activity is destroyed. A screen-off receiver pauses playback.
 */
package com.mivinex.news.ui.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.mivinex.news.base.RequestActivity;
import com.mivinex.news.data.ITvRequestFactory;
import com.mivinex.news.data.model.Info;
import com.mivinex.news.dianli.R;
import com.mivinex.news.utils.Constant;
import com.mivinex.news.utils.Utility;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

public class PlayerPageActivity extends RequestActivity implements
		OnPlayerControllerListener {
	private View playerLayout;

	private String playerUrlPath;

	/**
	 * Set in onPrepareCompletion and read only by the refresh loop, which skips its work while
	 * this field or the controller field is null.
	 */
	FragmentVitamioPlayer fragmentVitamioPlayer;

	private Handler handler;

	/**
	 * Last position read by the refresh loop; onPlayVideo resets it to 0 when a new video is
	 * chosen.
	 */
	private int currentPosition;

	FragmentPlayerVODControllerPhone fragmentVODPlayerControllerPhone;

	private View mDlnaOpen;

	private String detailUrlPath;
	private String tagVideo;
	private ScreenOffReciever screenOffReciever;
	private final int FIND_DEVICE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d("xx", "==1=onCreate==");
		try {

			// Missing extras throw inside the try and leave both paths null, so getInitialRequest
			// returns no request and nothing plays.
			Bundle bundle = getIntent().getExtras();
			playerUrlPath = bundle.getString("urlPath");

			detailUrlPath = bundle.getString("detailUrlPath");

		} catch (Exception ex) {

		}
		super.onCreate(savedInstanceState);
		handler = new Handler();

	}

	@Override
	public List<Request> getInitialRequest() {
		// A direct URL wins over a detail path: it plays at once and the list stays empty. Only
		// the detail path yields a request, with its URL prefixed by Constant.AUTH_URL. With
		// neither, the list is empty.
		List<Request> requests = new ArrayList<Request>();

		if (!TextUtils.isEmpty(playerUrlPath)) {

			Info newsInfo = new Info();
			newsInfo.setPlayUrl(playerUrlPath);
			onPlayVideo(newsInfo);

		} else if (!TextUtils.isEmpty(detailUrlPath)) {

			Request request = new Request(ITvRequestFactory.REQUEST_TYPE_DETAIL);
			request.put("urlPath", Constant.AUTH_URL + detailUrlPath);
			requests.add(request);

		}

		return requests;
	}

	private boolean isFirstTimeIntothis = true;

	@Override
	protected void onResume() {

		super.onResume();

		Log.d("xx", "==1=onResume====");
	}

	@Override
	protected void onPause() {

		super.onPause();

		Log.d("xx", "==1=onPause====");
	}

	@Override
	public void onDestroy() {
			
		super.onDestroy();

		Log.d("xx", "==1=onDestroy====");

		// Stops the refresh loop and undoes the receiver registration made in initAllMembers.
		if (handler != null) {
			handler.removeCallbacks(refreshSeekBarProgress);
		}

		if (screenOffReciever != null) {

			unregisterReceiver(screenOffReciever);
		}

	}

	/**
	 * Pauses the current player when the screen turns off; pause also clears needResume, so a
	 * buffering end does not restart the video.
	 */
	class ScreenOffReciever extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

				FragmentVitamioPlayer fragmentVitamioPlayer = (FragmentVitamioPlayer) getSupportFragmentManager()
						.findFragmentById(R.id.videoViewLayout);

				if (null != fragmentVitamioPlayer) {

					fragmentVitamioPlayer.pause();

				}

			}

		}

	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// A null request or null data ends here silently; a null Info is reported with a toast.
		if (request == null || resultData == null) {
			return;
		}
		switch (request.getRequestType()) {

		case ITvRequestFactory.REQUEST_TYPE_DETAIL:

			// Results are keyed by the request type written as a decimal string.
			Info newsInfo = (Info) resultData
					.getSerializable(request.getRequestType() + "");

			if (null == newsInfo) {

				Toast.makeText(context, "返回数据为空", Toast.LENGTH_SHORT).show();
				return;
			}

			onPlayVideo(newsInfo);

			break;

		default:
			break;
		}
	}

	/**
	 * Plays the first video. The controller is added before the player, both with add and
	 * commitAllowingStateLoss, so committing after state is saved does not throw.
	 */
	private void onPlayVideo(Info newsInfo) {
		Log.d("xx", "==1=onPlayVideo====");
		startVODPlayerController(newsInfo);

		String tag = "VitamioPlayer";

		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();

		FragmentVitamioPlayer fragmentVitamioPlayer = new FragmentVitamioPlayer();
		Bundle mediaItemBundle = new Bundle();

		// The player fragment reads this key in its onCreate.
		mediaItemBundle.putString("playUrl", newsInfo.getPlayUrl());

		fragmentVitamioPlayer.setArguments(mediaItemBundle);

		fragmentTransaction.add(R.id.videoViewLayout, fragmentVitamioPlayer,
				tag);

		fragmentTransaction.show(fragmentVitamioPlayer).commitAllowingStateLoss();

	}

	private void startVODPlayerController(Info newsInfo) {

		Bundle liveControllerBundle = new Bundle();

		liveControllerBundle.putString("channelName", newsInfo.getTitle());

		// detailUrlPath is null when playback started from a direct URL.
		liveControllerBundle.putString("detailUrl", detailUrlPath);

		liveControllerBundle.putSerializable("newsInfo", newsInfo);

		String tag = "PlayerVODPortControllerPhone";

		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();

		FragmentPlayerVODControllerPhone fragmentPlayerVODPortControllerPhone = new FragmentPlayerVODControllerPhone();

		fragmentPlayerVODPortControllerPhone.setArguments(liveControllerBundle);

		fragmentTransaction.add(R.id.videoViewControllerLayout,
				fragmentPlayerVODPortControllerPhone, tag);

		fragmentTransaction.show(fragmentPlayerVODPortControllerPhone).commitAllowingStateLoss();

	}

	@Override
	public int getContentViewId() {
		return R.layout.player_vod;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {

		super.initAllMembers(savedInstanceState);

		playerLayout = findViewById(R.id.playerLayout);

		screenOffReciever = new ScreenOffReciever();

		// Registered here and unregistered in onDestroy.
		IntentFilter screenOffIntentFilter = new IntentFilter();
		screenOffIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);

		registerReceiver(screenOffReciever, screenOffIntentFilter);

	}

	@Override
	public void onPlayOrPause() {

		FragmentVitamioPlayer fragmentVitamioPlayer = (FragmentVitamioPlayer) getSupportFragmentManager()
				.findFragmentById(R.id.videoViewLayout);

		if (null != fragmentVitamioPlayer) {
			fragmentVitamioPlayer.playOrPause();

		}
	}

	@Override
	public void onPrepareCompletion(String durationTime) {

		// Both lookups fill the fields the refresh loop reads, so they must come before the post
		// below.
		fragmentVODPlayerControllerPhone = (FragmentPlayerVODControllerPhone) getSupportFragmentManager()
				.findFragmentById(R.id.videoViewControllerLayout);

		if (null != fragmentVODPlayerControllerPhone) {

			fragmentVODPlayerControllerPhone.prepareCompletion(durationTime);
		}

		fragmentVitamioPlayer = (FragmentVitamioPlayer) getSupportFragmentManager()
				.findFragmentById(R.id.videoViewLayout);

		// Starts the once-per-second position refresh.
		handler.post(refreshSeekBarProgress);
	}

	@Override
	public void onSwitchVideoDisplay(int switchVideoDisplay) {

		FragmentVitamioPlayer fragmentVitamioPlayer = (FragmentVitamioPlayer) getSupportFragmentManager()
				.findFragmentById(R.id.videoViewLayout);

		if (null != fragmentVitamioPlayer) {
			fragmentVitamioPlayer.switchVideoDisplay(switchVideoDisplay);
		}
	}

	@Override
	public void onSwitchScreen() {
	}

	@Override
	public void onPlayCompletion() {
		// Stops the loop before the activity finishes.
		handler.removeCallbacks(refreshSeekBarProgress);

		Utility.showToastInfo(context, "播放完成！");

		finish();
	}

	@Override
	public void onPlayError() {
		Utility.showToastInfo(context, "播放器播放出错啦！");
	}

	@Override
	public void onPlayVideo(String playerTitle, String playerUrl) {

		// Switches to another video: both fragments are replaced and the position starts over at
		// 0.
		currentPosition = 0;
		startVODPlayerController(playerTitle);

		String tag = "VitamioPlayer";

		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();

		FragmentVitamioPlayer fragmentVitamioPlayer = new FragmentVitamioPlayer();
		Bundle mediaItemBundle = new Bundle();

		mediaItemBundle.putString("playUrl", playerUrl);

		fragmentVitamioPlayer.setArguments(mediaItemBundle);

		// replace: the player of the video shown so far is removed, and stops with it.
		fragmentTransaction.replace(R.id.videoViewLayout, fragmentVitamioPlayer,
				tag);

		// A plain commit, unlike the first video's, throws if the activity state was already
		// saved.
		fragmentTransaction.show(fragmentVitamioPlayer).commit();

	}

	/**
	 * Gives the new controller only the title, without the detail URL or the Info that the first
	 * controller receives.
	 */
	private void startVODPlayerController(String playName) {

		Log.d("xx", "==1=startVODPlayerController==null==playName==="+ playerUrlPath);

		Bundle liveControllerBundle = new Bundle();

		liveControllerBundle.putString("channelName", playName);

		String tag = "PlayerVODPortControllerPhone";

		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();

		FragmentPlayerVODControllerPhone fragmentPlayerVODPortControllerPhone = new FragmentPlayerVODControllerPhone();

		fragmentPlayerVODPortControllerPhone.setArguments(liveControllerBundle);

		fragmentTransaction.replace(R.id.videoViewControllerLayout,
				fragmentPlayerVODPortControllerPhone, tag);

		fragmentTransaction.show(fragmentPlayerVODPortControllerPhone).commit();

	}

	@Override
	public void onSeekToPosition(int position) {

		FragmentVitamioPlayer fragmentVitamioPlayer = (FragmentVitamioPlayer) getSupportFragmentManager()
				.findFragmentById(R.id.videoViewLayout);

		if (null != fragmentVitamioPlayer) {
			fragmentVitamioPlayer.onSeekToPosition(position);

		}
	}

	/**
	 * Reschedules itself every 1000 ms even while the fields are null; only removeCallbacks in
	 * onPlayCompletion or onDestroy ends it.
	 */
	private Runnable refreshSeekBarProgress = new Runnable() {
		@Override
		public void run() {
			if (fragmentVODPlayerControllerPhone != null
					&& fragmentVitamioPlayer != null) {
				currentPosition = fragmentVitamioPlayer.getPlayCurrentPosition();
				fragmentVODPlayerControllerPhone
						.onPlayCurrentPosition(currentPosition);
			}
			handler.postDelayed(refreshSeekBarProgress, 1000);
		}
	};
}
