/*
 * Reuses a horizontal SeekBar by swapping width and height in the measure and size callbacks. It
 * rotates the canvas by -90 degrees, so the bar draws from bottom to top. Touches map the vertical
 * position straight to progress.
 */
package com.selbemex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/** SeekBar laid out, drawn and touched bottom (0) to top (max). */
public class VerticalSeekBar extends SeekBar {
	public VerticalSeekBar(Context context) {
		super(context);
	}
	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}
	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// With the axes swapped, left and right padding act vertically. For example, with
			// height 200, no padding and max 100, a touch at y 50 gives y 150 and progress
			// round(100*150/200)=75. The result is clamped to 0..max.
			int h = getHeight() - getPaddingLeft() - getPaddingRight();
			float y = getHeight() - getPaddingLeft() - event.getY();
			setProgress(Math.max(0, Math.min(getMax(), h > 0 ? Math.round(getMax() * y / h) : 0)));
			return true;
		}
		return false;
	}
}
