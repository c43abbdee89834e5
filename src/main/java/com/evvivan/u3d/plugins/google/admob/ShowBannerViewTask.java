/*
 * Clears the hidden flag and makes the banner visible again; it reverses HideBannerTask.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.view.View;

class ShowBannerViewTask implements Runnable {
	
	private final AdmobAdAgent owner;
	
	ShowBannerViewTask(AdmobAdAgent owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.bannerHidden = false;
		owner.adView.setVisibility(View.VISIBLE);
	}
}
