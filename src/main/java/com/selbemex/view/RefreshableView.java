package com.selbemex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.selbemex.view.scroll_grid.PullToRefreshBase;
import com.selbemex.view.scroll_grid.PullToRefreshScrollView;

/**
 * Pull-to-refresh whose listener runs on a background thread; the header hides itself when
 * onRefresh() returns. Being a PullToRefreshScrollView, it also serves NewsItemFragment.
 */
public class RefreshableView extends PullToRefreshScrollView {
	public interface PullToRefreshListener {
		void onRefresh();
	}
	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public void setOnRefreshListener(final PullToRefreshListener listener, int id) {
		setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new Thread() {
					@Override
					public void run() {
						listener.onRefresh();
						post(new Runnable() {
							@Override
							public void run() {
								onRefreshComplete();
							}
						});
					}
				}.start();
			}
		});
	}
}
