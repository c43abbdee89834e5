package com.galvera.Galvera.view;

import android.content.Intent;
import android.net.Uri;

import com.galvera.Galvera.data.Game;

// Opens the game's page in the app store
public final class AppStoreLauncher implements Runnable {
	private final Game game;

	public AppStoreLauncher(Game game) {
		this.game = game;
	}

	@Override
	public void run() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + game.packageName));
		Galvera.getContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
