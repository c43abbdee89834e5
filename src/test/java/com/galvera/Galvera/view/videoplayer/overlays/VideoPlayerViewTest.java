/*
 * Plays videos served by the stub API in a VideoPlayerView inside an activity and checks its
 * overlays: the bottom bar's links, likes and quality switch, the play and pause buttons, the
 * endscreen with its suggestions and install button, and the microphone commentary with its
 * movable avatar. Every MediaPlayer Robolectric creates is recorded through its shadow, and the
 * main looper is paused, so the helpers advance its clock by hand for both player events and API
 * answers.
 */
package com.galvera.Galvera.view.videoplayer.overlays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvera.Galvera.R;
import com.galvera.Galvera.TestApi;
import com.galvera.Galvera.auth.LoginListener;
import com.galvera.Galvera.auth.LoginManager;
import com.galvera.Galvera.auth.Session;
import com.galvera.Galvera.communication.http.ApiClient;
import com.galvera.Galvera.communication.http.HttpMethod;
import com.galvera.Galvera.communication.http.ResponseCallback;
import com.galvera.Galvera.data.CameraCorner;
import com.galvera.Galvera.data.Video;
import com.galvera.Galvera.view.videoplayer.VideoPlayerView;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewTest {
	@Rule
	public TestApi api = new TestApi();
	private VideoPlayerView player;
	private final ArrayList<ShadowMediaPlayer> decoders = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		// Robolectric's MediaPlayer decodes every source as 10 s of media
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		// Later checks read decoders.get(0) after a quality or video change, so the new source is
		// set on that same first player.
		ShadowMediaPlayer.setCreateListener((mp, shadow) -> decoders.add(shadow));
		Activity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
		player = new VideoPlayerView(activity);
		activity.setContentView(player);
	}

	interface Check {
		boolean done() throws Exception;
	}

	// API calls answer on the main looper from another thread
	private static void await(Check check) throws Exception {
		boolean done = false;
		// The check runs before each wait, so a condition already true costs no sleep; 500 rounds
		// of 10 ms give about 5 s before the assertion fails.
		for (int i = 0; i < 500 && !(done = check.done()); i++) {
			Thread.sleep(10);
			idle(0);
		}
		assertTrue(done);
	}

	private static void idle(long ms) {
		// idleFor moves the looper's clock forward by ms and runs each task due by then; 0 runs
		// only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private JSONObject fetch(int id) throws Exception {
		final Object[] answer = new Object[1];
		// Casting null to JSONObject selects the request overload with a JSON body; a failure
		// stores the exception, so the cast on return fails the test.
		ApiClient.request(HttpMethod.GET, "/videos/" + id, (JSONObject) null, new ResponseCallback() {
			public void onProgress(long total) {}
			public void onSuccess(Object result) { answer[0] = result; }
			public void onFailure(Exception e) { answer[0] = e; }
		});
		await(() -> answer[0] != null);
		return (JSONObject) answer[0];
	}

	private Video play(JSONObject json) {
		Video video = new Video(json);
		player.setVideo(video);
		// Idling runs the work setVideo posted to the main looper before the player is inspected.
		idle(0);
		return video;
	}

	private View view(String overlay, int id) {
		View root = player.getOverlay(overlay).getView();
		return id == 0 ? root : root.findViewById(id);
	}

	// A finger tap at the middle of the view, dispatched from the window's root as a touch screen does
	private static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
		}
		idle(0);
	}

	private String nextPage() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Each call takes the next started activity, so repeated calls step through the opened
		// pages in order; null means none was opened.
		return intent == null ? null : intent.getDataString();
	}

	@Test
	public void playsAGalveraVideoUnderItsOverlays() throws Exception {
		Video video = play(fetch(1));
		assertTrue(player.isPlaying());
		// The first decoder got the HD URL, so HD is the quality used at start.
		assertEquals(DataSource.toDataSource(video.getVideoFileUrl(VideoPlayerView.QUALITY_HD)), decoders.get(0).getDataSource());
		assertEquals(View.VISIBLE, view("bottombar", 0).getVisibility());
		assertEquals(View.VISIBLE, view("playpausebutton", R.id.galveraControlPauseButton).getVisibility());
		assertEquals(View.GONE, view("endscreen", 0).getVisibility());
	}

	@Test
	public void anOverlayIsHiddenOutsideItsStates() throws Exception {
		JSONObject json = fetch(1);
		// Setting the HD URL as a data source now throws, so the video never plays.
		ShadowMediaPlayer.addException(DataSource.toDataSource(new Video(json).getVideoFileUrl(VideoPlayerView.QUALITY_HD)), new IOException("no such file"));
		play(json);
		assertFalse(player.isPlaying());
		assertEquals(View.GONE, view("bottombar", 0).getVisibility());
		assertEquals(View.GONE, view("endscreen", 0).getVisibility());
		assertEquals(View.VISIBLE, view("playpausebutton", 0).getVisibility());
	}

	@Test
	public void bottomBarOpensPagesSignsInLikesAndTogglesQuality() throws Exception {
		Video video = play(fetch(1));
		view("bottombar", R.id.galveraButtonBarButton).performClick();
		assertTrue(nextPage().endsWith("/videos/1"));
		view("bottombar", R.id.commentButtonBarButton).performClick();
		assertTrue(nextPage().endsWith("/videos/1"));
		view("bottombar", R.id.shareButtonBarButton).performClick();
		// The share page opens some time after the click, so it is awaited; String.valueOf turns a
		// null from nextPage into "null" so endsWith does not throw while waiting.
		await(() -> String.valueOf(nextPage()).endsWith("/videos/1/share"));
		TextView like = (TextView) view("bottombar", R.id.likeButtonBarButton);
		like.performClick();
		// The count goes from 3 to 4 at once, before the server has seen the like; the fetches
		// below wait for the server to agree.
		assertEquals("4", like.getText().toString());
		assertTrue(video.userLiked);
		await(() -> fetch(1).optBoolean("user_liked"));
		like.performClick();
		assertEquals("3", like.getText().toString());
		await(() -> !fetch(1).optBoolean("user_liked"));
		assertEquals(1, api.server.posted("event/player").get(0).getInt("video_id"));
		view("bottombar", R.id.videoQualityButtonBarButton).performClick();
		idle(0);
		assertEquals(VideoPlayerView.QUALITY_SD, player.getQuality());
		// The quality button switches to SD and the first decoder is given the SD URL while
		// playback goes on.
		assertEquals(DataSource.toDataSource(video.getVideoFileUrl(VideoPlayerView.QUALITY_SD)), decoders.get(0).getDataSource());
		assertTrue(player.isPlaying());
	}

	@Test
	public void aLikeThatFailsIsRolledBack() throws Exception {
		// The id is changed to 99, for which the like request fails.
		Video video = play(fetch(1).put("id", 99));
		TextView like = (TextView) view("bottombar", R.id.likeButtonBarButton);
		boolean[] signedIn = new boolean[1];
		LoginManager.requireLogin(new LoginListener() {
			public boolean onLogin(Session s) { return signedIn[0] = true; }
			public boolean onError(Exception e) { return false; }
		});
		await(() -> signedIn[0]);
		like.performClick();
		assertTrue(video.userLiked);
		// The optimistic like is undone once the failure arrives, putting the count back to 3.
		await(() -> !video.userLiked && "3".equals(like.getText().toString()));
		video.setUserLiked(true);
		like.performClick();
		// Unliking drops the count to 2 at once; the failure then restores liked and 3.
		assertEquals(2, video.likesCount);
		await(() -> video.userLiked && video.likesCount == 3);
	}

	@Test
	public void endscreenShowsSuggestionsReplaysAndPlaysOne() throws Exception {
		play(fetch(1));
		// Advancing 10.5 s of looper time runs past the 10 s every source reports, so the video
		// ends and the endscreen shows.
		idle(10500);
		EndscreenOverlay endscreen = (EndscreenOverlay) player.getOverlay("endscreen");
		assertEquals(View.VISIBLE, endscreen.getView().getVisibility());
		// Suggestions load from the API, so the three entries are awaited.
		await(() -> endscreen.videoContainer.getChildCount() == 3);
		tap(view("endscreen", R.id.galveraControlReplayButton));
		assertTrue(player.isPlaying());
		assertEquals(View.GONE, endscreen.getView().getVisibility());
		// Replaying loads the suggestions again, and clicking the first one plays video 2 on the
		// first decoder in HD.
		await(() -> endscreen.videoContainer.getChildCount() == 3);
		endscreen.videoContainer.getChildAt(0).performClick();
		idle(0);
		assertEquals(2, player.getVideo().videoId);
		assertEquals(DataSource.toDataSource(player.getVideo().getVideoFileUrl(VideoPlayerView.QUALITY_HD)), decoders.get(0).getDataSource());
	}

	@Test
	public void aMissingGameOpensTheStoreAndAnInstalledOneIsLaunched() throws Exception {
		play(fetch(3));
		View install = view("endscreen", R.id.endscreenInstallButton);
		assertEquals("Install the game", ((TextView) install.findViewById(R.id.endscreenInstallButtonText)).getText().toString());
		install.performClick();
		idle(0);
		// The game of video 3 is not installed, so the click opens its store page and pauses
		// playback.
		assertEquals("market://details?id=com.example.racer", nextPage());
		assertFalse(player.isPlaying());
		play(fetch(1));
		install.performClick();
		Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// For video 1 the same button starts the game's launcher activity, here
		// UnityPlayerActivity.
		assertEquals(UnityPlayerActivity.class.getName(), launched.getComponent().getClassName());
		// an installed game without a launcher activity has nothing to launch
		PackageInfo racer = new PackageInfo();
		racer.packageName = "com.example.racer";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(racer);
		play(fetch(3));
		install.performClick();
		assertNull(nextPage());
	}

	@Test
	public void playPauseButtonsPauseAndPlay() throws Exception {
		play(fetch(1));
		View pause = view("playpausebutton", R.id.galveraControlPauseButton);
		View play = view("playpausebutton", R.id.galveraControlPlayButton);
		pause.performClick();
		assertFalse(player.isPlaying());
		assertEquals(View.VISIBLE, play.getVisibility());
		assertEquals(View.GONE, pause.getVisibility());
		play.performClick();
		assertTrue(player.isPlaying());
		assertEquals(View.VISIBLE, pause.getVisibility());
	}

	@Test
	public void microphonePlaysInSyncAndItsAvatarSnapsToACorner() throws Exception {
		play(fetch(2));
		MicrophoneOverlay microphone = (MicrophoneOverlay) player.getOverlay("microphone");
		// The commentary track starts with the video, and pausing and seeking the player are
		// passed on to it.
		assertTrue(microphone.mediaPlayer.isPlaying());
		player.pause();
		assertFalse(microphone.mediaPlayer.isPlaying());
		player.play();
		player.seekTo(5000);
		idle(0);
		assertEquals(5000, microphone.mediaPlayer.getCurrentPosition());
		// Moving the commentary to 1 s on its own puts it out of step; within 300 ms of looper
		// time it is brought back to within 300 ms of the video.
		microphone.mediaPlayer.seekTo(1000);
		idle(300);
		assertTrue(Math.abs(player.getCurrentPosition() - microphone.mediaPlayer.getCurrentPosition()) < 300);
		View avatar = view("microphone", R.id.galveraMicrophoneAvatar);
		// Tapping the avatar stops the commentary and shows the galveraShowMicrophoneAvatar view.
		avatar.performClick();
		assertFalse(microphone.mediaPlayer.isPlaying());
		View show = view("microphone", R.id.galveraShowMicrophoneAvatar);
		assertEquals(View.VISIBLE, show.getVisibility());
		idle(100);
		// Events go straight to the view, so coordinates are its own: down at 10,10 and a drag to
		// 300,300 toward the lower right, after which the overlay snaps to the bottom right corner
		// with its bottom edge on the player's.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			float at = action == MotionEvent.ACTION_DOWN ? 10 : 300;
			show.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0));
		}
		assertEquals(CameraCorner.BOTTOM_RIGHT, microphone.corner);
		assertEquals(player.getHeight() - microphone.getView().getHeight(), microphone.getView().getY(), 0);
	}

	@Test
	public void theNextCommentedVideoPlaysItsOwnCommentary() throws Exception {
		play(fetch(2));
		MicrophoneOverlay microphone = (MicrophoneOverlay) player.getOverlay("microphone");
		MediaPlayer first = microphone.mediaPlayer;
		Video next = play(fetch(2).put("id", 5).put("microphone_url", "http://media.galvera.test/videos/5/microphone.m4a"));
		// The next video's commentary gets a new MediaPlayer on its own URL, and the old one has
		// been released into the END state.
		assertEquals(DataSource.toDataSource(next.microphoneUrl), shadowOf(microphone.mediaPlayer).getDataSource());
		assertTrue(microphone.mediaPlayer.isPlaying());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}
}
