/*
 * Cycles through frame resources with a runnable that reposts itself every 100 ms. setInfo shows
 * the first frame. startAnim clears any pending step first, so repeated calls never run two loops,
 * and detaching from the window stops the cycle.
 */
package com.selbemex.view.extendsView;

import android.content.Context;
import android.widget.ImageView;

/** Loading animation: shows the given PNG frames in turn, one every 100 ms, while started. */
public class pngAnimView2 extends ImageView {
	private int[] frames;
	private int index;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			// Wraps to the first frame after the last, so 3 frames run 0, 1, 2, 0.
			index = (index + 1) % frames.length;
			setImageResource(frames[index]);
			postDelayed(this, 100);
		}
	};
	public pngAnimView2(Context context) {
		super(context);
	}
	public void setInfo(int[] drawableIds) {
		frames = drawableIds;
		index = 0;
		if (frames != null && frames.length > 0)
			setImageResource(frames[0]);
	}
	public void startAnim() {
		removeCallbacks(next);
		if (frames != null && frames.length > 1)
			postDelayed(next, 100);
	}
	public void stopAnim() {
		removeCallbacks(next);
	}
	@Override
	protected void onDetachedFromWindow() {
		stopAnim();
		super.onDetachedFromWindow();
	}
}
