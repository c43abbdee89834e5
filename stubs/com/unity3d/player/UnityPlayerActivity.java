// Stand-in for Unity's launcher activity (the engine is not rebuilt here): it only makes
// itself the game's current activity, as Unity does when the game starts.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// An empty layout here, where Unity shows its player view.
		setContentView(new FrameLayout(this));
		UnityPlayer.currentActivity = this;
	}
}
