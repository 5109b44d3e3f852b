package com.selbemex.babyapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

/**
 * The main screen: a content area with a tab bar for home, channels, messages and me.
 */
public class MainActivity extends FragmentActivity {
	private final int[] tabIds = { R.id.tabHome, R.id.tabChannel, R.id.tabNews, R.id.tabUser };
	private final Fragment[] pages = new Fragment[tabIds.length];
	private int curPage = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout);
		for (int i = 0; i < tabIds.length; i++) {
			final int pId = i;
			findViewById(tabIds[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPage(pId);
				}
			});
		}
		openPage(0);
	}

	private Fragment newPage(int pId) {
		switch (pId) {
		default:
			return null;
		}
	}

	/**
	 * Selects tab pId: 0 home, 1 channels, 2 messages, 3 me.
	 */
	public void openPage(int pId) {
		if (pId == curPage) {
			return;
		}
		if (pages[pId] == null) {
			pages[pId] = newPage(pId);
		}
		if (pages[pId] != null) {
			getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, pages[pId]).commitAllowingStateLoss();
		}
		curPage = pId;
		for (int i = 0; i < tabIds.length; i++) {
			((TextView) findViewById(tabIds[i])).setSelected(i == pId);
		}
	}
}
