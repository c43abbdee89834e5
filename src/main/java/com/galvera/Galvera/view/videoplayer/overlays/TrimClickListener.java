/*
 * When the trim button is tapped, starts a trim of the player's session from SCREEN to
 * SCREEN_TRIMMED using the range slider's current bounds, and records the tap as an event.
 */
package com.galvera.Galvera.view.videoplayer.overlays;

import android.view.View;
import android.view.View.OnClickListener;

import com.galvera.Galvera.communication.EventTracker;
import com.galvera.Galvera.session.SessionSource;
import com.galvera.Galvera.view.videoplayer.VideoPlayerView;

final class TrimClickListener implements OnClickListener {

	final TrimmerOverlay owner;
	
	TrimClickListener(TrimmerOverlay owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// The button stays disabled while the trim runs; TrimProgressListener sets its state
		// afterwards.
		v.setEnabled(false);
		
		TrimmerOverlay.trimSession(owner, ((VideoPlayerView)owner.getPlayer()).getSession(), SessionSource.SCREEN, SessionSource.SCREEN_TRIMMED);
		EventTracker.trackEvent(owner.getPlayer(), "trimButtonPressed");
	}

}
