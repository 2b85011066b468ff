/*
 * Callbacks between the player page's activity and its player and controller fragments, covering
 * playback, layout, seeking and video changes.
 */
package com.mivinex.news.ui.player;

public interface OnPlayerControllerListener {

	void onPlayOrPause();

	void onPrepareCompletion(String durationTime);

	void onSwitchScreen();

	void onSwitchVideoDisplay(int switchVideoDisplay);

	void onPlayCompletion();

	void onPlayError();

	void onPlayVideo(String playerTitle,String playerUrl);

	void onSeekToPosition(int position);

}
