package com.galvera.Galvera.view.videoplayer.overlays;

import android.view.View;
import android.view.View.OnClickListener;

import com.galvera.Galvera.communication.PlayerTracker;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;

final class UndoTrimClickListener implements OnClickListener {

	final TrimmerOverlay owner;
	
	UndoTrimClickListener(TrimmerOverlay owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		owner.undoTrim();
		PlayerTracker.trackEvent((GalveraGenericVideoPlayerView) owner.player, "undoTrimButtonPressed");
	}

}
