/*
 * Builds a fresh AdMob banner placed by explicit left and top pixel margins and installs it on the
 * owning agent. run reuses or creates the owner's RelativeLayout container, detaches and empties
 * it, and destroys any earlier AdView. It then creates and sizes the new AdView, re-adds the
 * container to the activity, adds the banner with its margins, sets visibility from hiddenOnLoad
 * and starts the load. All shared state lives on the owner, and because run edits views it must
 * run on the activity's UI thread.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

class BannerMarginTask implements Runnable {
	
	final AdmobAdAgent owner;
	private final boolean hiddenOnLoad;
	/**
	 * Picks the AdSize in run: 0 smart banner, 1 banner, 2 medium rectangle, 3 full banner, 4
	 * leaderboard, 5 wide skyscraper, and any other value a smart banner.
	 */
	private final int sizeIndex;
	private final int marginLeft;
	private final int marginTop;
	private final AdMobExtras networkExtras;
	/**
	 * Passed unchanged to AdUtils.buildRequest and stored in the new BannerState.
	 */
	private final int childDirected;
	
	BannerMarginTask(AdmobAdAgent owner, boolean hiddenOnLoad, int sizeIndex, int marginLeft, int marginTop, AdMobExtras networkExtras, int childDirected) {
		this.owner = owner;
		this.hiddenOnLoad = hiddenOnLoad;
		this.sizeIndex = sizeIndex;
		this.marginLeft = marginLeft;
		this.marginTop = marginTop;
		this.networkExtras = networkExtras;
		this.childDirected = childDirected;
	}
	
	public void run() {
		
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// The container is detached and emptied before reuse, because addContentView below throws
		// if the view still has a parent.
		if (owner.bannerContainer != null) {
			FrameLayout parent = (FrameLayout)owner.bannerContainer.getParent();
			if (parent != null) {
				parent.removeView(owner.bannerContainer);
			}
			owner.bannerContainer.removeAllViews();
		}else {
			owner.bannerContainer = new RelativeLayout(owner.activity);
		}
		
		if (owner.adView != null)
			owner.destroyBanner();
			
		// Set before the visibility check below, so the new banner starts shown or GONE according
		// to this request alone.
		owner.bannerHidden = hiddenOnLoad;

		owner.adView = new AdView(owner.activity);
		owner.adView.setAdUnitId(owner.bannerUnitId);
		owner.adView.setBackgroundColor(Color.TRANSPARENT);
		switch(sizeIndex) {
			case 0: {
				owner.adView.setAdSize(AdSize.SMART_BANNER);
				break;
			}
			case 1: {
				owner.adView.setAdSize(AdSize.BANNER);
				break;
			}
			case 2: {
				owner.adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
				break;
			}
			case 3: {
				owner.adView.setAdSize(AdSize.FULL_BANNER);
				break;
			}
			case 4: {
				owner.adView.setAdSize(AdSize.LEADERBOARD);
				break;
			}
			case 5: {
				owner.adView.setAdSize(AdSize.WIDE_SKYSCRAPER);
				break;
			}
			default: {
				owner.adView.setAdSize(AdSize.SMART_BANNER);
				break;
			}
		}
		
		// The container fills the content area, so the RelativeLayout margins are measured from
		// the content area's top-left corner.
		owner.activity.addContentView(owner.bannerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// the left margin is ignored for smart banners
		if (sizeIndex != 0)
			layoutParams.leftMargin = marginLeft;
		// The top margin applies to every size, but the left-margin check above tests the index,
		// not the chosen size: index 7 falls back to a smart banner yet still gets marginLeft.
		layoutParams.topMargin = marginTop;
		
		owner.bannerContainer.addView(owner.adView, layoutParams);
		owner.bannerContainer.setVisibility(View.VISIBLE);
		if(!owner.bannerHidden) {
			owner.adView.setVisibility(View.VISIBLE);
		}else {
			owner.adView.setVisibility(View.GONE);
		}
		
		// The listener is attached before loadAd so callbacks for the first load reach it.
		owner.adView.setAdListener(new BannerAdListener());
		owner.adView.loadAd(AdUtils.buildRequest(networkExtras, childDirected, owner.testMode, owner.testDeviceId));
		// Each run replaces the previous BannerState and keeps this request's extras and
		// child-directed value alongside the new banner.
		owner.bannerState = new BannerState(owner);
		owner.bannerState.networkExtras = networkExtras;
		owner.bannerState.childDirected = childDirected;
	}
	
}
