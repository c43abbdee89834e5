package com.galvera.Galvera.view;

import android.content.Context;

// Starts an installed game
public final class GameLauncher {
	public static void launch(String packageName) {
		Context context = Galvera.getContext();
		context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
	}
}
