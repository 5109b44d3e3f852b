/*
 * Puts a zero-height header above a refreshable child created by the subclass. A downward drag is
 * intercepted once it passes the touch slop while the child is at its top. The header then grows
 * to half the finger distance. Releasing in the RELEASE state sets REFRESHING, pins the header at
 * full height and calls the listener. Touches go unhandled until onRefreshComplete resets the
 * state to PULL and hides the header. All changes to header text, spinner and height go through
 * setState.
 */
package com.selbemex.view.scroll_grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbemex.babyapp.R;

/**
 * Vertical container: a header (下拉刷新/松开刷新/正在刷新) above the refreshable view. Pulled down
 * while the refreshable view is at its top, it calls the listener when released past the header's
 * height and keeps the header shown until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}
	public enum Mode { PULL_FROM_START }
	/**
	 * PULL is idle or below the threshold, RELEASE is past the header height, and REFRESHING means
	 * the listener was called and onRefreshComplete is awaited.
	 */
	private static final int PULL = 0, RELEASE = 1, REFRESHING = 2;
	public Mode mCurrentMode = Mode.PULL_FROM_START;
	protected T mRefreshableView;
	private View mHeader, mProgress;
	private TextView mHeaderText;
	private int mHeaderHeight, mTouchSlop, mState = PULL;
	private float mDownY;
	private boolean mDragging;
	private OnRefreshListener<T> mListener;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// 60 dp in pixels serves both as the release threshold and as the header height while
		// refreshing.
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mHeader = inflate(context, R.layout.pulltorefresh_header, null);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull_text);
		mProgress = mHeader.findViewById(R.id.pull_progress);
		// super.addView skips the override below. The header starts at height 0, and the
		// refreshable view takes the rest by weight 1.
		super.addView(mHeader, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);
	/** True when the refreshable view shows its top, so a pull down moves the header. */
	protected abstract boolean isReadyForPull();

	/** Children given in the layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Children added later, such as those from layout inflation, go into the refreshable view
		// when it is a ViewGroup.
		if (mRefreshableView instanceof ViewGroup)
			((ViewGroup) mRefreshableView).addView(child, index, params);
		else
			super.addView(child, index, params);
	}
	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}
	public void onRefreshComplete() {
		setState(PULL, 0);
	}
	private void setState(int state, int height) {
		mState = state;
		mHeaderText.setText(state == REFRESHING ? "正在刷新" : state == RELEASE ? "松开刷新" : "下拉刷新");
		mProgress.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		mHeader.getLayoutParams().height = height;
		mHeader.requestLayout();
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mDragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mState != REFRESHING && isReadyForPull()
				&& ev.getY() - mDownY > mTouchSlop)
			mDragging = true;
		// Once true, the rest of the gesture goes to onTouchEvent; the next ACTION_DOWN resets it.
		return mDragging;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mState == REFRESHING)
			return false;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			return isReadyForPull();
		case MotionEvent.ACTION_MOVE:
			// Half the drag distance, never negative. At density 2 the threshold is 120 px, so a
			// 200 px drag gives 100 (PULL) and a 300 px drag gives 150 (RELEASE).
			int h = Math.max(0, (int) ((ev.getY() - mDownY) / 2));
			setState(h >= mHeaderHeight ? RELEASE : PULL, h);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDragging = false;
			if (mState == RELEASE) {
				setState(REFRESHING, mHeaderHeight);
				if (mListener != null)
					mListener.onRefresh(this);
			} else
				setState(PULL, 0);
			return true;
		}
		return false;
	}
}
