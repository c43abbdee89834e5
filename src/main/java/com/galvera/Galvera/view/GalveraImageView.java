package com.galvera.Galvera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

// An image that the SDK loads from a URL (see ImageLoader)
public class GalveraImageView extends ImageView {
	public GalveraImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
