package com.mivinex.news.ui.player;

/**
 * Host callbacks for the player and controller fragments; the hosting Activity must implement it.
 */
public interface OnPlayerControllerListener {

	void onPlayOrPause();

	void onPrepareCompletion(String durationTime);

	void onSwitchScreen();

	void onSwitchVideoDisplay(int switchVideoDisplay);

	void onPlayCompletion();

	void onPlayError();

	void onPlayVideo(String tagVideoUrl,String url);

	void onSeekToPosition(int position);

}
