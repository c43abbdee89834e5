/*
 * Activity-result listener that reacts to one result code by launching Galvera again with a path
 * read from the result extras. It passes itself as the listener for that launch, so the same
 * handling applies to the next result.
 */
package com.galvera.Galvera.view.videoplayer.overlays;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.ActivityResultListener;
import com.galvera.Galvera.config.ConfigurationMap;
import com.galvera.Galvera.view.Galvera;
import com.galvera.Galvera.view.LaunchMode;

final class PathResultCallback implements ActivityResultListener {

	final EditorHost owner;
	
	PathResultCallback(EditorHost owner) {
		this.owner = owner;
	}
	
	
	@Override
	public void onActivityResult(int resultCode, Intent data, Bundle extras) {
		switch(resultCode) {
		case 50001:
			// A missing "path" extra falls back to the configured kGalveraDefaultPathKey value,
			// and every code other than 50001 is ignored.
			Galvera.launch(extras.getString("path", ConfigurationMap.getString("kGalveraDefaultPathKey")), LaunchMode.OLD_OR_NEW_ACTIVITY, this );
			break;
		
		}

	}

}
