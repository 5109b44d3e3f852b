package com.selbemex.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbemex.babyapp.R;

/** Home row announcing the live programme now on: a "直播" tag and the programme name. */
public class livebtn extends LinearLayout {
	private TextView nameT;
	public livebtn(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.WHITE);
		int p = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(p, p, p, p);
		TextView tag = new TextView(context);
		tag.setText("直播");
		tag.setTextColor(Color.WHITE);
		tag.setBackgroundColor(getResources().getColor(R.color.red));
		tag.setPadding(p / 2, 0, p / 2, 0);
		addView(tag);
		nameT = new TextView(context);
		nameT.setTextColor(getResources().getColor(R.color.text_main));
		nameT.setSingleLine(true);
		nameT.setPadding(p, 0, 0, 0);
		addView(nameT, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}
	/** The host handles the click, so index is not needed here. */
	public void setInfo(String name, int index) {
		nameT.setText("正在直播：" + name);
	}
}
