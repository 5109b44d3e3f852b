/*
 * A full-screen dimmed popup showing one line of text and an OK button whose clicks go to the
 * listener the caller supplies; settishitext sets the text after construction.
 */
package com.selbemex.babyapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Full-screen prompt with a text line and one OK button (id btnok), whose click goes to the
 * caller's listener. A tap outside the box dismisses it.
 */
public class TishiWindow extends PopupWindow {

	private TextView tishitext;
	private View mMenuView;

	@SuppressLint("InflateParams")
	public TishiWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		mMenuView = LayoutInflater.from(context).inflate(R.layout.tishi_window, null);
		tishitext = (TextView) mMenuView.findViewById(R.id.tishi_text);
		mMenuView.findViewById(R.id.btnok).setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// The semi-transparent black fills the whole window around the box.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// 点击提示框以外的区域时销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View box = mMenuView.findViewById(R.id.tishi_ly);
				int y = (int) event.getY();
				// Only the box's vertical bounds are tested, so a tap beside the box at the same
				// height does not dismiss it.
				if (event.getAction() == MotionEvent.ACTION_UP && (y < box.getTop() || y > box.getBottom())) {
					dismiss();
				}
				// The root view consumes every touch it receives, whether or not it dismisses.
				return true;
			}
		});
	}

	public void settishitext(String test) {
		tishitext.setText(test);
	}
}
