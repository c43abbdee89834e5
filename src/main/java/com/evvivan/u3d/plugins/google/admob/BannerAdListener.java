/*
 * Forwards each AdMob banner callback to the AdmobAdAgent singleton, which is fetched once when
 * the listener is built. The load-failure error code is dropped, and leaving the app is sent on as
 * a plain message.
 */
package com.evvivan.u3d.plugins.google.admob;

import com.google.android.gms.ads.AdListener;

// Passes the banner's events to the agent, and so to Unity.
class BannerAdListener extends AdListener {
	
	private final AdmobAdAgent owner = AdmobAdAgent.getInstance();
	
	@Override
	public void onAdLoaded() {
		owner.onBannerLoaded();
	}
	
	@Override
	public void onAdFailedToLoad(int errorCode) {
		owner.notifyBannerFailed();
	}
	
	@Override
	public void onAdOpened() {
		owner.notifyBannerExpanded();
	}
	
	@Override
	public void onAdClosed() {
		owner.notifyBannerHidden();
	}
	
	@Override
	public void onAdLeftApplication() {
		owner.notifyBannerMessage("left_application");
	}
}
