package com.selbemex.view.scroll_grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Pull-to-refresh around a ScrollView. The ScrollChangedListener is called once when the content
 * is scrolled to its bottom and again only after loadingComponent() or onRefreshComplete(), since
 * homeFragment relies on it to keep one page request at a time.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
	public interface ScrollChangedListener {
		void onScrollChanged();
	}
	private ScrollChangedListener mScrollListener;
	private boolean mLoading;

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				onContentScrolled(this, t);
			}
		};
	}
	@Override
	protected boolean isReadyForPull() {
		return mRefreshableView.getScrollY() == 0;
	}
	public void setScrollChangedListener(ScrollChangedListener listener) {
		mScrollListener = listener;
	}
	/** A page has been appended: the bottom may fire again. */
	public void loadingComponent() {
		mLoading = false;
	}
	@Override
	public void onRefreshComplete() {
		super.onRefreshComplete();
		mLoading = false;
	}
	private void onContentScrolled(ScrollView sv, int t) {
		if (mScrollListener == null || sv.getChildCount() == 0)
			return;
		if (!mLoading && t + sv.getHeight() - sv.getPaddingTop() - sv.getPaddingBottom() >= sv.getChildAt(0).getHeight()) {
			mLoading = true;
			mScrollListener.onScrollChanged();
		}
	}
}
