/*
 * A Runnable carrying one snapshot of position and duration in milliseconds, which run formats as
 * minutes and seconds.
 */
package com.galvera.Galvera.view.videoplayer.overlays;

// Writes the elapsed time and the time left into the trimmer's texts
final class TrimmerProgressRunnable implements Runnable {

	final TrimmerOverlay owner;
	final int position;
	final int duration;

	TrimmerProgressRunnable(TrimmerOverlay owner, int position, int duration) {
		this.owner = owner;
		this.position = position;
		this.duration = duration;
	}

	private static String format(int ms) {
		// Whole seconds are truncated: 75,900 ms gives 75 s, shown as 1:15; minutes are never
		// folded into hours.
		int seconds = ms / 1000;
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}

	@Override
	public void run() {
		owner.elapsedText.setText(format(position));
		// The time left is duration minus position: 90,000 and 30,000 give -1:00.
		owner.leftText.setText("-" + format(duration - position));
	}

}
