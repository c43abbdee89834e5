/*
 * Looks up a permission, an activity or a meta-data key in this app's own package through the
 * PackageManager of AdUtils.context, and returns whether it was found. When the item is missing
 * and logMissing is set, an error naming the item and the caller's message is logged under the
 * agent's tag.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

// Checks the app's own manifest for what the ads need.
class ManifestChecker {
	
	private static final String TAG = "AdmobAdAgent";
	
	static boolean checkPermission(String permission, boolean logMissing, String message) {
		PackageManager pm = AdUtils.context.getPackageManager();
		// Only a permission granted to this package counts as found.
		boolean found = pm.checkPermission(permission, AdUtils.context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		return report(found, logMissing, "permission " + permission, message);
	}
	
	static boolean checkActivity(String activity, boolean logMissing, String message) {
		boolean found;
		try {
			// The lookup itself is the test and its result is unused; NameNotFoundException means
			// the activity is not declared.
			AdUtils.context.getPackageManager().getActivityInfo(new ComponentName(AdUtils.context, activity), 0);
			found = true;
		} catch (PackageManager.NameNotFoundException e) {
			found = false;
		}
		return report(found, logMissing, "activity " + activity, message);
	}
	
	static boolean checkMetaData(String name, boolean logMissing, String message) {
		Bundle metaData;
		try {
			// metaData is null when the application declares no meta-data, and the check below
			// treats that as missing.
			metaData = AdUtils.context.getPackageManager().getApplicationInfo(AdUtils.context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
		} catch (PackageManager.NameNotFoundException e) {
			metaData = null;
		}
		return report(metaData != null && metaData.containsKey(name), logMissing, "meta-data " + name, message);
	}
	
	private static boolean report(boolean found, boolean logMissing, String what, String message) {
		if (!found && logMissing) {
			// Example: checkMetaData("x", true, "ads will fail") with no such key logs "Missing
			// meta-data x in AndroidManifest.xml, ads will fail".
			logError("Missing " + what + " in AndroidManifest.xml, " + message);
		}
		return found;
	}
	
	static void logError(String message) {
		Log.e(TAG, message);
	}
}
