/*
 * Builds a fresh banner ad and places it in a full-screen overlay container on the host's
 * activity, keeping all results in fields of the shared host agent. The run method reuses or
 * creates the host's container, detaches and empties it, destroys any old ad view and creates a
 * new one sized from pixel input. It then re-adds the container to the activity, anchors the ad by
 * a placement code, applies the hidden flag and starts the ad load. Finally it records the request
 * extras and child-directed setting in a new banner state on the host.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

@SuppressWarnings("deprecation")
class BannerPlacementTask implements Runnable {

	private final boolean hidden;
	final AdmobAdAgent host;
	private final int width;
	private final int height;
	/**
	 * Codes 0 to 8 pick an anchor; any other value adds no layout rules or margins, so the ad sits
	 * at the container's top-left corner.
	 */
	private final int placement;
	/**
	 * Applied on the anchored horizontal side: as a left margin for left and centered anchors, as
	 * a right margin for right anchors.
	 */
	private final int marginX;
	/**
	 * Applied as a top margin for top and vertically centered anchors, and as a bottom margin for
	 * bottom anchors.
	 */
	private final int marginY;
	private final int childDirectedTreatment;
	private final AdMobExtras extras;
	
	BannerPlacementTask(AdmobAdAgent host, boolean hidden, int width, int height, 
			int placement, int marginX, int marginY, AdMobExtras extras, int childDirectedTreatment){
		this.host = host;
		this.hidden = hidden;
		this.width = width;
		this.height = height;
		this.placement = placement;
		this.marginX = marginX;
		this.marginY = marginY;
		this.extras = extras;
		this.childDirectedTreatment = childDirectedTreatment;
	}
	@Override
	public void run() {
		RelativeLayout.LayoutParams adContainerParams=new RelativeLayout.LayoutParams(
			    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// An Android view that still has a parent cannot be added again, so a reused container is
		// removed from its parent before the addContentView call below re-adds it.
		if(host.bannerContainer!=null){
			FrameLayout parent=(FrameLayout) host.bannerContainer.getParent();
			if(parent!=null){
				parent.removeView(host.bannerContainer);
			}
			host.bannerContainer.removeAllViews();
		}else{
			host.bannerContainer=new RelativeLayout(host.activity);
		}
		// drop any banner left from an earlier placement
		if (host.adView != null) {
			host.destroyBanner();
		}
		
		// Stored before the visibility check further down, which reads this host field rather than
		// the constructor value.
		host.bannerHidden=hidden;
		
		host.adView = new AdView(host.activity);
		host.adView.setAdUnitId(host.bannerUnitId);
		host.adView.setBackgroundColor(Color.TRANSPARENT);

		// pixel size converted to density-independent units, rounded
		int adWidth = (int)(width/host.screenDensity+0.5f);
		// Adding 0.5 before truncation rounds to nearest, so 321 px at density 2.0 gives 160.5 +
		// 0.5 = 161 dp.
		int adHeight = (int)(height/host.screenDensity+0.5f);
		host.adView.setAdSize(new AdSize(adWidth, adHeight));

		// The container fills the content area, so its RelativeLayout rules position the ad
		// against the whole screen.
		host.activity.addContentView(host.bannerContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
			    LinearLayout.LayoutParams.MATCH_PARENT));
		
		switch (placement) {
            case 1:
            	adContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            	adContainerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            	adContainerParams.setMargins(marginX, marginY, 0, 0);
            	break;
            // Centered horizontally, yet marginX still sets a left margin.
            case 0:
            	adContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            	adContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            	adContainerParams.setMargins(marginX, marginY, 0, 0);
            	break;
            case 2:
            	adContainerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            	adContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            	adContainerParams.setMargins(0, marginY, marginX, 0);
            	break;
            case 3:
            	adContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            	adContainerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            	adContainerParams.setMargins(marginX, 0, 0, marginY);
            	break;
            case 4:
            	adContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            	adContainerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            	adContainerParams.setMargins(marginX, 0, 0, marginY);
            	break;
            case 5:
            	adContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            	adContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            	adContainerParams.setMargins(0, 0, marginX, marginY);
            	break;
            case 6:
            	adContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            	adContainerParams.setMargins(marginX, marginY, 0, 0);
            	break;
            case 7:
            	adContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);
            	adContainerParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            	adContainerParams.setMargins(marginX, marginY, 0, 0);
            	break;
            case 8:
            	adContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);
            	adContainerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            	adContainerParams.setMargins(0, marginY, marginX, 0);
            	break;
            default:
            	break;
		}
		host.bannerContainer.addView(host.adView, adContainerParams);
		// The container is always made visible; hiding applies only to the ad view inside it.
		host.bannerContainer.setVisibility(View.VISIBLE);
		
		if(!host.bannerHidden){
			host.adView.setVisibility(View.VISIBLE);
		}else{
			host.adView.setVisibility(View.GONE);
		}
		
		// The listener is attached before loadAd so that it receives that load's callbacks.
		host.adView.setAdListener(new BannerAdListener());
		host.adView.loadAd(AdUtils.buildRequest(extras, childDirectedTreatment, host.testMode, host.testDeviceId));
		
		// Replaces any earlier banner state, so it reflects only this latest placement request.
		host.bannerState = new BannerState(host);
		host.bannerState.networkExtras=extras;
		host.bannerState.childDirected=childDirectedTreatment;
	}

}
