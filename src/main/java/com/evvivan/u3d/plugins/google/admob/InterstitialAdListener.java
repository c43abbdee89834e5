/*
 * Keeps the agent's interstitialReady and interstitialShowing flags in step with AdMob's callbacks
 * and reports each event. When loadOnly is false, a loaded ad is shown at once.
 */
package com.evvivan.u3d.plugins.google.admob;

import com.google.android.gms.ads.AdListener;

// Passes the interstitial's events to the agent, and so to Unity.
class InterstitialAdListener extends AdListener {
	
	private final AdmobAdAgent owner;
	private final boolean loadOnly;
	
	InterstitialAdListener(AdmobAdAgent owner, boolean loadOnly) {
		this.owner = owner;
		this.loadOnly = loadOnly;
	}
	
	@Override
	public void onAdLoaded() {
		// The flag is set before the notification, so anything reading it while handling the event
		// sees the ad as ready.
		owner.interstitialReady = true;
		owner.notifyInterstitialReady();
		if (!loadOnly) {
			owner.showInterstitial();
		}
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		owner.interstitialReady = false;
		owner.notifyInterstitialFailed();
	}
	
	@Override
	public void onAdOpened() {
		owner.interstitialShowing = true;
		owner.notifyInterstitialOpened();
	}
	
	@Override
	public void onAdClosed() {
		owner.interstitialShowing = false;
		owner.notifyInterstitialClosed();
	}
}
