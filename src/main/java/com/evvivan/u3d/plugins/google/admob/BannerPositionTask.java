/*
 * Builds a fresh AdMob banner anchored to one of nine screen positions, offset by margins, and
 * installs it on the owning agent. run follows the same steps as the margin-based task: reuse or
 * create the owner's container, detach it and destroy any old AdView, create and size the new
 * AdView, and re-add the container. place then sets the alignment rules and margins before the
 * banner is added, made visible or GONE, and loaded. place is static and only edits the
 * LayoutParams it is given. run edits views, so it must run on the activity's UI thread.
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

class BannerPositionTask implements Runnable {
	
	final AdmobAdAgent owner;
	private final boolean hiddenOnLoad;
	private final int sizeIndex;
	/**
	 * Position code read by place; codes 0 to 8 are listed in run, and any other value adds no
	 * rules.
	 */
	private final int positionIndex;
	/**
	 * marginX goes on the left edge for left and center anchors and on the right edge for right
	 * anchors.
	 */
	private final int marginX;
	/**
	 * marginY goes on the top edge for top and middle anchors and on the bottom edge for bottom
	 * anchors.
	 */
	private final int marginY;
	private final AdMobExtras networkExtras;
	private final int childDirected;
	
	BannerPositionTask(AdmobAdAgent owner, boolean hiddenOnLoad, int sizeIndex, int positionIndex, int marginX, int marginY, AdMobExtras networkExtras, int childDirected) {
		this.owner = owner;
		this.hiddenOnLoad = hiddenOnLoad;
		this.sizeIndex = sizeIndex;
		this.positionIndex = positionIndex;
		this.marginX = marginX;
		this.marginY = marginY;
		this.networkExtras = networkExtras;
		this.childDirected = childDirected;
	}
	
	public void run() {
		
		//0:top-center, 1:top-left, 2:top-right, 3:bottom-center, 4:bottom-left, 5:bottom-right, 6:center-center
		//7:VCenter Left, 8:VCenter Right
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// The container is detached and emptied before reuse, because addContentView below throws
		// if it still has a parent.
		if (owner.bannerContainer != null) {
			FrameLayout parent = (FrameLayout)owner.bannerContainer.getParent();
			if (parent != null) {
				parent.removeView(owner.bannerContainer);
			}
			owner.bannerContainer.removeAllViews();
		}else {
			owner.bannerContainer = new RelativeLayout(owner.activity);
		}
		
		// destroyBanner is only called when an earlier AdView exists, so the first run skips it.
		if (owner.adView != null)
			owner.destroyBanner();
		
		owner.bannerHidden = hiddenOnLoad;

		owner.adView = new AdView(owner.activity);
		owner.adView.setAdUnitId(owner.bannerUnitId);
		owner.adView.setBackgroundColor(Color.TRANSPARENT);
		// For example, sizeIndex 2 gives MEDIUM_RECTANGLE, while any index outside 0 to 5 gives a
		// smart banner.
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
		
		owner.activity.addContentView(owner.bannerContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// Rules are set on these fresh params before addView, so the first layout pass uses them;
		// a new params object on each run keeps rules from an earlier position from stacking.
		place(layoutParams, positionIndex, marginX, marginY);
		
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
		// child-directed value with the new banner.
		owner.bannerState = new BannerState(owner);
		owner.bannerState.networkExtras = networkExtras;
		owner.bannerState.childDirected = childDirected;
	}
	
	// also places a moved or re-positioned banner
	static void place(RelativeLayout.LayoutParams layoutParams, int positionIndex, int marginX, int marginY) {
		// Most cases set two anchor rules (case 6 sets one) and put marginX on the side nearest
		// the anchor, so right anchors push inward. For example, position 5 with marginX 10 and
		// marginY 20 gives setMargins(0, 0, 10, 20), which places the banner 10 px from the right
		// edge and 20 px above the bottom. An index outside 0 to 8 adds no rules and no margins,
		// so RelativeLayout puts the banner at its top-left corner. addRule adds to any existing
		// rules, so callers should pass fresh params.
		switch(positionIndex) {
			case 0: {
				//top-center
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layoutParams.setMargins(marginX, marginY, 0, 0);
				break;
			}
			case 1: {
				//top-left
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutParams.setMargins(marginX, marginY, 0, 0);
				break;
			}
			case 2: {
				//top-right
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.setMargins(0, marginY, marginX, 0);
				break;
			}
			case 3: {
				//bottom-center
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layoutParams.setMargins(marginX, 0, 0, marginY);
				break;
			}
			case 4: {
				//bottom-left
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutParams.setMargins(marginX, 0, 0, marginY);
				break;
			}
			case 5: {
				//bottom-right
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.setMargins(0, 0, marginX, marginY);
				break;
			}
			case 6: {
				// center-center
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				layoutParams.setMargins(marginX, marginY, 0, 0);
                break;
            }
			case 7: {
				// vertical center-left
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutParams.setMargins(marginX, marginY, 0, 0);
                break;
			}
			case 8: {
				// vertical center-right
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				layoutParams.setMargins(0, marginY, marginX, 0);
                break;
			}
		}
	}
	
}
