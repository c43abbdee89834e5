/*
 * Records that the banner is hidden, then sets it GONE so it no longer takes up layout space.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.view.View;

class HideBannerTask implements Runnable {
	
	private final AdmobAdAgent owner;
	
	HideBannerTask(AdmobAdAgent owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.bannerHidden = true;
		owner.adView.setVisibility(View.GONE);
	}
}
