/*
 * Hosts four tabs in one content area and serves the fragments' callbacks for opening videos,
 * parties, user pages and lists. Tab fragments are made on first use, kept in pages and swapped in
 * by openPage. Home data is fetched off the UI thread through httpData.homeInfo, posted back on
 * handler and handed to the home tab; showHome also keeps the first liveshow item, which
 * openLevel2 opens.
 */
package com.selbemex.babyapp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.selbemex.Common.Commdata;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.httpData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The main screen: a content area with a tab bar for home, channels, messages and me.
 */
public class MainActivity extends FragmentActivity implements homeFragment.updataInfoListener, channelFragment.channelAct,
		userFragment.userAct {
	/**
	 * Tab buttons in tab order; an index into this array is the page id used throughout.
	 */
	private final int[] tabIds = { R.id.tabHome, R.id.tabChannel, R.id.tabNews, R.id.tabUser };
	private final Fragment[] pages = new Fragment[tabIds.length];
	/**
	 * -1 so the first openPage(0) is not skipped as the current tab.
	 */
	private int curPage = -1;
	private final Handler handler = new Handler();
	/**
	 * First liveshow item of the last home data shown, or null when there is none.
	 */
	private JSONObject liveItem;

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
		findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, SearchVideoActivity.class));
			}
		});
		openPage(0);
	}

	private Fragment newPage(int pId) {
		switch (pId) {
		case 0:
			return new homeFragment();
		case 1:
			return new channelFragment();
		case 2:
			return new NewsItemFragment();
		default:
			return new userFragment();
		}
	}

	/**
	 * Selects tab pId: 0 home, 1 channels, 2 messages, 3 me.
	 */
	public void openPage(int pId) {
		if (pId == curPage) {
			return;
		}
		// Each fragment is kept after it is first made, so returning to a tab reuses the same
		// instance.
		if (pages[pId] == null) {
			pages[pId] = newPage(pId);
		}
		// commitAllowingStateLoss lets a tab switch go through even after the activity state has
		// been saved.
		getSupportFragmentManager().beginTransaction().replace(R.id.mainContent, pages[pId]).commitAllowingStateLoss();
		curPage = pId;
		for (int i = 0; i < tabIds.length; i++) {
			((TextView) findViewById(tabIds[i])).setSelected(i == pId);
		}
	}

	@Override
	public void openSetting() {
		startActivity(new Intent(this, bindListActivity.class));
	}

	@Override
	public BDLocation getlocation() {
		return null;
	}

	@Override
	public void startdingwei() {
	}

	@Override
	public void homePageAdded() {
		goGetPicInfo();
	}

	/**
	 * Loads the home sections and hands them to the home tab once its view exists.
	 */
	@Override
	public void goGetPicInfo() {
		Userinfo user = ((Commdata) getApplication()).getCurrentUser();
		// The passport is read on the UI thread; when logged out "" is sent.
		final String passport = user == null ? "" : user.getHead();
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				final JSONObject home = httpData.homeInfo(passport);
				// A null response is dropped and the home tab keeps what it shows.
				if (home != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							showHome(home.optJSONArray("body"));
						}
					});
				}
			}
		});
	}

	private void showHome(final JSONArray sections) {
		final homeFragment home = (homeFragment) pages[0];
		if (sections == null || home == null) {
			return;
		}
		// Until the home tab has a view, this tries again every 100 ms on the same handler.
		if (home.getView() == null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showHome(sections);
				}
			}, 100);
			return;
		}
		home.getListInfo(sections);
		home.complete();
		// Cleared first so home data without a liveshow item leaves none behind.
		liveItem = null;
		// The outer loop stops at the first section holding a liveshow item and break ends the
		// inner loop, so only the first such item is kept; its section index goes to creatLiveBtn.
		for (int i = 0; i < sections.length() && liveItem == null; i++) {
			JSONArray items = sections.optJSONObject(i).optJSONArray("results");
			for (int j = 0; items != null && j < items.length(); j++) {
				if ("liveshow".equals(items.optJSONObject(j).optString("type"))) {
					liveItem = items.optJSONObject(j);
					home.creatLiveBtn(liveItem.optString("title"), i);
					break;
				}
			}
		}
	}

	@Override
	public void openVideo(String vid) {
		startActivity(new Intent(this, playerActivity.class).putExtra("vid_key", vid));
	}

	@Override
	public void openConference(String cid) {
		startActivity(new Intent(this, partyActivity.class).putExtra("pid_key", cid));
	}

	@Override
	public void openPersonal(String pid) {
		startActivity(new Intent(this, personalPage.class).putExtra("_pid", pid));
	}

	/**
	 * A second-level list: the live programme for "livePage", else the videos of a category.
	 */
	@Override
	public void openLevel2(String title, String id, String source) {
		// The live page opens only when showHome found a liveshow item; otherwise the tap does
		// nothing.
		if ("livePage".equals(id)) {
			if (liveItem != null) {
				startActivity(new Intent(this, playerLiveActivity.class)
						.putExtra("vid_key", liveItem.optJSONObject("detail").optString("id"))
						.putExtra("vLink", liveItem.optString("link")));
			}
			return;
		}
		// Any other id opens MoreVideoActivity, passing id as cid and source as type.
		startActivity(new Intent(this, MoreVideoActivity.class).putExtra("title", title).putExtra("cid", id).putExtra("type", source));
	}
}
