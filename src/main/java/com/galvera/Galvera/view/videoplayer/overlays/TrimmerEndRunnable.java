package com.galvera.Galvera.view.videoplayer.overlays;

import com.galvera.Galvera.view.videoplayer.VideoPlayerView;

// Stops the playback where it reaches the end of the trimming range
final class TrimmerEndRunnable implements Runnable {

	final TrimmerOverlay owner;
	final VideoPlayerView player;

	TrimmerEndRunnable(TrimmerOverlay owner, VideoPlayerView player) {
		this.owner = owner;
		this.player = player;
	}

	@Override
	public void run() {
		if (player.isPlaying()) {
			player.pause();
		}
	}

}
