/*
 * Replaces the agent's interstitial with a new InterstitialAd for the configured unit and starts
 * loading it. The listener set here reports the result and, unless loadOnly is set, shows the ad
 * once it has loaded.
 */
package com.evvivan.u3d.plugins.google.admob;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

class LoadInterstitialTask implements Runnable {
	
	private final AdmobAdAgent owner;
	private final boolean loadOnly;
	private final AdMobExtras networkExtras;
	private final int childDirected;
	
	LoadInterstitialTask(AdmobAdAgent owner, boolean loadOnly, AdMobExtras networkExtras, int childDirected) {
		this.owner = owner;
		this.loadOnly = loadOnly;
		this.networkExtras = networkExtras;
		this.childDirected = childDirected;
	}
	
	public void run() {
		// Cleared first so that a previous ad's readiness is not reported for the new, unloaded
		// one.
		owner.interstitialReady = false;
		owner.interstitialAd = new InterstitialAd(owner.activity);
		owner.interstitialAd.setAdUnitId(owner.interstitialUnitId);
		owner.interstitialAd.setAdListener(new InterstitialAdListener(owner, loadOnly));
		// The request combines the caller's extras and child-directed value with the agent's test
		// mode and test device.
		owner.interstitialAd.loadAd(AdUtils.buildRequest(networkExtras, childDirected, owner.testMode, owner.testDeviceId));
	}
}
