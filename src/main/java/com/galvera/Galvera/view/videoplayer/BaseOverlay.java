/*
 * Subclasses supply the view and its name; the player calls the hook methods, most of them empty
 * here. onStateChanged shows the view when the new state is listed and hides it otherwise, so a
 * subclass widens or narrows where it appears through states.
 */
package com.galvera.Galvera.view.videoplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;

// The base of every overlay: a view that the player shows in the states the overlay lists
public abstract class BaseOverlay {
	protected Context context;
	protected GalveraGenericVideoPlayerView player;
	// The player states in which the overlay shows; by default those of a loaded video
	protected final ArrayList<PlayerState> states = new ArrayList<PlayerState>();

	public BaseOverlay(Context context) {
		this.context = context;
		addState(PlayerState.PREPARED);
		addState(PlayerState.STARTED);
		addState(PlayerState.PAUSED);
		addState(PlayerState.STOPPED);
	}

	public GalveraGenericVideoPlayerView getPlayer() {
		return player;
	}

	/**
	 * A list, so a state added twice stays harmless for contains.
	 */
	protected void addState(PlayerState state) {
		states.add(state);
	}

	protected View inflate(int layout) {
		// A null root means the layout's own root parameters are dropped and the view is left
		// unattached.
		return LayoutInflater.from(context).inflate(layout, null);
	}

	public void show() {
		getView().setVisibility(View.VISIBLE);
	}

	public void hide() {
		// GONE also frees the overlay's layout space.
		getView().setVisibility(View.GONE);
	}

	public void attachLayout(GalveraGenericVideoPlayerView player) {
	}

	public void attachToPlayer(GalveraGenericVideoPlayerView player) {
	}

	public void onDetach(GalveraGenericVideoPlayerView player) {
		player.removeView(getView());
	}

	public void onStateChanged(GalveraGenericVideoPlayerView player, PlayerState state) {
		if (states.contains(state)) {
			show();
		} else {
			hide();
		}
	}

	public void onPositionChanged(GalveraGenericVideoPlayerView player, int position, int duration) {
	}

	public void onResume() {
	}

	public void onSeekComplete() {
	}

	public void onRelease() {
	}

	public void refresh() {
	}

	public void recreate() {
	}

	public abstract View getView();

	public abstract String getName();
}
