/*
 * Drives the trim bar at the bottom of the player: a range slider whose value tracks playback and
 * whose min and max mark the part of the video to keep. Playback callbacks move the slider and
 * post progress updates, and slider callbacks pause playback and seek to the dragged handle. The
 * trim and undo buttons hand off to TrimClickListener, TrimProgressListener and
 * UndoTrimClickListener. Every seek goes through seekToFraction, which allows one at a time and at
 * most one per 220 ms, and sliderBusy stops playback from overwriting the slider while a handle is
 * held.
 */
package com.galvera.Galvera.view.videoplayer.overlays;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvera.Galvera.R;
import com.galvera.Galvera.session.Session;
import com.galvera.Galvera.session.SessionSource;
import com.galvera.Galvera.session.TrimTask;
import com.galvera.Galvera.view.videoplayer.BaseOverlay;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.GalveraRangeSlider;
import com.galvera.Galvera.view.videoplayer.PlayerState;
import com.galvera.Galvera.view.videoplayer.TrimListener;
import com.galvera.Galvera.view.videoplayer.VideoPlayerView;

public final class TrimmerOverlay extends BaseOverlay implements TrimListener {
	
	private View root;
	GalveraRangeSlider rangeSlider;
	TextView elapsedText;
	TextView leftText;
	ImageButton trimButton;
	ImageButton undoButton;
	/**
	 * startDragged and endDragged record whether the last left-end and left-change seeks were
	 * issued; they gate the seeks in onSliderRightChanged and onSliderTrackingStart.
	 */
	private boolean startDragged;
	private boolean endDragged;
	/**
	 * Earliest time, in epoch ms, at which the next progress update may be posted.
	 */
	private long lastUpdateTime;
	private int updateIntervalMs = 500;
	private int seekDelayMs = 220;
	private long lastSeekTime = 0;
	/**
	 * True from an issued seek until onSeekComplete or onDetach.
	 */
	private boolean seeking;
	/**
	 * True while a handle is held; onPositionChanged then leaves the slider value alone.
	 */
	private boolean sliderBusy;
	
	public TrimmerOverlay(Context context) {
		super(context);
		
		addState(PlayerState.ERROR);
		addState(PlayerState.IDLE);
		root = inflate(R.layout.galvera_editor_trimmer);
		rangeSlider = (GalveraRangeSlider)root.findViewById(R.id.editorRangeSlider);
		rangeSlider.setAllowMinMaxExceedValue(true);
		rangeSlider.setListener(this);
		elapsedText = (TextView)root.findViewById(R.id.editorTimeElapsedTextView);
		leftText = (TextView)root.findViewById(R.id.editorTimeLeftTextView);
		trimButton = (ImageButton)root.findViewById(R.id.editorTrimButton);
		trimButton.setOnClickListener(new TrimClickListener(this));
		// Starts dimmed and disabled until the selection differs from the full range.
		trimButton.setEnabled(false);
		trimButton.setAlpha(0.3f);
		undoButton = (ImageButton)root.findViewById(R.id.editorUndoTrimButton);
		undoButton.setOnClickListener(new UndoTrimClickListener(this));
		seeking = false;
		sliderBusy = false;
	}

	
	/**
	 * Converts the slider's fractional bounds into seconds: a 60000 ms video with min 0.25 and max
	 * 0.75 gives start 15.0 and end 45.0.
	 */
	static void trimSession(TrimmerOverlay owner, Session session, SessionSource source, SessionSource target) {
		double start = (owner.player.getDuration() * owner.rangeSlider.getMinValue() / 1000f);
		double end = (owner.player.getDuration() * owner.rangeSlider.getMaxValue() / 1000f);
		
		
		TrimTask trim = new TrimTask(session, source, target, start, end, new TrimProgressListener(owner));
		trim.execute();

	}	
	
	
	/**
	 * Returns false without seeking when a seek is still pending and ignoreBusy is not set, or
	 * when less than 220 ms have passed since the last seek; ignoreBusy does not bypass the time
	 * gate. A fraction of 0.5 on a 20000 ms video seeks to 10000 ms.
	 */
	private boolean seekToFraction(float fraction, boolean ignoreBusy) {
		if ((seeking && !ignoreBusy) || System.currentTimeMillis() < lastSeekTime + seekDelayMs) {
			return false;
		}
		seeking = true;
		int seekTo = (int)(player.getDuration() * fraction);
		player.seekTo(seekTo);
		lastSeekTime = System.currentTimeMillis();
		return true;
	}
	
	private void updateTrimButton () {
		// if out of initial value, enable button, if initial value, disable
		boolean enable = !(
				rangeSlider.getMaxValue() == 1f &&
				rangeSlider.getMinValue() == 0f ||
				rangeSlider.getMinSelection() == 1f
				); 
		// Because && binds tighter than ||, the test reads as a full 0..1 range or a minimum
		// selection of 1; the button changes only when the result differs from its current state.
		if (trimButton.isEnabled() && !enable) {
			trimButton.setEnabled(false);
			trimButton.setAlpha(0.3f);
		} else if (!trimButton.isEnabled() && enable) {
			trimButton.setEnabled(true);
			trimButton.setAlpha(1f);			
		}
	}

	@Override
	public void onPositionChanged(GalveraGenericVideoPlayerView player, int position, int duration) {
		if (!sliderBusy) {
			// With the slider idle, its value follows the playhead as a fraction of the duration;
			// reaching the max bound posts a TrimmerEndRunnable to the UI thread.
			float fraction = (position / (float)duration);
			rangeSlider.setValue(fraction);
			
			if (fraction >= rangeSlider.getMaxValue()) {
				VideoPlayerView videoPlayer = (VideoPlayerView)player;
				root.post(new TrimmerEndRunnable(this, videoPlayer));
			}
		}
		// Progress updates are throttled: after one is posted, the next is allowed 500 ms later.
		if (System.currentTimeMillis() >= lastUpdateTime) {
			root.post(new TrimmerProgressRunnable(this, position, duration));
			lastUpdateTime = System.currentTimeMillis() + updateIntervalMs;
		}
	}

	@Override
	public void onStateChanged(GalveraGenericVideoPlayerView player, PlayerState state) {
		super.onStateChanged(player, state);
		if (state == PlayerState.PREPARED) {
			float durationSecs = player.getDuration() / 1000f;
			// Trimming is offered only for videos of at least 10 seconds that the player has not
			// trim-locked.
			boolean lengthEnough = durationSecs >= 10;
			boolean trimLocked = ((VideoPlayerView)player).isTrimLocked();
			boolean sliderEnabled = lengthEnough && !trimLocked;
			rangeSlider.setShowMinMaxButtons(sliderEnabled);
			trimButton.setVisibility(sliderEnabled ? View.VISIBLE : View.GONE);
			trimButton.setAlpha(0.3f);
			// minLength is 4.01 s as a fraction of the duration: 60 s gives about 0.067, which
			// replaces the 0.025 default, while 200 s gives about 0.020, so the default of 5 s
			// stays.
			float minLength = 4.01f / durationSecs;
			float minimumSelection = 0.025f;
			
			// When video length is less than 4.01 seconds, the whole range must stay selected
			if (durationSecs < 4.01f) {
				minimumSelection = 1;
			} else if (minLength > minimumSelection) {
				// Limit top of minLength range to 1
				minimumSelection = Math.min(minLength, 1);
			}
			
			rangeSlider.setMinSelection(minimumSelection);

		}
	}

	@Override
	public void onSliderTrackingStart(GalveraRangeSlider slider) {
		// Unless the last left-change seek was issued, the value handle's position is sought even
		// with a seek pending; then playback may update the slider again.
		if (!endDragged) {
			seekToFraction(slider.getValue(), true);
		}
		sliderBusy = false;
	}

	@Override
	public void onSliderTouchStart() {
		sliderBusy = true;
	}

	@Override
	public void attachLayout(GalveraGenericVideoPlayerView player) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		root.setLayoutParams(params);
	}

	@Override
	public void onSliderLeftChanged(GalveraRangeSlider slider) {
		endDragged = seekToFraction(slider.getValue(), false);

	}

	@Override
	public void onSliderLeftStart() {
		// Grabbing either bound handle pauses playback and stops playback from updating the
		// slider.
		if (player.isPlaying()) {
			player.pause();
		}
		sliderBusy = true;
	}

	@Override
	public void onDetach(GalveraGenericVideoPlayerView player) {
		super.onDetach(player);
		seeking = false;
	}

	// The seek is done: the next one may start
	@Override
	public void onSeekComplete() {
		seeking = false;
	}

	@Override
	public void onSliderRightChanged(GalveraRangeSlider slider) {
		// don't seek if first dragged is start
		if (!startDragged) {
			seekToFraction(slider.getValue(), true);
		}
		sliderBusy = false;

	}

	@Override
	public void onSliderRightStart() {
		if (player.isPlaying()) {
			player.pause();
		}
		sliderBusy = true;
	}

	@Override
	public View getView() {
		return root;
	}

	@Override
	public String getName() {
		
		return "trimmer";
	}

	@Override
	public void onSliderLeftEnd(GalveraRangeSlider slider) {
		// Moves the playhead value onto the new min bound, seeks there, then re-evaluates the trim
		// button.
		slider.setValue(slider.getMinValue());
		startDragged = seekToFraction(slider.getValue(), false);
		updateTrimButton();
	}

	@Override
	public void onResume() {
		((VideoPlayerView)player).restoreTrim();
		sliderBusy = false;
	}

	@Override
	public void onSliderRightEnd(GalveraRangeSlider slider) {
		slider.setValue(slider.getMaxValue());
		seekToFraction(slider.getValue(), false);
		updateTrimButton();
	}
	
	public void undoTrim() {
		trimButton.setVisibility(View.VISIBLE);
		trimButton.setAlpha(0.3f);
		trimButton.setEnabled(false);
		undoButton.setVisibility(View.GONE);
		
		// The path is read before restoreVideo is called; if present, it is added back to the
		// session as the SCREEN_TRIMMED source.
		String undoPath = ((VideoPlayerView)player).getCurrentVideoPath();
		
		((VideoPlayerView)player).restoreVideo();
		
		if (undoPath != null) {
			((VideoPlayerView)player).getSession().addSource(SessionSource.SCREEN_TRIMMED, undoPath);
		}
	}

}
