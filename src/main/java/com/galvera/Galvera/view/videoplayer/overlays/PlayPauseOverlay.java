/*
 * Player overlay showing a centred play/pause button group inflated from a layout. The constructor
 * registers five player states with BaseOverlay, finds the buttons and wires their clicks to this
 * overlay. On each state change the overlay swaps which button is visible before the base class
 * handles the state. Clicks are forwarded to the player's play or pause, with an event tracked
 * first when the player implements PlayerControls.
 */
package com.galvera.Galvera.view.videoplayer.overlays;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.galvera.Galvera.R;
import com.galvera.Galvera.communication.EventTracker;
import com.galvera.Galvera.view.videoplayer.BaseOverlay;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.PlayerControls;
import com.galvera.Galvera.view.videoplayer.PlayerState;

public final class PlayPauseOverlay extends BaseOverlay implements OnClickListener {
	
	private View container;
	private View pauseButton;
	private View playButton;
	private View replayButton;
	
	public PlayPauseOverlay(Context context) {
		super(context);
		
		addState(PlayerState.ERROR);
		addState(PlayerState.IDLE);
		addState(PlayerState.BUFFERING);
		addState(PlayerState.INIT);
		addState(PlayerState.COMPLETED);
		
		// The three buttons are looked up inside this inflated root, so their ids must exist in
		// that layout.
		container = inflate(R.layout.galvera_video_control_buttons);
		playButton = container.findViewById(R.id.galveraControlPlayButton);
		pauseButton = container.findViewById(R.id.galveraControlPauseButton);
		replayButton = container.findViewById(R.id.galveraControlReplayButton);
		// The replay button starts hidden and gets no click listener, so onClick ignores it.
		replayButton.setVisibility(View.GONE);
		
		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		
		// WRAP_CONTENT plus CENTER_IN_PARENT keeps the group at its natural size in the middle of
		// a RelativeLayout parent.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.setLayoutParams(layoutParams);
	}

	@Override
	public void onStateChanged(GalveraGenericVideoPlayerView player, PlayerState state) {
		// PAUSED, PREPARED and STOPPED show play and STARTED shows pause; any other state leaves
		// both buttons as they were.
		switch(state) {
		case PAUSED:
		case PREPARED:
		case STOPPED:
			pauseButton.setVisibility(View.GONE);
			playButton.setVisibility(View.VISIBLE);
			break;
		case STARTED:
			pauseButton.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
			break;
		}
		// Base handling runs for every state, after the visibility swap.
		super.onStateChanged(player, state);
	}

	@Override
	public View getView() {
		return container;
	}

	@Override
	public String getName() {
		return "playpausebutton";
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity against the stored views.
		if (v == pauseButton) {
			// Tracking needs PlayerControls, but the pause or play call below runs either way.
			if (player instanceof PlayerControls) {
				EventTracker.trackEvent((PlayerControls) player, "pauseButtonPressed", null);
			}
			player.pause();
		} else if (v == playButton) {
			if (player instanceof PlayerControls) {
				EventTracker.trackEvent((PlayerControls) player, "playButtonPressed", null);
			}			
			player.play();
		}
		
	}

}
