/*
 * A horizontal slider view with three fractions in 0..1: a tracked value and a min/max range. They
 * are mapped to pixels inside a margin one handle wide at each side. ACTION_DOWN picks what the
 * gesture drags and stores it in dragging. moveTo then updates that fraction on each move, and the
 * listener hears of starts, changes and ends. onDraw paints the track, the range, the handles when
 * shown, and the value.
 */
package com.galvera.Galvera.view.videoplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// A tracker (the value) over a range chosen with a start handle (min) and an end handle (max), all fractions of 0..1
public class GalveraRangeSlider extends View {

	/**
	 * Drag targets; dragging holds NONE between gestures.
	 */
	private static final int NONE = 0, TRACKER = 1, LEFT = 2, RIGHT = 3;

	private float minValue = 0f;
	private float maxValue = 1f;
	private float value = 0f;
	private float minSelection = 0f;
	/**
	 * When true, a handle moved past value pushes value along. When false, the handle stops at
	 * value instead.
	 */
	private boolean allowMinMaxExceedValue;
	private boolean showMinMaxButtons = true;
	private TrimListener listener;
	private int dragging = NONE;
	/**
	 * 24dp in pixels, also used as the side margin; density 2 gives 48px.
	 */
	private final float handleWidth;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GalveraRangeSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		handleWidth = 24 * getResources().getDisplayMetrics().density;
	}

	public float getMinValue() {
		return minValue;
	}

	public void setMinValue(float minValue) {
		this.minValue = minValue;
		postInvalidate();
	}

	public float getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(float maxValue) {
		this.maxValue = maxValue;
		postInvalidate();
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
		postInvalidate();
	}

	public float getMinSelection() {
		return minSelection;
	}

	public void setMinSelection(float minSelection) {
		this.minSelection = minSelection;
	}

	public void setAllowMinMaxExceedValue(boolean allow) {
		allowMinMaxExceedValue = allow;
	}

	public void setShowMinMaxButtons(boolean show) {
		showMinMaxButtons = show;
		postInvalidate();
	}

	public void setListener(TrimListener listener) {
		this.listener = listener;
	}

	private float toX(float fraction) {
		// With width 1000 and handle 48, the usable width is 904, so fraction 0.5 gives 48 + 452 =
		// 500.
		return handleWidth + fraction * (getWidth() - 2 * handleWidth);
	}

	private float toFraction(float x) {
		// The inverse of toX, clamped so touches in the margins give 0 or 1; x = 10 gives a
		// negative ratio, hence 0.
		return Math.max(0f, Math.min(1f, (x - handleWidth) / (getWidth() - 2 * handleWidth)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The left handle is drawn left of toX(minValue), so a touch on it or further left
			// picks LEFT. LEFT is checked first, so it wins when both tests hold.
			if (showMinMaxButtons && x <= toX(minValue)) {
				dragging = LEFT;
				listener.onSliderLeftStart();
			} else if (showMinMaxButtons && x >= toX(maxValue)) {
				dragging = RIGHT;
				listener.onSliderRightStart();
			} else {
				dragging = TRACKER;
				listener.onSliderTouchStart();
			}
			// Moving on down too makes the picked part jump to the finger at once.
			moveTo(toFraction(x));
			break;
		case MotionEvent.ACTION_MOVE:
			moveTo(toFraction(x));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging == LEFT) {
				listener.onSliderLeftEnd(this);
			} else if (dragging == RIGHT) {
				listener.onSliderRightEnd(this);
			} else if (dragging == TRACKER) {
				listener.onSliderTrackingStart(this);
			}
			dragging = NONE;
			break;
		}
		// Returning true keeps the view receiving the rest of the gesture.
		invalidate();
		return true;
	}

	// Moves what is dragged, keeping the range at least minSelection wide
	private void moveTo(float fraction) {
		if (dragging == LEFT) {
			// With maxValue 0.8 and minSelection 0.1, fraction 0.9 gives min(0.9, 0.7) = 0.7. If
			// exceeding is off and value is 0.5, the next step lowers it to 0.5.
			minValue = Math.max(0f, Math.min(fraction, maxValue - minSelection));
			if (allowMinMaxExceedValue) {
				value = Math.max(value, minValue);
			} else {
				minValue = Math.min(minValue, value);
			}
			listener.onSliderLeftChanged(this);
		} else if (dragging == RIGHT) {
			// This mirrors the left case: with minValue 0.2 and minSelection 0.1, fraction 0.25 is
			// raised to 0.3.
			maxValue = Math.min(1f, Math.max(fraction, minValue + minSelection));
			if (allowMinMaxExceedValue) {
				value = Math.min(value, maxValue);
			} else {
				maxValue = Math.max(maxValue, value);
			}
			listener.onSliderRightChanged(this);
		} else if (dragging == TRACKER) {
			// The tracker stays inside the chosen range.
			value = Math.max(minValue, Math.min(fraction, maxValue));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float top = getHeight() / 3f, bottom = 2 * getHeight() / 3f;
		paint.setColor(Color.DKGRAY);
		canvas.drawRect(handleWidth, top, getWidth() - handleWidth, bottom, paint);
		paint.setColor(Color.LTGRAY);
		canvas.drawRect(toX(minValue), top, toX(maxValue), bottom, paint);
		if (showMinMaxButtons) {
			paint.setColor(Color.WHITE);
			// The handles sit outside the range: the left one ends at the range start and the
			// right one begins at its end.
			canvas.drawRect(toX(minValue) - handleWidth, 0, toX(minValue), getHeight(), paint);
			canvas.drawRect(toX(maxValue), 0, toX(maxValue) + handleWidth, getHeight(), paint);
		}
		paint.setColor(Color.RED);
		// The value is drawn as a circle of radius a quarter of the height, centred vertically.
		canvas.drawCircle(toX(value), getHeight() / 2f, getHeight() / 4f, paint);
	}

}
