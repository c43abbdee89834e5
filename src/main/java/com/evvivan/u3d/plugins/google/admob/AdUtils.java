/*
 * Small helpers shared by the ad tasks: a blank-string check, an emulator guess, two hex
 * identifiers hashed from the device's ANDROID_ID, and the AdRequest builder. context must be set
 * before either identifier is asked for, because androidId reads through its content resolver.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class AdUtils {
	
	// the Unity activity, set by AdmobAdAgent
	static Context context;
	
	/**
	 * trim makes a whitespace-only string such as " " count as empty.
	 */
	static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
	
	static boolean isEmulator() {
		return Build.FINGERPRINT.startsWith("generic") || Build.PRODUCT.contains("sdk");
	}
	
	// AdMob names a test device by the MD5 of its ANDROID_ID in upper-case hex
	static String getDeviceId() {
		return hash("MD5", androidId());
	}
	
	static String getDeviceHash() {
		return hash("SHA-256", androidId());
	}
	
	private static String androidId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * Returns null when ANDROID_ID can't be read or the algorithm is missing, so callers must
	 * handle null.
	 */
	private static String hash(String algorithm, String value) {
		if (value == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(value.getBytes());
			// The width pads to two hex digits per byte so leading zero bytes survive: MD5's 16
			// bytes give the format "%032X".
			return String.format("%0" + (digest.length * 2) + "X", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}
	
	// the request the banner and interstitial tasks load
	static AdRequest buildRequest(AdMobExtras networkExtras, int childDirected, boolean testMode, String testDeviceId) {
		AdRequest.Builder builder = new AdRequest.Builder();
		if (networkExtras != null) {
			builder.addNetworkExtras(networkExtras);
		}
		// Any other childDirected value leaves the tag unset.
		if(childDirected == AdmobAdAgent.CHILD_DIRECTED_TRUE) {
			builder.tagForChildDirectedTreatment(true);
		}else if(childDirected == AdmobAdAgent.CHILD_DIRECTED_FALSE) {
			builder.tagForChildDirectedTreatment(false);
		}
		// The emulator is registered even when test mode is off.
		builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
		if (testMode && !isEmpty(testDeviceId) && !isEmulator()) {
			builder.addTestDevice(testDeviceId);
		}
		return builder.build();
	}
}
