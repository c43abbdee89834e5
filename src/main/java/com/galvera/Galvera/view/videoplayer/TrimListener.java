/*
 * Events from a GalveraRangeSlider: a touch, tracking, and start, change and end for each of its
 * two handles.
 */
package com.galvera.Galvera.view.videoplayer;

public interface TrimListener {

	void onSliderTouchStart();

	void onSliderTrackingStart(GalveraRangeSlider slider);

	void onSliderLeftStart();

	void onSliderLeftChanged(GalveraRangeSlider slider);

	void onSliderLeftEnd(GalveraRangeSlider slider);

	void onSliderRightStart();

	void onSliderRightChanged(GalveraRangeSlider slider);

	void onSliderRightEnd(GalveraRangeSlider slider);

}
