/*
 * Shows an Android toast whose screen position and duration are chosen by small integer codes. run
 * maps gravity 0 to 8 onto a three-by-three grid of top, middle and bottom rows, each with left,
 * center and right. It maps toastLength 0 to short and 1 to long, then shows the toast with
 * AdUtils.context and the given offsets.
 */
package com.evvivan.u3d.plugins.google.admob;

import android.view.Gravity;
import android.widget.Toast;

class ToastTask implements Runnable {
	
	private final int gravity;
	private final int toastLength;
	private final String message;
	private final int xOffset;
	private final int yOffset;
	
	ToastTask(int gravity, int toastLength, String message, int xOffset, int yOffset) {
		this.gravity = gravity;
		this.toastLength = toastLength;
		this.message = message;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}
	
	public void run() {
		int duration = Toast.LENGTH_SHORT;
		// These defaults apply when a code matches no case: gravity 9 behaves like 7
		// (bottom-center), and toastLength 2 gives a short toast.
		int location = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		
		switch (gravity) {
		case 0: {
			location = Gravity.TOP | Gravity.LEFT;
			break;
		}
		case 1: {
			location = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			break;
		}
		case 2: {
			location = Gravity.TOP | Gravity.RIGHT;
			break;
		}
		case 3: {
			location = Gravity.CENTER_VERTICAL | Gravity.LEFT;
			break;
		}
		case 4: {
			location = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
			break;
		}
		case 5: {
			location = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
			break;
		}
		case 6: {
			location = Gravity.BOTTOM | Gravity.LEFT;
			break;
		}
		case 7: {
			location = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			break;
		}
		case 8: {
			location = Gravity.BOTTOM | Gravity.RIGHT;
			break;
		}
		}
		
		switch (toastLength) {
		case 0:
		{
			duration = Toast.LENGTH_SHORT;
			break;
		}
		case 1:
		{
			duration = Toast.LENGTH_LONG;
			break;
		}
		}
		
		// Toast.makeText requires a thread with a Looper, so this task has to be posted to one,
		// such as the UI thread.
		Toast t = Toast.makeText(AdUtils.context, message, duration);
		// The offsets are applied relative to the chosen gravity; gravity 5 with xOffset 10 places
		// the toast at the middle of the right edge, moved 10 px in from it.
		t.setGravity(location, xOffset, yOffset);
		t.show();
	}
}
