/*
 * Reverts the trim through TrimmerOverlay.undoTrim when the undo button is tapped, then records
 * the tap as an event.
 */
package com.galvera.Galvera.view.videoplayer.overlays;

import android.view.View;
import android.view.View.OnClickListener;

import com.galvera.Galvera.communication.EventTracker;

final class UndoTrimClickListener implements OnClickListener {

	final TrimmerOverlay owner;
	
	UndoTrimClickListener(TrimmerOverlay owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.undoTrim();
		EventTracker.trackEvent(owner.getPlayer(), "undoTrimButtonPressed");
	}

}
