package com.galvera.Galvera.view.videoplayer.overlays;

import android.media.MediaPlayer;

// Starts the commentary at the video's position once it is prepared, if the video plays
final class PreparedListener implements MediaPlayer.OnPreparedListener {

	final MicrophoneOverlay owner;

	PreparedListener(MicrophoneOverlay owner) {
		this.owner = owner;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (owner.getPlayer().isPlaying()) {
			mp.start();
			mp.seekTo(owner.getPlayer().getCurrentPosition());
		}
	}
}
