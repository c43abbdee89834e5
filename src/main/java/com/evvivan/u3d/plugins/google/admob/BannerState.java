package com.evvivan.u3d.plugins.google.admob;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

// What a refresh needs to load the same banner again.
class BannerState {
	
	final boolean testMode;
	AdMobExtras networkExtras;
	int childDirected;
	
	BannerState(AdmobAdAgent owner) {
		this.testMode = owner.testMode;
	}
}
