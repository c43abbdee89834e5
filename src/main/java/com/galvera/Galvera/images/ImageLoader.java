package com.galvera.Galvera.images;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.galvera.Galvera.log.Logger;

import java.io.InputStream;
import java.net.URL;

// Loads an image off the UI thread and hands it (null when it fails) to the listener on the UI thread
public final class ImageLoader {
	public interface Listener {
		void onImageLoaded(Bitmap bitmap);
	}

	public static void load(final String url, final BitmapFactory.Options options, final Listener listener) {
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(url).openStream();
					bitmap = BitmapFactory.decodeStream(in, null, options);
					in.close();
				} catch (Exception e) {
					Logger.error("Cannot load image " + url + ": " + e);
				}
				final Bitmap result = bitmap;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onImageLoaded(result);
					}
				});
			}
		}.start();
	}
}
