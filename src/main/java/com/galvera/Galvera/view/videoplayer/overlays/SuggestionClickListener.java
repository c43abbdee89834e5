/*
 * A click listener fixed to one suggested video at construction; any click asks the endscreen to
 * play that video.
 */
package com.galvera.Galvera.view.videoplayer.overlays;

import android.view.View;

import com.galvera.Galvera.data.Video;

final class SuggestionClickListener implements View.OnClickListener {

	final EndscreenOverlay owner;
	final Video suggestion;

	SuggestionClickListener(EndscreenOverlay owner, Video suggestion) {
		this.owner = owner;
		this.suggestion = suggestion;
	}

	@Override
	public void onClick(View v) {
		owner.playVideo(suggestion);
	}
}
