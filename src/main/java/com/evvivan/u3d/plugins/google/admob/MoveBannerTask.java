/*
 * Moves the existing banner without reloading it. New wrap-content RelativeLayout params are
 * filled in by BannerPositionTask.place from the position index and margins.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

class MoveBannerTask implements Runnable {
	
	private final AdmobAdAgent owner;
	private final int positionIndex;
	private final int marginX;
	private final int marginY;
	
	MoveBannerTask(AdmobAdAgent owner, int positionIndex, int marginX, int marginY) {
		this.owner = owner;
		this.positionIndex = positionIndex;
		this.marginX = marginX;
		this.marginY = marginY;
	}
	
	public void run() {
		// Fresh params replace the old ones entirely, so no rule from the previous position
		// carries over.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		BannerPositionTask.place(layoutParams, positionIndex, marginX, marginY);
		owner.adView.setLayoutParams(layoutParams);
	}
}
