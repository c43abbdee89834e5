/*
 * Playback operations and queries an overlay can drive on the player.
 */
package com.galvera.Galvera.view.videoplayer;

public interface PlayerControls {
	void play();
	void pause();
	void seekTo(int position);
	boolean isPlaying();
	int getDuration();
	int getCurrentPosition();
}
