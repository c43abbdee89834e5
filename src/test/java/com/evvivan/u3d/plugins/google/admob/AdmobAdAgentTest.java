/*
 * Robolectric tests of AdmobAdAgent: banners, interstitials, ad disabling, toast, dialog and the
 * manifest checks. Each test runs a fresh UnityPlayerActivity with ANDROID_ID "abc", captures
 * System.out, where the agent's UnitySendMessage lines appear, and replaces the singleton through
 * reflection so a new agent acts as a new game run. heard() shrinks that output to
 * letter-plus-data tokens the assertions compare.
 */
package com.evvivan.u3d.plugins.google.admob;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdmobAdAgentTest {
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Activity activity;
	private AdmobAdAgent agent;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		// A fixed ANDROID_ID makes testDeviceId predictable.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
		System.setOut(new PrintStream(out));
		newAgent();
		// Padding on the banner id checks that ids are trimmed; test mode is on.
		agent.setAdUnitIds(" banner ", "inter", true);
	}

	@After
	public void tearDown() {
		// Restores stdout so the runner's own output is not swallowed.
		System.setOut(stdout);
	}

	// a new run of the game
	private void newAgent() throws Exception {
		Field instance = AdmobAdAgent.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Clearing the static instance makes getInstance build a new agent; the ad-disable test
		// relies on its setting outliving this.
		instance.set(null, null);
		agent = AdmobAdAgent.getInstance();
	}

	// what Unity heard: each event letter with its data
	private String heard() {
		// Each line "UnitySendMessage(AdmobAdAgent, b, AD_IS_DISABLED)" becomes "bAD_IS_DISABLED
		// ", and \R takes any line break; output in another form stays as it is.
		String s = out.toString().replaceAll("UnitySendMessage\\(AdmobAdAgent, (\\w), (.*)\\)\\R", "$1$2 ");
		// Reset so each call returns only what came since the last one.
		out.reset();
		return s.trim();
	}

	private int[] rules() {
		// Rules are indexed by verb; a set alignment holds RelativeLayout.TRUE.
		return ((RelativeLayout.LayoutParams) agent.adView.getLayoutParams()).getRules();
	}

	@Test
	public void unitIdsAndTestModeThenBannerAtPreset() {
		assertEquals("banner", agent.bannerUnitId);
		// The upper-case MD5 of the "abc" ANDROID_ID set in setUp.
		assertEquals("90DAD17FCFF9DC007EECF3757E79146E", agent.testDeviceId);
		agent.showBannerAtPosition(1, 5, 10, 20, null);
		assertEquals("a k", heard());
		assertTrue(agent.adView.isShown());
		// Position 1 aligns the banner right, and the 20 comes back as its bottom margin.
		assertEquals(RelativeLayout.TRUE, rules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
		assertEquals(20, ((RelativeLayout.LayoutParams) agent.adView.getLayoutParams()).bottomMargin);
	}

	@Test
	public void bannerAtMargins() {
		agent.showBannerAligned(2, 30, 40, false, null, 1);
		assertEquals("a k", heard());
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) agent.adView.getLayoutParams();
		// The 30 and 40 come back as top and left margins.
		assertEquals(40, p.leftMargin);
		assertEquals(30, p.topMargin);
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void bannerAtPixelSizeAndAdSizeStrings() {
		agent.show(300, 75, 10, 20, 5, false, null, 0);
		agent.adView.measure(0, 0);
		// Sizes given to show are pixels and measure exactly.
		assertEquals(300, agent.adView.getMeasuredWidth());
		assertEquals(75, agent.adView.getMeasuredHeight());
		assertEquals(RelativeLayout.TRUE, rules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
		assertEquals(10, ((RelativeLayout.LayoutParams) agent.adView.getLayoutParams()).rightMargin);
		assertEquals("480,75", agent.getAdSizeString(0));
		assertEquals("450,375", agent.getAdSizeString(2));
	}

	@Test
	public void bannerThatIsUp() {
		agent.showRelativeBanner(1, 0, 0, 0, true, null, 0);
		AdView first = agent.adView;
		// The banner is loaded but not yet shown.
		assertFalse(first.isShown());
		agent.showBannerView();
		assertTrue(first.isShown());
		agent.hideBannerNow();
		assertFalse(first.isShown());
		agent.showBannerView();
		assertTrue(first.isShown());
		agent.setBannerPosition(6, 2);
		// A new position and size builds a new banner, so the first AdView leaves its parent.
		assertNull(first.getParent());
		agent.showBannerView();
		agent.moveBanner(4, 5, 6);
		agent.refreshBanner();
		assertEquals("a a a", heard());
		assertTrue(agent.adView.isShown());
		agent.adView.measure(0, 0);
		// Size index 2 at the default density measures 250 pixels high.
		assertEquals(250, agent.adView.getMeasuredHeight());
		assertEquals(RelativeLayout.TRUE, rules()[RelativeLayout.ALIGN_PARENT_LEFT]);
		View container = agent.bannerContainer;
		agent.hideBannerNow();
		agent.destroyBannerView();
		// Destroying removes the container from the screen and clears adView.
		assertNull(container.getParent());
		assertNull(agent.adView);
	}

	@Test
	public void interstitialLoadedAndShown() {
		agent.loadInterstitial(null);
		new InterstitialAdListener(agent, false).onAdClosed(); // the player closes it
		agent.loadInterstitialAd(true, null, 0);
		// The whole event order of both loads and the close, in sequence.
		assertEquals("l f i j l", heard());
		agent.showLoadedInterstitial();
		assertEquals("f i", heard());
	}

	@Test
	public void adsDisabledAcrossRunsForThisDevice() throws Exception {
		agent.disableAds();
		// Disabling lasts into the next run.
		newAgent();
		agent.setAdUnitIds("banner", "inter", false);
		assertFalse(agent.isAdEnabled());
		agent.showBannerAtPosition(1, 0, 0, 0, null);
		agent.loadInterstitial(null);
		// Both requests are refused with the b and h events, and no banner is made.
		assertEquals("bAD_IS_DISABLED hAD_IS_DISABLED", heard());
		assertNull(agent.adView);
		agent.enableAds();
		assertTrue(agent.isAdEnabled());
		agent.disableAds();
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "other");
		// A new ANDROID_ID enables ads again, so the disabled flag is tied to the device id.
		assertTrue(agent.isAdEnabled());
	}

	@Test
	public void everyAdEventReachesUnity() {
		BannerAdListener banner = new BannerAdListener();
		banner.onAdFailedToLoad(3);
		banner.onAdOpened();
		banner.onAdClosed();
		banner.onAdLeftApplication();
		new InterstitialAdListener(agent, false).onAdFailedToLoad(3);
		// Each listener call maps to one event letter; only some carry data.
		assertEquals("c e d gleft_application h", heard());
	}

	@Test
	public void toastAndDialogAnsweringTheCaller() {
		agent.showToast(1, 1, "hi", 0, 0);
		assertEquals("hi", ShadowToast.getTextOfLatestToast());
		String[] pressed = new String[1];
		agent.showAlertDialog(1, "T", "M", "SYS_OK", "Later", "Never", (button, data) -> pressed[0] = button + data, "x");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Runs the callback posted to the main looper before the check.
		shadowOf(Looper.getMainLooper()).idle();
		// The button name then the callback data, joined.
		assertEquals("NEUTRALx", pressed[0]);
	}

	@Test
	public void extrasStringParsed() {
		agent.showBannerAtPosition(1, 0, 0, 0, " a=1 & b = 2 &c&d=");
		Bundle extras = agent.bannerState.networkExtras.getExtras();
		// Two entries remain, and b's value is trimmed to "2".
		assertEquals(2, extras.size());
		assertEquals("2", extras.getString("b"));
		agent.showBannerAtPosition(1, 0, 0, 0, "c");
		// A string with no key=value pair leaves no extras at all.
		assertNull(agent.bannerState.networkExtras);
	}

	@Test
	public void nothingLoadsWithoutUnitIdsOrManifestEntries() throws Exception {
		newAgent();
		agent.setAdUnitIds(" ", "", false);
		agent.showBannerAtPosition(1, 0, 0, 0, null);
		agent.loadInterstitial(null);
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		// Removing the ad activity, the permissions and the meta-data makes each manifest check
		// fail.
		pm.removeActivity(new ComponentName(activity, "com.google.android.gms.ads.AdActivity"));
		PackageInfo info = pm.getInternalMutablePackageInfo(activity.getPackageName());
		info.requestedPermissions = new String[0];
		info.applicationInfo.metaData = null;
		newAgent();
		agent.setAdUnitIds("banner", "inter", false);
		agent.showBannerAtPosition(1, 0, 0, 0, null);
		// The missing entries stop the banner before any event or view.
		assertEquals("", heard());
		assertNull(agent.adView);
		StringBuilder log = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdmobAdAgent")) {
			log.append(item.msg).append('\n');
		}
		// Blank ids log as invalid first, then each missing manifest entry logs in this order.
		assertEquals("Error: Invalid Banner Ad Unit ID.\nError: Invalid Interstitial Ad Unit ID.\n"
				+ "Missing permission android.permission.INTERNET in AndroidManifest.xml, ad won't display\n"
				+ "Missing permission android.permission.ACCESS_NETWORK_STATE in AndroidManifest.xml, ad won't display\n"
				+ "Missing activity com.google.android.gms.ads.AdActivity in AndroidManifest.xml, ad won't display\n"
				+ "Missing meta-data com.google.android.gms.version in AndroidManifest.xml, ad won't display\n", log.toString());
	}
}
