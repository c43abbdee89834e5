/*
 * Reports whether a package is installed by asking the PackageManager for its info;
 * NameNotFoundException means it is not installed.
 */
package com.galvera.Galvera.utils;

import android.content.pm.PackageManager;

import com.galvera.Galvera.view.Galvera;

public final class PackageUtils {
	public static boolean isInstalled(String packageName) {
		try {
			Galvera.getContext().getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
