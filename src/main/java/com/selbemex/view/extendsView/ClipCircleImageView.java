/*
 * Clips the centre-cropped image to a circle whose radius is half the smaller padded side, centred
 * in the padded area. For example, a 100x80 view with no padding gets a radius 40 circle at (50,
 * 40).
 */
package com.selbemex.view.extendsView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/** ImageView whose image is cropped to fill it and clipped to the largest centred circle. */
public class ClipCircleImageView extends ImageView {
	private final Path path = new Path();
	public ClipCircleImageView(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}
	public ClipCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.CENTER_CROP);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth() - getPaddingLeft() - getPaddingRight(), h = getHeight() - getPaddingTop() - getPaddingBottom();
		path.reset();
		path.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		// save and restore keep the clip from affecting anything drawn after this view's content.
		canvas.save();
		canvas.clipPath(path);
		super.onDraw(canvas);
		canvas.restore();
	}
}
