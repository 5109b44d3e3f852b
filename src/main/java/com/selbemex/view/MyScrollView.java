package com.selbemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that calls its listener once when the content is scrolled to the bottom. The trigger
 * re-arms when the view leaves the bottom or when loadingComponent() is called after a page is added.
 */
public class MyScrollView extends ScrollView {
	public interface ScrollChangedListener {
		void onScrollChanged(int l, int t, int oldl, int oldt);
	}
	private ScrollChangedListener listener;
	private boolean loading;
	public MyScrollView(Context context) {
		super(context);
	}
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setScrollChangedListener(ScrollChangedListener listener) {
		this.listener = listener;
	}
	/** A page has been appended: the bottom may fire again. */
	public void loadingComponent() {
		loading = false;
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener == null || getChildCount() == 0)
			return;
		if (t + getHeight() - getPaddingTop() - getPaddingBottom() < getChildAt(0).getHeight())
			loading = false;
		else if (!loading) {
			loading = true;
			listener.onScrollChanged(l, t, oldl, oldt);
		}
	}
}
