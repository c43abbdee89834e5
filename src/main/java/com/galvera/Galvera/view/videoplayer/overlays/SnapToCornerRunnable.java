package com.galvera.Galvera.view.videoplayer.overlays;

/**
 * Snaps its MicrophoneOverlay owner to owner.corner, reading the corner when run rather than when
 * created.
 */
final class SnapToCornerRunnable implements Runnable {

	final MicrophoneOverlay owner;
	
	SnapToCornerRunnable(MicrophoneOverlay owner) {
		this.owner = owner;
	}


	@Override
	public void run() {
		owner.snapTo(owner.corner);
	}

}
