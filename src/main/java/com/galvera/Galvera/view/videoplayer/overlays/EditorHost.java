/*
 * The editor's overlay inflates its button layout, pins it to the top right and routes both
 * buttons' clicks to one onClick. That method opens a Galvera path. The share path is built from
 * the player's session, so the cast there needs a VideoPlayerView that already has a session.
 */
package com.galvera.Galvera.view.videoplayer.overlays;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import com.galvera.Galvera.R;
import com.galvera.Galvera.config.ConfigurationMap;
import com.galvera.Galvera.view.Galvera;
import com.galvera.Galvera.view.LaunchMode;
import com.galvera.Galvera.view.ViewIds;
import com.galvera.Galvera.view.videoplayer.BaseOverlay;
import com.galvera.Galvera.view.videoplayer.VideoPlayerView;

// The editor's buttons: share the recorded session, or browse Galvera
public final class EditorHost extends BaseOverlay implements OnClickListener {

	private View container;
	private View shareButton;
	private View browseButton;

	public EditorHost(Context context) {
		super(context);

		container = inflate(R.layout.galvera_editor_buttons);
		container.setId(ViewIds.generateId());
		shareButton = container.findViewById(R.id.editorShareButton);
		browseButton = container.findViewById(R.id.editorBrowseButton);
		shareButton.setOnClickListener(this);
		browseButton.setOnClickListener(this);

		// RelativeLayout params, so the top and right rules apply only inside a RelativeLayout
		// parent.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		container.setLayoutParams(layoutParams);
	}

	@Override
	public void onClick(View v) {
		// Both buttons share this listener, so the clicked view is told apart by identity.
		if (v == shareButton) {
			String id = ((VideoPlayerView) player).getSession().getId();
			// A session id of abc gives the path /sessions/abc/share.
			Galvera.launch("/sessions/" + id + "/share", LaunchMode.OLD_OR_NEW_ACTIVITY, new EmptyResultCallback(this));
		} else if (v == browseButton) {
			// The browse path is not fixed here; it is read from the configuration under this key.
			Galvera.launch(ConfigurationMap.getString("kGalveraDefaultPathKey"), LaunchMode.OLD_OR_NEW_ACTIVITY, new PathResultCallback(this));
		}
	}

	@Override
	public View getView() {
		return container;
	}

	@Override
	public String getName() {
		return "editorbuttons";
	}

}
