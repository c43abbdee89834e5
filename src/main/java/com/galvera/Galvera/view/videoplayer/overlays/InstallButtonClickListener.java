/*
 * A click listener that forwards every click, whatever view it came from, to the owning
 * endscreen's openGame.
 */
package com.galvera.Galvera.view.videoplayer.overlays;

import android.view.View;

final class InstallButtonClickListener implements View.OnClickListener {

	final EndscreenOverlay owner;

	InstallButtonClickListener(EndscreenOverlay owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.openGame();
	}
}
