/*
 * Activity-result listener that accepts any result code, intent and extras and does nothing with
 * them.
 */
package com.galvera.Galvera.view.videoplayer.overlays;

import android.content.Intent;
import android.os.Bundle;

import com.galvera.Galvera.communication.ActivityResultListener;

final class EmptyResultCallback implements ActivityResultListener {
	
	final EditorHost owner;
	
	EmptyResultCallback(EditorHost owner) {
		this.owner = owner;
	}
	
	@Override
	public void onActivityResult(int resultCode, Intent data, Bundle extras) {
		return;
	}
	
}
