package com.evvivan.u3d.plugins.google.admob;

import android.view.ViewGroup;

class DestroyBannerViewTask implements Runnable {
	
	private final AdmobAdAgent owner;
	
	DestroyBannerViewTask(AdmobAdAgent owner) {
		this.owner = owner;
	}
	
	public void run() {
		// the banner and its container leave the screen
		owner.destroyBanner();
		((ViewGroup) owner.bannerContainer.getParent()).removeView(owner.bannerContainer);
	}
}
