/*
 * Shows a centered processing layout over the player and registers the IDLE player state only. The
 * view is inflated with a freshly generated id in the constructor and again on recreate, and
 * attachLayout centers it before calling the base class.
 */
package com.galvera.Galvera.view.videoplayer.overlays;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.galvera.Galvera.R;
import com.galvera.Galvera.view.ViewIds;
import com.galvera.Galvera.view.videoplayer.BaseOverlay;
import com.galvera.Galvera.view.videoplayer.GalveraGenericVideoPlayerView;
import com.galvera.Galvera.view.videoplayer.PlayerState;

public final class ProcessingOverlay extends BaseOverlay {
	
	private RelativeLayout container;
	
	public ProcessingOverlay(Context context) {
		super(context);
		
		// Clearing first drops any states the base class registered, leaving IDLE as the only
		// entry.
		this.states.clear();
		this.addState(PlayerState.IDLE);
		createView();
	}

	private void createView() {
		container = (RelativeLayout)inflate(R.layout.galvera_editor_processing);
		container.setId(ViewIds.generateId());
	}
	
	@Override
	public void attachLayout(GalveraGenericVideoPlayerView view) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.setLayoutParams(layoutParams);
		super.attachLayout(view);
	}

	@Override
	public View getView() {
		return container;
	}

	@Override
	public String getName() {
		return "processing";
	}
	
	@Override
	public void recreate() {
		// Inflates a new view with a new id and replaces container with it.
		createView();
	}
	
}
