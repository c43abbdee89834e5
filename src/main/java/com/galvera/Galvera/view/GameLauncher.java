/*
 * Asks the package manager for the package's launch intent and starts it; a missing or uninstalled
 * package does nothing.
 */
package com.galvera.Galvera.view;

import android.content.Context;
import android.content.Intent;

// Starts an installed game
public final class GameLauncher {
	public static void launch(String packageName) {
		Context context = Galvera.getContext();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}
}
