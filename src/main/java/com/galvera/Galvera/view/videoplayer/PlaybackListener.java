/*
 * Receives the position a seek in the player moves to.
 */
package com.galvera.Galvera.view.videoplayer;

public interface PlaybackListener {
	void onSeek(int position);
}
