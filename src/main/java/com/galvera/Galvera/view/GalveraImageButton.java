/*
 * Starts a background load of the URL with default decoding options, and sets the bitmap when
 * ImageLoader delivers it on the UI thread. A failed load delivers null, which clears the image.
 */
package com.galvera.Galvera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.galvera.Galvera.images.ImageLoader;

// A button whose image is loaded from a URL
public class GalveraImageButton extends ImageButton implements ImageLoader.Listener {
	public GalveraImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNormalStateUrl(String url) {
		ImageLoader.load(url, null, this);
	}

	@Override
	public void onImageLoaded(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}
}
