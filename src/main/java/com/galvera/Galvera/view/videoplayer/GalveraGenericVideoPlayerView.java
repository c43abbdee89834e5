/*
 * open resets the MediaPlayer and prepares it asynchronously, then onPrepared seeks to the
 * requested start and plays. Every state change goes through setState, which tells each overlay
 * and starts or stops a 250 ms position tick. While attached, the view follows activity lifecycle
 * callbacks, so overlays hear onResume when their activity returns from being stopped. On detach
 * it stops, releases the overlays and then the final MediaPlayer, so the view cannot play again
 * after that.
 */
package com.galvera.Galvera.view.videoplayer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.galvera.Galvera.log.Logger;

import java.io.IOException;
import java.util.ArrayList;

// Plays a file or URL with Android's MediaPlayer, keeps its PlayerState and tells the overlays
public class GalveraGenericVideoPlayerView extends RelativeLayout implements PlayerControls, Runnable, SurfaceHolder.Callback,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnSeekCompleteListener, Application.ActivityLifecycleCallbacks {

	/**
	 * Created with the view and released on detach; since it is final, it is never replaced.
	 */
	protected final MediaPlayer mediaPlayer = new MediaPlayer();
	/**
	 * Overlays are notified in the order they were added.
	 */
	protected final ArrayList<BaseOverlay> overlays = new ArrayList<BaseOverlay>();
	protected PlayerState state = PlayerState.INIT;
	/**
	 * Position in milliseconds to seek to once preparation finishes.
	 */
	private int startPosition;
	/**
	 * Set when the host activity stops, so the next start of that activity counts as a resume.
	 */
	private boolean stopped;

	public GalveraGenericVideoPlayerView(Context context) {
		super(context);
		SurfaceView surface = new SurfaceView(context);
		// The display is attached only in surfaceCreated, once the surface exists.
		surface.getHolder().addCallback(this);
		// Added first, so overlay views added later draw above the video.
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mediaPlayer.setOnPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
	}

	// Puts up these overlays in place of the ones that are up
	protected void setOverlays(BaseOverlay... list) {
		// The old overlays are told to detach before the list is cleared.
		for (BaseOverlay overlay : overlays) {
			overlay.onDetach(this);
		}
		overlays.clear();
		for (BaseOverlay overlay : list) {
			overlay.player = this;
			overlays.add(overlay);
			overlay.attachLayout(this);
			overlay.attachToPlayer(this);
			addView(overlay.getView());
			// Each new overlay gets the player reference, its layout, its hookup to the player and
			// its view, then the current state, so it starts in step.
			overlay.onStateChanged(this, state);
		}
	}

	/**
	 * A linear search by name: the first match wins, and null means there is none.
	 */
	public BaseOverlay getOverlay(String name) {
		for (BaseOverlay overlay : overlays) {
			if (overlay.getName().equals(name)) {
				return overlay;
			}
		}
		return null;
	}

	// Loads the file or URL and plays it from position (ms) once it is prepared
	protected void open(String path, int position) {
		startPosition = position;
		// Reset returns the MediaPlayer to its idle state, so a new data source can be set
		// whatever it was doing.
		mediaPlayer.reset();
		try {
			mediaPlayer.setDataSource(path);
			// Preparation finishes later, in onPrepared; the IDLE state marks the wait.
			mediaPlayer.prepareAsync();
			setState(PlayerState.IDLE);
		} catch (IOException e) {
			Logger.error("Cannot play " + path + ": " + e);
			// A bad path or URL is logged and shown to the overlays as ERROR, and playback does
			// not start.
			setState(PlayerState.ERROR);
		}
	}

	protected void setState(PlayerState newState) {
		state = newState;
		for (BaseOverlay overlay : overlays) {
			overlay.onStateChanged(this, newState);
		}
		// Every change cancels any pending tick and only STARTED posts a new one, so ticks run
		// only while playing.
		removeCallbacks(this);
		if (newState == PlayerState.STARTED) {
			post(this);
		}
	}

	// Tells the overlays the position while the video plays
	@Override
	public void run() {
		for (BaseOverlay overlay : overlays) {
			// Example: at 12 s into a 60 s video, each overlay receives 12000 and 60000.
			overlay.onPositionChanged(this, getCurrentPosition(), getDuration());
		}
		// Reschedules itself every 250 ms until setState removes it.
		postDelayed(this, 250);
	}

	// Controls do not hide by themselves, so a user action needs nothing more
	public void onUserAction() {
	}

	@Override
	public void play() {
		mediaPlayer.start();
		// start comes before setState, so the first tick reads a running player.
		setState(PlayerState.STARTED);
	}

	@Override
	public void pause() {
		mediaPlayer.pause();
		setState(PlayerState.PAUSED);
	}

	@Override
	public void seekTo(int position) {
		// Overlays that are PlaybackListeners hear of the seek at once, before the decoder
		// finishes; onSeekComplete follows later.
		mediaPlayer.seekTo(position);
		for (BaseOverlay overlay : overlays) {
			if (overlay instanceof PlaybackListener) {
				((PlaybackListener) overlay).onSeek(position);
			}
		}
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	@Override
	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	@Override
	public int getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// PREPARED is announced before the seek and play so overlays see it; play then moves the
		// state on to STARTED.
		setState(PlayerState.PREPARED);
		// Example: open(url, 5000) seeks to 5 s here, and a position of 0 starts from the
		// beginning.
		mediaPlayer.seekTo(startPosition);
		play();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		setState(PlayerState.COMPLETED);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.error("MediaPlayer error " + what + " " + extra);
		setState(PlayerState.ERROR);
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		// Buffering start shows BUFFERING; buffering end restores STARTED or PAUSED, depending on
		// whether the player is actually playing.
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			setState(PlayerState.BUFFERING);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			setState(isPlaying() ? PlayerState.STARTED : PlayerState.PAUSED);
		}
		return false;
	}

	// The decoder has finished a seek
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		for (BaseOverlay overlay : overlays) {
			overlay.onSeekComplete();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		for (BaseOverlay overlay : overlays) {
			// Each overlay refreshes once the player's size has changed.
			overlay.refresh();
		}
	}

	// While on screen the player follows its activity, to know when it comes back from the background
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(this);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		// Only this view's own activity matters, so its context is compared with the activity
		// passed in.
		if (activity == getContext()) {
			stopped = true;
		}
	}

	// Back on screen after its activity was stopped, the player resumes its overlays; its first start is not a resume
	@Override
	public void onActivityStarted(Activity activity) {
		if (activity == getContext() && stopped) {
			// Cleared so that a later start without a stop does not count as a resume.
			stopped = false;
			for (BaseOverlay overlay : overlays) {
				overlay.onResume();
			}
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	// The player stops and lets go of its media when it leaves the window
	@Override
	protected void onDetachedFromWindow() {
		// Unregistering matches the registration in onAttachedToWindow, so the application stops
		// calling back into this view once it is gone.
		super.onDetachedFromWindow();
		((Application) getContext().getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
		// STOPPED is sent while the overlays are still in place, then they release, and only after
		// that the MediaPlayer, which cannot be used afterwards.
		setState(PlayerState.STOPPED);
		for (BaseOverlay overlay : overlays) {
			overlay.onRelease();
		}
		mediaPlayer.release();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Video frames go to the surface only once it exists; the display is cleared again in
		// surfaceDestroyed.
		mediaPlayer.setDisplay(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detaching the display before the surface goes keeps MediaPlayer from drawing to a
		// destroyed surface.
		mediaPlayer.setDisplay(null);
	}
}
