/*
 * Receives the result of a trim started by TrimmerOverlay.trimSession and updates that overlay's
 * buttons and slider.
 */
package com.galvera.Galvera.view.videoplayer.overlays;

import android.view.View;

import com.galvera.Galvera.communication.EventTracker;
import com.galvera.Galvera.session.SessionCallback;
import com.galvera.Galvera.session.SessionSource;
import com.galvera.Galvera.view.videoplayer.VideoPlayerView;

final class TrimProgressListener implements SessionCallback {
	final TrimmerOverlay owner;
	
	TrimProgressListener(TrimmerOverlay owner) {
		this.owner = owner;
	}

	@Override
	public void onFailure() {
		// On failure the trim button stays visible but dimmed and disabled until a slider end
		// handler re-enables it.
		owner.trimButton.setVisibility(View.VISIBLE);
		owner.trimButton.setAlpha(0.3f);
		owner.trimButton.setEnabled(false);
	}



	@Override
	public void onSuccess(SessionSource source, String path) {
		// After success the reloaded video is the trimmed clip, so the selection resets to the
		// full 0..1 range, the bound handles are hidden, and the undo button replaces the trim
		// button.
		owner.rangeSlider.setMinValue(0f);
		owner.rangeSlider.setMaxValue(1f);

		owner.rangeSlider.setShowMinMaxButtons(false);

		owner.trimButton.setEnabled(true);
		owner.trimButton.setVisibility(View.GONE);
		owner.undoButton.setVisibility(View.VISIBLE);
		
		((VideoPlayerView)owner.getPlayer()).reloadVideo();
		
		EventTracker.trackEvent(owner.getPlayer(), "enterTrimmedState");
		
	}

}
