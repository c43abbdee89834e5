package com.nm.bo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.evvivan.u3d.plugins.google.admob.AdmobAdAgent;
import com.galvera.Galvera.communication.http.ApiClient;
import com.galvera.Galvera.communication.http.HttpMethod;
import com.galvera.Galvera.communication.http.ResponseCallback;
import com.galvera.Galvera.data.Video;
import com.galvera.Galvera.view.videoplayer.VideoPlayerView;
import com.galvera.api.GalveraApiServer;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

// The README's start example: starts the app from its launcher activity under Robolectric,
// then plays the game's part: a Unity script's calls on the AdMob plugin, and a Galvera video in the player.
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The launch intent names the manifest's launcher activity. The activity is built with
		// that intent, as a real launch from the home screen would.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		// Unity's part: each UnitySendMessage(AdmobAdAgent, letter, data) is printed
		AdmobAdAgent agent = AdmobAdAgent.getInstance();
		agent.setAdUnitIds("banner-unit", "interstitial-unit", true);
		agent.showBannerAtPosition(0, 3, 0, 0, "");
		agent.loadInterstitialAd(true, "", 0);
		// This runs the plugin work posted to the main looper before the interstitial is shown.
		shadowOf(Looper.getMainLooper()).idle();
		agent.showLoadedInterstitial();
		shadowOf(Looper.getMainLooper()).idle();

		// The game's Galvera part: a video from the API replacement's data, in a player in the game's activity
		GalveraApiServer api = new GalveraApiServer("stubs/galvera-api.json", 0);
		// This points the app's API calls at the server just started.
		System.setProperty("kGalveraAppAPIURLKey", "http://127.0.0.1:" + api.getPort() + "/");
		// Robolectric's MediaPlayer plays the decoder's part: every source decodes as 10 s of media
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		final VideoPlayerView player = new VideoPlayerView(activity);
		activity.setContentView(player);
		ApiClient.request(HttpMethod.GET, "/videos/2", (JSONObject) null, new ResponseCallback() {
			public void onProgress(long received) {}
			public void onSuccess(Object result) { player.setVideo(new Video((JSONObject) result)); }
			public void onFailure(Exception e) { System.out.println("no video: " + e); }
		});
		// This waits up to about 5 s for the fetch to answer and playback to start.
		for (int i = 0; i < 500 && !player.isPlaying(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("playing " + player.getVideo().title + " for " + player.getDuration() + " ms");
		// 11 s runs past the 10 s media length, so playback ends.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		System.out.println("endscreen shown: " + (player.getOverlay("endscreen").getView().getVisibility() == View.VISIBLE));
		api.stop();
	}
}
