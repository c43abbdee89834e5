/*
 * Bridges a Unity game to Google Mobile Ads banners and interstitials on Android, and reports ad
 * events back to Unity. A single lazily created instance checks the manifest once, and if a
 * required entry is missing the guarded ad calls do nothing. Each public entry point checks the
 * unit ID and a per-device "ads disabled" preference, turns an extras query string into
 * AdMobExtras, and resets load state. It then posts a task object to the UI thread, and the
 * package-private notify and on methods turn results into UnitySendMessage calls on the receiver
 * named by UNITY_RECEIVER_NAME.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import com.unity3d.player.UnityPlayer;

public class AdmobAdAgent {
	
	/**
	 * Method names that sendUnityMessage invokes on the Unity receiver object, so the Unity side
	 * must define methods with exactly these names.
	 */
	private static final String EVENT_BANNER_LOADED = "a";
	private static final String EVENT_BANNER_ERROR = "b";
	private static final String EVENT_BANNER_FAILED = "c";
	private static final String EVENT_BANNER_HIDDEN = "d";
	private static final String EVENT_BANNER_EXPANDED = "e";
	private static final String EVENT_INTERSTITIAL_SHOWN = "f";
	private static final String EVENT_BANNER_MESSAGE = "g";
	private static final String EVENT_INTERSTITIAL_FAILED = "h";
	private static final String EVENT_INTERSTITIAL_OPENED = "i";
	private static final String EVENT_INTERSTITIAL_CLOSED = "j";
	private static final String EVENT_BANNER_IMPRESSION = "k";
	private static final String EVENT_INTERSTITIAL_READY = "l";
	/**
	 * Values for the childDirected argument that is forwarded to the placement and interstitial
	 * tasks; the two convenience wrappers pass CHILD_DIRECTED_UNSET.
	 */
	private static final int CHILD_DIRECTED_UNSET = 0;
	static final int CHILD_DIRECTED_TRUE = 1;
	static final int CHILD_DIRECTED_FALSE = 2;

	/**
	 * Sent as the error payload when checkAdDisabledPref reports that ads were turned off on this
	 * device.
	 */
	private static final String AD_DISABLED_MESSAGE = "AD_IS_DISABLED";
	private static final String PREFS_NAME = "com.evvivan.prefs.admobad";
	private static final String PREFS_KEY_AD_DISABLED = "com.evvivan.prefs.admobad.key.ad_disabled";
	private static final String UNITY_RECEIVER_NAME = "AdmobAdAgent";
	private static AdmobAdAgent instance = null;
	/**
	 * The constructor sets this true and then clears it for each failed manifest check, and most
	 * ad entry points test it first.
	 */
	private boolean adsEnabled = false;
	RelativeLayout bannerContainer;
	AdView adView;
	InterstitialAd interstitialAd;
	String bannerUnitId = null;
	String interstitialUnitId = null;
	boolean bannerHidden = false;
	boolean interstitialShowing = false;
	boolean interstitialReady = false;
	boolean testMode = false;
	String testDeviceId = null;
	private boolean bannerLoaded = false;
	/**
	 * Ensures the banner impression event fires at most once per show call; each show variant
	 * resets it.
	 */
	boolean impressionSent = false;
	/**
	 * Each show variant clears this, and refreshBanner does nothing while it is null.
	 */
	BannerState bannerState = null;
	/**
	 * Read in the constructor only when ads are enabled, so it stays 0 otherwise.
	 */
	float screenDensity = 0.0f;
	/**
	 * Field initializers run before the constructor body, so this already holds the current Unity
	 * activity when the constructor copies it into AdUtils.context.
	 */
	Activity activity = UnityPlayer.currentActivity;
	
	/**
	 * Every check runs even after one fails, so adsEnabled ends true only if all four pass; only
	 * then are the test device ID and the density read.
	 */
	private AdmobAdAgent() {
		AdUtils.context = activity;
		adsEnabled = true;
		if(!ManifestChecker.checkPermission("android.permission.INTERNET", true, "ad won't display")) {
			adsEnabled = false;
		}
		if(!ManifestChecker.checkPermission("android.permission.ACCESS_NETWORK_STATE", true, "ad won't display")) {
			adsEnabled = false;
		}
		if(!ManifestChecker.checkActivity("com.google.android.gms.ads.AdActivity", true, "ad won't display")) {
			adsEnabled = false;
		}
		if(!ManifestChecker.checkMetaData("com.google.android.gms.version", true, "ad won't display")) {
			adsEnabled = false;
		}
		if (adsEnabled) {
			testDeviceId = getTestDeviceId();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			screenDensity = displayMetrics.density;
		}
	}
	
	/**
	 * Converts the size to pixels for this activity and joins them as "w,h", so a 320x50 dp size
	 * on a density-2 screen gives "640,100"; null gives an empty string.
	 */
	private String formatAdSize(AdSize size) {
		if (size == null) {
			return "";
		}
		int w = size.getWidthInPixels(activity);
		int h = size.getHeightInPixels(activity);
		return String.format("%d,%d", w, h);
	}

	/**
	 * Unity receives an empty string instead of null data.
	 */
	final void sendUnityMessage(String method, String data) {
		UnityPlayer.UnitySendMessage(UNITY_RECEIVER_NAME, method, (data == null) ? "" : data);
	}

	/**
	 * When enable is false, stores the current device hash under the disabled key, or stores
	 * nothing if the hash is empty; when true, removes the key; commit writes synchronously.
	 */
	private void setAdDisabledPref(boolean enable) {
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if(settings != null) {
			SharedPreferences.Editor pfed = settings.edit();
			if(pfed != null) {
				if(!enable) {
					String hash = AdUtils.getDeviceHash();
					if(!AdUtils.isEmpty(hash)) {
						pfed.putString(PREFS_KEY_AD_DISABLED, hash);
						pfed.commit();
					}
				}else {
					pfed.remove(PREFS_KEY_AD_DISABLED);
					pfed.commit();
				}
			}
		}
	}

	/**
	 * Creates the agent on the first call; later calls return the same instance and do not rerun
	 * the manifest checks.
	 */
	public static AdmobAdAgent getInstance() {
		if(instance == null) {
			instance = new AdmobAdAgent();
		}
		return instance;
	}

	private void hideBanner() {
		if(adsEnabled) {
			if (adView != null) {
				activity.runOnUiThread(new HideBannerTask(this));
			}
		}
	}
	
	// Device ID that is registered as a test device in test mode.
	private String getTestDeviceId() {
		return AdUtils.getDeviceId();
	}
	
	/**
	 * Returns false (ads off) only when a stored hash exists and equals this device's hash, so a
	 * hash saved on another device leaves ads on; a missing key or a null device hash also returns
	 * true.
	 */
	private boolean checkAdDisabledPref() {
		SharedPreferences settings = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if(settings != null) {
			String saved_hash = settings.getString(PREFS_KEY_AD_DISABLED, null);
			if(saved_hash != null) {
				String my_hash = AdUtils.getDeviceHash();
				if(my_hash != null && my_hash.equals(saved_hash)) {
					return false;
				}
			}
		}
		return true;
	}
	
	void notifyBannerHidden() {
		sendUnityMessage(EVENT_BANNER_HIDDEN, "");
	}
	
	void notifyBannerError(String err_msg) {
		sendUnityMessage(EVENT_BANNER_ERROR, err_msg);
	}

	/**
	 * An empty ID leaves the previously stored ID in place, and a non-empty one is trimmed;
	 * testMode is overwritten on every call.
	 */
	public void setAdUnitIds(String banner_unit_id, String interstitial_unit_id, boolean test_mode) {
		this.testMode = test_mode;
		if (!AdUtils.isEmpty(banner_unit_id)) {
			bannerUnitId = banner_unit_id.trim();
		}
		if (!AdUtils.isEmpty(interstitial_unit_id)) {
			interstitialUnitId = interstitial_unit_id.trim();
		}
	}
	
	void notifyBannerExpanded() {
		sendUnityMessage(EVENT_BANNER_EXPANDED, "");
	}

	void notifyBannerMessage(String message) {
		sendUnityMessage(EVENT_BANNER_MESSAGE, message);
	}
	
	public void setTestMode(boolean test_mode) {
		this.testMode = test_mode;
	}

	void notifyBannerFailed() {
		sendUnityMessage(EVENT_BANNER_FAILED, "");
	}

	// show banner
	public void show(int width, int height, int marginx, int marginy, int placement, boolean hidden_on_load, String extras, int childDirected) {
		// A missing banner ID is only logged and nothing reaches Unity, whereas a disabled
		// preference is reported as a banner error event.
		if (adsEnabled) {
			if (AdUtils.isEmpty(bannerUnitId)) {
				ManifestChecker.logError("Error: Invalid Banner Ad Unit ID.");
			} else {
				
				if(!checkAdDisabledPref()) {
					notifyBannerError(AD_DISABLED_MESSAGE);
					return;
				}
				
				bannerState = null;
				
				Bundle bundle = new Bundle();
				if (!AdUtils.isEmpty(extras)) {
					// Extras use a query-string form: "a=1& b = 2" gives keys a and b with values
					// 1 and 2, "k=" or an entry without "=" is skipped, and for "k=v=w" only v is
					// kept.
					String[] entries = extras.trim().split("&");
					for(int i=0; i<entries.length; i++) {
						String[] keyValues = entries[i].split("=");
						if (keyValues != null && keyValues.length > 1) {
							bundle.putString(keyValues[0].trim(), keyValues[1].trim());
						}
					}
				}
				
				// An empty bundle yields null, so no network extras are attached.
				AdMobExtras networkExtras = (bundle.size() > 0) ? new AdMobExtras(bundle)
                        : null;
				
				// Reset before posting, so showBannerView, destroyBannerView and refreshBanner
				// stay blocked until onBannerLoaded runs for the new banner.
				bannerLoaded = false;
				impressionSent = false;
				
				activity.runOnUiThread(new BannerPlacementTask(this, hidden_on_load, width, height, placement, marginx, marginy, networkExtras, childDirected));
			}
		}
	}
	
	/**
	 * Shows the banner immediately, with child-directed treatment unset.
	 */
	public void showBannerAtPosition(int size, int position, int marginx, int marginy, String extras) {
		showRelativeBanner(size, position, marginx, marginy, false, extras, CHILD_DIRECTED_UNSET);
	}
	
	/**
	 * Same checks and extras parsing as show, but passes size and position codes to
	 * BannerPositionTask.
	 */
	public void showRelativeBanner(int size, int position, int marginx, int marginy, boolean hidden_on_load, String extras, int childDirected) {
		if (adsEnabled) {
			if (AdUtils.isEmpty(bannerUnitId)) {
				ManifestChecker.logError("Error: Invalid Banner Ad Unit ID.");
			} else {
				if(!checkAdDisabledPref()) {
					notifyBannerError(AD_DISABLED_MESSAGE);
					return;
				}
				
				bannerState = null;
				
				Bundle bundle = new Bundle();
				if (!AdUtils.isEmpty(extras)) {
					String[] entries = extras.trim().split("&");
					for(int i=0; i<entries.length; i++) {
						String[] keyValues = entries[i].split("=");
						if (keyValues != null && keyValues.length > 1) {
							bundle.putString(keyValues[0].trim(), keyValues[1].trim());
						}
					}
				}
				
				AdMobExtras networkExtras = (bundle.size() > 0) ? new AdMobExtras(bundle)
                        : null;
				
				bannerLoaded = false;
				impressionSent = false;
				
				activity.runOnUiThread(new BannerPositionTask(this, hidden_on_load, size, position, marginx, marginy, networkExtras, childDirected));
			}
		}
	}
	
	/**
	 * Same flow as show; the parameters arrive as paddingy then paddingx, and BannerMarginTask
	 * receives them as paddingx then paddingy.
	 */
	public void showBannerAligned(int size, int paddingy, int paddingx, boolean hidden_on_load, String extras, int childDirected) {
		if (adsEnabled) {
			if (AdUtils.isEmpty(bannerUnitId)) {
				ManifestChecker.logError("Error: Invalid Banner Ad Unit ID.");
			} else {
				if(!checkAdDisabledPref()) {
					notifyBannerError(AD_DISABLED_MESSAGE);
					return;
				}
				
				bannerState = null;
				
				Bundle bundle = new Bundle();
				if (!AdUtils.isEmpty(extras)) {
					String[] entries = extras.trim().split("&");
					for(int i=0; i<entries.length; i++) {
						String[] keyValues = entries[i].split("=");
						if (keyValues != null && keyValues.length > 1) {
							bundle.putString(keyValues[0].trim(), keyValues[1].trim());
						}
					}
				}
				
				AdMobExtras networkExtras = (bundle.size() > 0) ? new AdMobExtras(bundle)
                        : null;
				
				bannerLoaded = false;
				impressionSent = false;
				
				activity.runOnUiThread(new BannerMarginTask(this, hidden_on_load, size, paddingx, paddingy, networkExtras, childDirected));
			}
		}
	}

	/**
	 * Both this and destroyBannerView need a loaded banner, so calls made before onBannerLoaded
	 * are ignored.
	 */
	public void showBannerView() {
		if(adsEnabled && bannerLoaded && adView != null) {
			activity.runOnUiThread(new ShowBannerViewTask(this));
		}
	}

	public void destroyBannerView() {
		if(adsEnabled && bannerLoaded && adView != null) {
			activity.runOnUiThread(new DestroyBannerViewTask(this));
		}
	}

	/**
	 * Needs a loaded banner and a non-null bannerState; because every show variant clears
	 * bannerState, a refresh after a new show call does nothing until bannerState is set again.
	 */
	public void refreshBanner() {
		if (adsEnabled && bannerLoaded && this.bannerState != null) {
			
			if(!checkAdDisabledPref()) {
				notifyBannerError(AD_DISABLED_MESSAGE);
				return;
			}
			
			if (adView != null) {
				activity.runOnUiThread(new RefreshBannerTask(this));
			}
		}
	}

	/**
	 * The impression event is sent only if the view is visible at load time, but impressionSent is
	 * set either way, so a banner loaded hidden reports no impression for that show call.
	 */
	void onBannerLoaded() {
		bannerLoaded = true;
		sendUnityMessage(EVENT_BANNER_LOADED, "");
		if (adView != null && !impressionSent) {
			if (adView.getVisibility() == AdView.VISIBLE) {
				sendUnityMessage(EVENT_BANNER_IMPRESSION, "");
			}
			impressionSent = true;
		}
	}

	/**
	 * Unlike destroyBannerView, this works without a loaded banner, and it clears bannerLoaded on
	 * the calling thread before the UI-thread teardown runs.
	 */
	public void destroyBanner() {
		if(adsEnabled) {
			bannerLoaded = false;
			if (adView != null) {
				activity.runOnUiThread(new DestroyBannerTask(this));
			}
		}
	}
	
	void notifyInterstitialOpened() {
		sendUnityMessage(EVENT_INTERSTITIAL_OPENED, "");
	}
	
	public void loadInterstitial(String extras) {
		loadInterstitialAd(false, extras, CHILD_DIRECTED_UNSET);
	}
	
	/**
	 * Mirrors the banner flow, but a disabled preference is reported as an interstitial failure
	 * carrying AD_DISABLED_MESSAGE; loadonly goes through to LoadInterstitialTask unchanged.
	 */
	public void loadInterstitialAd(boolean loadonly, String extras, int childDirected) {
		if(!adsEnabled) {
			return;
		}
		if (AdUtils.isEmpty(interstitialUnitId)) {
			ManifestChecker.logError("Error: Invalid Interstitial Ad Unit ID.");
		} else {
			
			if(!checkAdDisabledPref()) {
				sendUnityMessage(EVENT_INTERSTITIAL_FAILED, AD_DISABLED_MESSAGE);
				return;
			}
			
			Bundle bundle = new Bundle();
			if (!AdUtils.isEmpty(extras)) {
				String[] entries = extras.trim().split("&");
				for(int i=0; i<entries.length; i++) {
					String[] keyValues = entries[i].split("=");
					if (keyValues != null && keyValues.length > 1) {
						bundle.putString(keyValues[0].trim(), keyValues[1].trim());
					}
				}
			}
			
			AdMobExtras networkExtras = (bundle.size() > 0) ? new AdMobExtras(bundle)
	                : null;
	
			activity.runOnUiThread(new LoadInterstitialTask(this, loadonly, networkExtras, childDirected));
		}
	}
	
	/**
	 * Does nothing until interstitialReady is true.
	 */
	public void showLoadedInterstitial() {
		if(adsEnabled && interstitialReady && interstitialAd != null) {
			activity.runOnUiThread(new ShowInterstitialTask(this));
		}
	}

	public void hideBannerNow() {
		this.hideBanner();
	}

	void notifyInterstitialReady() {
		sendUnityMessage(EVENT_INTERSTITIAL_READY, "");
	}

	void notifyInterstitialClosed() {
		sendUnityMessage(EVENT_INTERSTITIAL_CLOSED, "");
	}

	/**
	 * Requires both the banner container and the view to exist.
	 */
	public void moveBanner(int banner_position, int marginx, int marginy) {
		if(adsEnabled && bannerContainer != null && adView != null) {
			activity.runOnUiThread(new MoveBannerTask(this, banner_position, marginx, marginy));
		}
	}

	/**
	 * Checks only that a view exists before posting the task.
	 */
	public void setBannerPosition(int banner_position, int size) {
		if (adView != null) {
			activity.runOnUiThread(new SetBannerPositionTask(this, banner_position, size));
		}
	}
	
	/**
	 * The naming is inverted relative to setAdDisabledPref: disabling passes false, which stores
	 * the device hash.
	 */
	public void disableAds() {
		setAdDisabledPref(false);
	}
	
	public void enableAds() {
		setAdDisabledPref(true);
	}
	
	/**
	 * True unless ads were disabled on this device.
	 */
	public boolean isAdEnabled() {
		return checkAdDisabledPref();
	}
	
	/**
	 * Formats an AdSize value as a string, width and height in pixels separated by comma
	 * 
	 * @param adIndex - Define AdSize value, 0 - SMART_BANNER(default size); 1 - BANNER; 2 - MEDIUM_RECTANGLE; 3 - FULL_BANNER; 4 - LEADERBOARD; 5 - WIDE_SKYSCRAPER
	 * 
	 * @return Width and height separated by comma in string type.
	 */
	public String getAdSizeString(int adIndex) {
		// An index outside 0 to 5 falls back to SMART_BANNER, the same as 0.
		String size = "";
		switch(adIndex) {
			//SMART_BANNER
			case 0: {
				size = formatAdSize(AdSize.SMART_BANNER);
				break;
			}
			//BANNER
			case 1: {
				size = formatAdSize(AdSize.BANNER);
				break;
			}
			//MEDIUM_RECTANGLE
			case 2: {
				size = formatAdSize(AdSize.MEDIUM_RECTANGLE);
				break;
			}
			//FULL_BANNER
			case 3: {
				size = formatAdSize(AdSize.FULL_BANNER);
				break;
			}
			//LEADERBOARD
			case 4: {
				size = formatAdSize(AdSize.LEADERBOARD);
				break;
			}
			//WIDE_SKYSCRAPER
			case 5: {
				size = formatAdSize(AdSize.WIDE_SKYSCRAPER);
				break;
			}
			//defaults to SMART_BANNER
			default: {
				size = formatAdSize(AdSize.SMART_BANNER);
				break;
			}
		
		}
		return size;
	}

	void notifyInterstitialFailed() {
		sendUnityMessage(EVENT_INTERSTITIAL_FAILED, "");
	}
	
	/**
	 * The shown event is sent before the state checks, so Unity gets it even when nothing is
	 * displayed; interstitialReady is cleared only when show is actually called.
	 */
	void showInterstitial() {
		sendUnityMessage(EVENT_INTERSTITIAL_SHOWN, "");
		if(interstitialAd != null && interstitialAd.isLoaded() && !interstitialShowing) {
			interstitialAd.show();
			interstitialReady = false;
		}
	}

	/**
	 * Neither this nor showAlertDialog checks adsEnabled; both post their work to the UI thread.
	 */
	public void showToast(int gravity, int toastLength, String message, int xOffset, int yOffset) {
		activity.runOnUiThread(new ToastTask(gravity, toastLength, message, xOffset, yOffset));
	}

	public void showAlertDialog(int iconType, String title, String message, String positiveLabel, String neutralLabel,
			String negativeLabel, DialogCallback callback, String callbackData) {
		activity.runOnUiThread(new AlertDialogTask(iconType, title, message, positiveLabel, neutralLabel, negativeLabel, callback, callbackData));
	}
}
