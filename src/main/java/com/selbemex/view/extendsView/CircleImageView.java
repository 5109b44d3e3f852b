package com.selbemex.view.extendsView;

import android.content.Context;
import android.util.AttributeSet;

/** Round avatar of the player and video pages. */
public class CircleImageView extends ClipCircleImageView {
	public CircleImageView(Context context) {
		super(context);
	}
	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
