/*
 * Takes the banner view out of its container, destroys it and clears the agent's adView reference.
 */
package com.evvivan.u3d.plugins.google.admob;

class DestroyBannerTask implements Runnable {
	
	private final AdmobAdAgent owner;
	
	DestroyBannerTask(AdmobAdAgent owner) {
		this.owner = owner;
	}
	
	public void run() {
		owner.bannerContainer.removeView(owner.adView);
		owner.adView.destroy();
		owner.adView = null;
	}
}
