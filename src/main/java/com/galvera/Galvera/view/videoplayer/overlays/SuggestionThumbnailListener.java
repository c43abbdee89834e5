/*
 * An image loader callback bound to one thumbnail view: when the bitmap arrives it is set on that
 * view, so each thumbnail needs its own instance.
 */
package com.galvera.Galvera.view.videoplayer.overlays;

import android.graphics.Bitmap;

import com.galvera.Galvera.images.ImageLoader;
import com.galvera.Galvera.view.GalveraImageView;

final class SuggestionThumbnailListener implements ImageLoader.Listener {

	final EndscreenOverlay owner;
	final GalveraImageView thumb;

	SuggestionThumbnailListener(EndscreenOverlay owner, GalveraImageView thumb) {
		this.owner = owner;
		this.thumb = thumb;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap) {
		thumb.setImageBitmap(bitmap);
	}
}
