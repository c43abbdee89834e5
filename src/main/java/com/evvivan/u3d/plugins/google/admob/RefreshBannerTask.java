/*
 * Issues a new load on the current banner view with the extras, child-directed value and test mode
 * saved in bannerState, so the refresh matches the first request.
 */
package com.evvivan.u3d.plugins.google.admob;

class RefreshBannerTask implements Runnable {
	
	private final AdmobAdAgent owner;
	
	RefreshBannerTask(AdmobAdAgent owner) {
		this.owner = owner;
	}
	
	public void run() {
		// loads the same banner again
		BannerState state = owner.bannerState;
		owner.adView.loadAd(AdUtils.buildRequest(state.networkExtras, state.childDirected, state.testMode, owner.testDeviceId));
	}
}
