/*
 * Shows a draggable avatar button over the video player that plays a separate audio track for the
 * current video and keeps that audio in step with the video. setVideo builds a MediaPlayer from
 * the video's microphoneUrl and inflates the buttons, or hides the overlay when there is no URL.
 * While syncEnabled is true, the playback callbacks copy pause, start, stop and seeks onto the
 * audio, and re-seek it when it drifts. Tapping a button toggles syncEnabled. onTouch drags the
 * container and snaps it to the nearest corner, which snapTo stores in corner for refresh and the
 * next setVideo.
 */
package com.galvera.Galvera.view.videoplayer.overlays;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.RelativeLayout;

import com.galvera.Galvera.R;
import com.galvera.Galvera.data.CameraCorner;
import com.galvera.Galvera.data.Video;
import com.galvera.Galvera.log.Logger;
import com.galvera.Galvera.view.GalveraImageButton;
import com.galvera.Galvera.view.videoplayer.BaseOverlay;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.PlaybackListener;
import com.galvera.Galvera.view.videoplayer.PlayerState;
import com.galvera.Galvera.view.videoplayer.VideoAware;

import java.io.IOException;

public final class MicrophoneOverlay extends BaseOverlay implements OnClickListener, OnTouchListener, PlaybackListener, VideoAware {
	
	private RelativeLayout container;
	private GalveraImageButton microphoneAvatarButton;
	private View showAvatarButton;
	/**
	 * Null whenever the current video has no audio URL or its source could not be set; every
	 * callback below checks it before use.
	 */
	MediaPlayer mediaPlayer;
	private Video videoInfo;
	/**
	 * Last corner the container was snapped to; refresh reapplies it, and so does setVideo after
	 * re-inflating the buttons.
	 */
	CameraCorner corner = CameraCorner.TOP_LEFT;
	/**
	 * True while the audio follows the video; a tap sets it false, which pauses the audio and
	 * swaps the visible button.
	 */
	private boolean syncEnabled = true;
	
	private float dragOffsetX;
	private float dragOffsetY;
	private float startX;
	private float startY;
	/**
	 * Set on ACTION_UP when the touch moved the container far enough, so onClick ignores the click
	 * that ends the same gesture.
	 */
	private boolean dragged;
	
	public MicrophoneOverlay(Context context) {
		super(context);
		addState(PlayerState.COMPLETED);
		dragOffsetX = 0;
		dragOffsetY = 0;
		startX = 0;
		startY = 0;
		dragged = false;
		
		this.container = new RelativeLayout(context);
	}
	
	/**
	 * Places the container flush with the given corner of the player, in pixels: with a 1280x720
	 * player and a 250x250 container, BOTTOM_RIGHT gives x 1030, y 470. It reads the current sizes
	 * of both views, so they must already be measured.
	 */
	void snapTo(CameraCorner target) {
		
		switch (target) {
		case BOTTOM_LEFT:
			container.setX(0);
			container.setY(getPlayer().getHeight() - container.getHeight());
			break;
		case BOTTOM_RIGHT:
			container.setX(getPlayer().getWidth() - container.getWidth());
			container.setY(getPlayer().getHeight() - container.getHeight());
			break;
		case TOP_LEFT:
			container.setX(0);
			container.setY(0);
			break;
		case TOP_RIGHT:
			container.setX(getPlayer().getWidth() - container.getWidth());
			container.setY(0);
			break;
		}
		corner = target;
	}

	@Override
	public void setVideo(Video info) {		
		
		// Another video lets go of the previous video's commentary
		if (mediaPlayer != null && info != videoInfo) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		videoInfo = info;
		
		// info must be non-null, because its microphoneUrl is read here without a check; a null or
		// empty URL takes the hide branch.
		boolean hasUrl = (videoInfo.microphoneUrl != null && videoInfo.microphoneUrl.length() > 0);
		if (hasUrl) {
			
			show();
			// The same video object keeps its existing player, so preparation starts only once per
			// video.
			if (mediaPlayer == null) {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				try {
					mediaPlayer.setDataSource(context, Uri.parse(videoInfo.microphoneUrl));
					mediaPlayer.prepareAsync();
					mediaPlayer.setOnPreparedListener(new PreparedListener(this));
					
				} catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
					e.printStackTrace();
					// On a failed source the player is dropped, leaving the overlay shown but
					// every audio callback inactive.
					mediaPlayer.release();
					mediaPlayer = null;
				}
				
			}
			

			// The button layout is rebuilt on each call, so the listeners and avatar URL are bound
			// to the fresh views before snapping.
			container.removeAllViews();
			container.addView(inflate(R.layout.galvera_video_microphone));
			microphoneAvatarButton = (GalveraImageButton)container.findViewById(R.id.galveraMicrophoneAvatar);
			showAvatarButton = container.findViewById(R.id.galveraShowMicrophoneAvatar);
			microphoneAvatarButton.setOnClickListener(this);
			showAvatarButton.setOnClickListener(this);
			microphoneAvatarButton.setOnTouchListener(this);
			showAvatarButton.setOnTouchListener(this);
			microphoneAvatarButton.setNormalStateUrl(info.user.avatarUrl);
			
			this.snapTo(corner);
			
		} else {
			hide();
			container.removeAllViews();
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = null;
		}

	}
	
	@Override
	public void onPositionChanged(GalveraGenericVideoPlayerView player, int position, int duration) {
		if (mediaPlayer != null && syncEnabled && mediaPlayer.isPlaying()) {
			// Drift beyond 300 ms triggers a seek: video at 10000 ms and audio at 9650 ms differ
			// by 350, so the audio jumps to the reported position; smaller gaps are left alone.
			if (Math.abs(player.getCurrentPosition() - mediaPlayer.getCurrentPosition()) > 300) {
				Logger.log("Out of sync!");
				mediaPlayer.seekTo(position);
			}
		}
		
	}
	
	@Override
	public void onStateChanged(GalveraGenericVideoPlayerView player, PlayerState state) {
		// Video state changes reach the audio only while sync is on, so a muted overlay keeps its
		// audio paused until the next tap.
		if (mediaPlayer != null && syncEnabled) {
			if (state == PlayerState.PAUSED) {
				mediaPlayer.pause();
			} else if (state == PlayerState.STARTED) {
				mediaPlayer.start();
			} else if (state == PlayerState.STOPPED) {
				mediaPlayer.stop();
			}
		}
		
		super.onStateChanged(player, state);
	}
	
	@Override
	public void onSeek(int position) {
		if (mediaPlayer != null && syncEnabled) {
			mediaPlayer.seekTo(position);
		}
	}

	
	@Override
	public void attachLayout(GalveraGenericVideoPlayerView player) {
		// Fixed 250x250 pixel box, placed below the editor buttons overlay when the player has one
		// with a view.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(250, 250);
		BaseOverlay overlay = player.getOverlay("editorbuttons");
		if (overlay != null && overlay.getView() != null) {
			params.addRule(RelativeLayout.BELOW, overlay.getView().getId());
		}
		container.setLayoutParams(params);
	}

	@Override
	public View getView() {
		return container;
	}

	@Override
	public String getName() {
		return "microphone";
	}

	@Override
	public void refresh() {
		this.snapTo(corner);
	}

	@Override
	public void onClick(View v) {
		// Taps are ignored when there is no audio player or when this gesture was a drag.
		if (mediaPlayer == null || dragged) {
			return;
		}
		
		boolean newSyncState = !syncEnabled;

		if (newSyncState) {
			// When sync is turned back on, the audio restarts only if the video is playing, then
			// jumps to the video's current position.
			if (getPlayer().isPlaying()) {
				mediaPlayer.start();
				mediaPlayer.seekTo(getPlayer().getCurrentPosition());
			}
			microphoneAvatarButton.setVisibility(View.VISIBLE);
			showAvatarButton.setVisibility(View.GONE);
		} else {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
			microphoneAvatarButton.setVisibility(View.GONE);
			showAvatarButton.setVisibility(View.VISIBLE);
		}
		container.requestLayout(); 
		container.invalidate();
		
		syncEnabled = newSyncState;
		
		// Posts a SnapToCornerRunnable for this overlay 50 ms later, after the layout request
		// above.
		container.postDelayed(new SnapToCornerRunnable(this), 50);		

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// With no audio the touch is consumed here, so the buttons neither drag nor receive
		// clicks.
		if (mediaPlayer == null) {
			return true;
		}
		
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_DOWN:
			// The offset between the finger and the container's top-left is kept so that
			// ACTION_MOVE moves the container without it jumping under the finger.
			dragOffsetX = event.getRawX() - container.getX();
			dragOffsetY = event.getRawY() - container.getY();
			startX = container.getX();
			startY = container.getY();
			dragged = false;
			break;
		
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float deltaX = startX - container.getX();
			float deltaY = startY - container.getY();
			float distance = (float)Math.sqrt(Math.pow(deltaX, 2) + Math.pow(deltaY, 2));
			float moveThreshold = 5;
			// Distance is converted to density-independent pixels: at 320 dpi the scale is 2, so
			// the container must move more than 10 px to count as a drag.
			float scale = (float)context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_MEDIUM;
			if ((distance / scale) > moveThreshold) {
				dragged = true;
			}

			// The container's center picks the quadrant: on a 1000x600 player, a container at x
			// 600 with width 250 has center x 725, which is past 500, so it snaps right.
			float centerX = container.getX() + (container.getWidth() / 2);
			float centerY = container.getY() + (container.getHeight() / 2);
			float parentCenterX = getPlayer().getWidth() / 2;
			float parentCenterY = getPlayer().getHeight() / 2;
			
			if (centerX < parentCenterX) {
				if (centerY < parentCenterY) {
					snapTo(CameraCorner.TOP_LEFT);
				} else {
					snapTo(CameraCorner.BOTTOM_LEFT);
				}
			} else {
				if (centerY < parentCenterY) {
					snapTo(CameraCorner.TOP_RIGHT);
				} else {
					snapTo(CameraCorner.BOTTOM_RIGHT);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			container.setY(event.getRawY() - dragOffsetY);
			container.setX(event.getRawX() - dragOffsetX);
			break;
		default:
			break;
		}
		// Not consuming the event lets the buttons still receive clicks
		return false;
	}

}
