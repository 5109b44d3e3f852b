/*
 * Drives the app's home, channel, more-list, search and web screens under Robolectric, checking
 * what each screen shows and which screen each tap opens. Each test starts the app through
 * AppHarness, taps or scrolls real views, and waits for the asynchronously loaded data to change
 * those views before asserting. The private helpers read a tile's video id, count a grid's items,
 * wait for the home rows, click a tile and return the Intent it started, and send one touch event.
 * One test points httpData.rootUrl at an unreachable address and puts the saved value back in a
 * finally block, because the field is static and the tests after it depend on it.
 */
package com.selbemex.babyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.net.httpData;
import com.selbemex.view.scroll_grid.PullToRefreshScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppHarness {

	/**
	 * The grid's adapter must hold a Videoinfo at position i, because the cast is unchecked until
	 * run time.
	 */
	private static String vid(GridView g, int i) {
		return ((Videoinfo) g.getAdapter().getItem(i)).getVideoid();
	}

	/**
	 * A grid with no adapter yet counts as empty, so waitFor conditions can be checked before the
	 * first page arrives without a NullPointerException.
	 */
	private static int count(GridView g) {
		return g.getAdapter() == null ? 0 : g.getAdapter().getCount();
	}

	/** The home rows once the server's sections are shown. */
	private static LinearLayout homeRows(MainActivity main) {
		LinearLayout rows = main.findViewById(R.id.dataline);
		// Every home test reads rows 0 to 6, so waiting for seven children makes those getChildAt
		// calls valid.
		waitFor(() -> rows.getChildCount() == 7);
		return rows;
	}

	/**
	 * getNextStartedActivity removes the Intent it returns from the shadow's queue, so consecutive
	 * tap calls pair each returned Intent with its own click; a click that starts nothing returns
	 * null.
	 */
	private static Intent tap(MainActivity main, GridView g, int i) {
		g.performItemClick(g, i, i);
		return shadowOf(main).getNextStartedActivity();
	}

	/**
	 * Down time and event time are both now and x is fixed at 50, so only y varies, which is all a
	 * vertical pull needs.
	 */
	private static void drag(View v, int action, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0));
	}

	@Test
	public void homeShowsSectionsSwapsAndTileOpensPlayer() {
		MainActivity main = startApp();
		View dance = homeRows(main).getChildAt(1);
		assertTrue(shows(dance, "儿童舞蹈") && shows(dance, "换一换"));
		GridView g = dance.findViewById(R.id.daylist);
		// The swap is detected by the first tile's id changing, not by a timed sleep.
		String first = vid(g, 0);
		dance.findViewById(R.id.updataBtn).performClick();
		waitFor(() -> !vid(g, 0).equals(first));
		// Position 1 is read again after the swap, so the Intent must carry the id of the tile
		// shown now, not the one shown before.
		Intent i = tap(main, g, 1);
		assertEquals(playerActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(vid(g, 1), i.getStringExtra("vid_key"));
	}

	@Test
	public void homeTilesLiveButtonAndMoreOpenTheirScreens() {
		MainActivity main = startApp();
		// Row 0 mixes tile kinds; positions 1, 2, 3, 4 and 6 each open a different screen.
		GridView g = homeRows(main).getChildAt(0).findViewById(R.id.daylist);
		assertEquals("1002", tap(main, g, 1).getStringExtra("vid_key"));
		// The taps run in this order so each Intent taken from the queue belongs to its own tap.
		Intent party = tap(main, g, 2), user = tap(main, g, 3), cinema = tap(main, g, 4), subject = tap(main, g, 6);
		assertEquals(partyActivity.class.getName() + " 501", party.getComponent().getClassName() + " " + party.getStringExtra("pid_key"));
		assertEquals(personalPage.class.getName() + " 10003", user.getComponent().getClassName() + " " + user.getStringExtra("_pid"));
		// The URL gets a uid and a sign appended, so only the prefix is fixed; the full URL is the
		// assertion message when the check fails.
		assertTrue(cinema.getStringExtra("webUrl"), cinema.getStringExtra("webUrl").startsWith("http://www.videosite.example/1003.html?uid=&sign="));
		assertEquals("http://www.babyapp.example/subject/1.html", subject.getStringExtra("webUrl"));

		// The live button is checked only after switching to page 1 and back to page 0, so it must
		// be filled in when home is shown again.
		main.openPage(1);
		waitFor(() -> main.findViewById(R.id.channel_1) != null);
		main.openPage(0);
		waitFor(() -> main.findViewById(R.id.liveBtnSpace) != null);
		// The rows are looked up again after the page switch instead of reusing an earlier
		// reference.
		LinearLayout rows = homeRows(main);
		waitFor(() -> shows(main.findViewById(R.id.liveBtnSpace), "宝宝舞蹈直播"));
		main.findViewById(R.id.liveBtnSpace).performClick();
		Intent live = shadowOf(main).getNextStartedActivity();
		assertEquals(playerLiveActivity.class.getName() + " 1002", live.getComponent().getClassName() + " " + live.getStringExtra("vid_key"));
		assertEquals("http://open.videoapp.example/media/live/1002.m3u8", live.getStringExtra("vLink"));

		// In row 2 the same updataBtn id is labelled as a more link, so it opens the more list
		// instead of swapping tiles.
		View songs = rows.getChildAt(2);
		assertTrue(shows(songs, "更多"));
		songs.findViewById(R.id.updataBtn).performClick();
		MoreVideoActivity more = next(main, MoreVideoActivity.class);
		GridView list = more.findViewById(R.id.morevideos);
		// Ten items is the more list's first page.
		waitFor(() -> count(list) == 10);
		assertTrue(shows(more.getWindow().getDecorView(), "儿童歌曲"));
	}

	@Test
	public void homePullsToRefreshAndLoadsMoreAtTheBottom() {
		MainActivity main = startApp();
		LinearLayout rows = homeRows(main);
		GridView last = rows.getChildAt(6).findViewById(R.id.daylist);
		// The last row starts with 6 tiles, and each scroll to the bottom appends a page: 6
		// becomes 16 after the first scroll and 22 after the second.
		assertEquals(6, count(last));
		PullToRefreshScrollView pull = main.findViewById(R.id.pull_refresh_scrollview);
		// The cast relies on the ScrollView being the pull view's second child.
		ScrollView sv = (ScrollView) pull.getChildAt(1);
		sv.scrollTo(0, 100000);
		waitFor(() -> count(last) == 16);
		// Scrolling back to the top first means the bottom is reached anew, which is what lets the
		// second page load fire.
		sv.scrollTo(0, 0);
		sv.scrollTo(0, 100000);
		waitFor(() -> count(last) == 22);

		// A refresh is detected by this first-row view being replaced.
		View before = rows.getChildAt(0);
		sv.scrollTo(0, 0);
		// Down at y 10, then moves to 100 and 600, a 590 pixel pull from the top; this is far
		// enough for the header to show the release prompt.
		drag(pull, MotionEvent.ACTION_DOWN, 10);
		drag(pull, MotionEvent.ACTION_MOVE, 100);
		drag(pull, MotionEvent.ACTION_MOVE, 600);
		assertTrue(shows(pull, "松开刷新"));
		// Lifting the finger switches the header to its refreshing text until the data returns.
		drag(pull, MotionEvent.ACTION_UP, 600);
		assertTrue(shows(pull, "正在刷新"));
		// Seven rows with a new first view mean the refresh finished, after which the header is
		// back to its idle text.
		waitFor(() -> rows.getChildCount() == 7 && rows.getChildAt(0) != before);
		assertTrue(shows(pull, "下拉刷新"));
		// after the refresh the list pages on from its first page again
		GridView fresh = rows.getChildAt(6).findViewById(R.id.daylist);
		// 16 rather than 22 shows that the fresh list's first scroll loads its second page,
		// starting from page one again.
		sv.scrollTo(0, 100000);
		waitFor(() -> count(fresh) == 16);
	}

	@Test
	public void channelsOpenCategoryListsAndChannel7AWebPage() {
		MainActivity main = startApp();
		// The channel views exist only once the channel tab has been built, hence the wait below.
		main.findViewById(R.id.tabChannel).performClick();
		waitFor(() -> main.findViewById(R.id.channel_1) != null);
		main.findViewById(R.id.channel_10).performClick();
		Intent i = shadowOf(main).getNextStartedActivity();
		// Joining title, category id and list type into one string checks all three extras in a
		// single assertion.
		assertEquals("动画 582 sinpro", i.getStringExtra("title") + " " + i.getStringExtra("cid") + " " + i.getStringExtra("type"));
		main.findViewById(R.id.channel_7).performClick();
		webActivity web = next(main, webActivity.class);
		// Channel 7 opens the web activity instead of a list; the shadow WebView records the URL
		// it was asked to load.
		assertEquals("http://www.kidsvideo.example/tuwen/baby/", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
	}

	@Test
	public void categoryListPagesOnScrollAndOpensAVideo() {
		MainActivity main = startApp();
		main.findViewById(R.id.tabChannel).performClick();
		waitFor(() -> main.findViewById(R.id.channel_1) != null);
		main.findViewById(R.id.channel_1).performClick();
		MoreVideoActivity more = next(main, MoreVideoActivity.class);
		GridView g = more.findViewById(R.id.morevideos);
		waitFor(() -> count(g) == 10);
		// Selecting position 9, the last of the first ten, triggers the next page, taking the
		// count from 10 to 16.
		g.setSelection(9);
		waitFor(() -> count(g) == 16);
		// Position 12 lies on the second page, so the tap proves appended items open the player
		// too.
		g.performItemClick(g, 12, 12);
		Intent i = shadowOf(more).getNextStartedActivity();
		assertEquals(vid(g, 12), i.getStringExtra("vid_key"));
	}

	@Test
	public void homeMoreListReportsAFailedLoadAndPagesItsSectionAfterAFailedPage() {
		// root holds the real address for restoring; dead is the address this test treats as
		// unreachable.
		String root = httpData.rootUrl, dead = "http://127.0.0.1:1/";
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MoreVideoActivity.class).putExtra("title", "儿童歌曲")
				.putExtra("way", "NEW3367").putExtra("cid", "3367").putExtra("type", "home");
		try {
			// With the first page failing, the screen must show the failure toast, and the
			// following assertion checks the loading dialog was dismissed rather than left up.
			httpData.rootUrl = dead;
			Robolectric.buildActivity(MoreVideoActivity.class, i).setup();
			waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			httpData.rootUrl = root;
			MoreVideoActivity more = Robolectric.buildActivity(MoreVideoActivity.class, i).setup().get();
			GridView g = more.findViewById(R.id.morevideos);
			waitFor(() -> count(g) == 10);
			// With the server unreachable again, reaching the bottom tries page two; the more
			// footer hiding shows the failed page ended its loading state.
			httpData.rootUrl = dead;
			g.setSelection(9);
			waitFor(() -> more.findViewById(R.id.more).getVisibility() != View.VISIBLE);
			// After restoring, scrolling away and back fires the page load again, and reaching 16
			// shows the next page still loads after the failed attempt.
			httpData.rootUrl = root;
			g.setSelection(0);
			g.setSelection(9);
			waitFor(() -> count(g) == 16);
			// the next page is the section's too: its tiles name the uploader as the first page's do, not the tag
			assertFalse(((Videoinfo) g.getAdapter().getItem(12)).getTitle().startsWith("儿童歌曲:"));
		} finally {
			// rootUrl is static and shared with every other test, so it is restored even when an
			// assertion above throws.
			httpData.rootUrl = root;
		}
	}

	@Test
	public void searchShowsMatchesPagesOnAndKeepsTheKeyword() {
		MainActivity main = startApp();
		main.findViewById(R.id.searchBtn).performClick();
		SearchVideoActivity search = next(main, SearchVideoActivity.class);
		GridView hot = search.findViewById(R.id.hotg);
		// The hot keyword grid fills on its own with 6 entries before any search.
		waitFor(() -> count(hot) == 6);
		((AutoCompleteTextView) search.findViewById(R.id.searchText)).setText("儿童");
		Button go = search.findViewById(R.id.goSearchBtn);
		go.performClick();
		GridView g = search.findViewById(R.id.gridvideo);
		// A search page holds 15 results; selecting the last one, position 14, loads a second page
		// for 30 in all.
		waitFor(() -> count(g) == 15);
		g.setSelection(14);
		waitFor(() -> count(g) == 30);
		// Finishing and reopening the search screen shows the keyword survived as a history entry.
		search.finish();
		main.findViewById(R.id.searchBtn).performClick();
		SearchVideoActivity again = next(main, SearchVideoActivity.class);
		GridView his = again.findViewById(R.id.hisg), g2 = again.findViewById(R.id.gridvideo);
		assertTrue(shows(his, "儿童"));
		// Tapping history entry 0 runs that search again, giving the same 15 first-page results.
		his.performItemClick(his, 0, 0);
		waitFor(() -> count(g2) == 15);
		g2.performItemClick(g2, 3, 3);
		assertEquals(vid(g2, 3), shadowOf(again).getNextStartedActivity().getStringExtra("vid_key"));
	}

	@Test
	public void searchWithBlankUnmatchedAndHotKeywords() {
		MainActivity main = startApp();
		main.findViewById(R.id.searchBtn).performClick();
		SearchVideoActivity search = next(main, SearchVideoActivity.class);
		AutoCompleteTextView text = search.findViewById(R.id.searchText);
		Button go = search.findViewById(R.id.goSearchBtn);
		GridView g = search.findViewById(R.id.gridvideo);
		// With the box empty the button carries the cancel label, and pressing it leaves the hot
		// and history panel up and the results grid hidden.
		assertEquals("取消", go.getText().toString());
		go.performClick();
		assertEquals(View.VISIBLE, search.findViewById(R.id.hot_his).getVisibility());
		assertEquals(View.GONE, g.getVisibility());

		// Two spaces switch the button to its search label; the search still returns 15 results,
		// yet the searchHis preference stays empty, so a blank keyword is searched but not saved.
		text.setText("  ");
		assertEquals("搜索", go.getText().toString());
		go.performClick();
		waitFor(() -> count(g) == 15);
		assertEquals("", search.getSharedPreferences("his_select4baby", 0).getString("searchHis", ""));

		// An unmatched keyword hides the grid and shows the no-data text with the keyword
		// inserted.
		text.setText("没有这个");
		go.performClick();
		waitFor(() -> shows(search.findViewById(R.id.nulldata), "暂时无关于没有这个的视频"));
		assertEquals(View.GONE, g.getVisibility());

		GridView hot = search.findViewById(R.id.hotg);
		waitFor(() -> count(hot) > 0);
		// Tapping a hot keyword copies the item's "text" map entry into the box and shows its
		// results.
		hot.performItemClick(hot, 0, 0);
		waitFor(() -> count(g) > 0 && g.getVisibility() == View.VISIBLE);
		assertEquals(((java.util.Map<?, ?>) hot.getAdapter().getItem(0)).get("text"), text.getText().toString());
	}

	@Test
	public void webPageShowsHtmlWithItsTitleAndGoesBack() {
		// A webStr extra makes the activity load the given HTML as data instead of a URL.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), webActivity.class).putExtra("webStr", "<p>报名须知</p>");
		webActivity web = Robolectric.buildActivity(webActivity.class, i).setup().get();
		WebView view = web.findViewById(R.id.web_view);
		assertEquals("<p>报名须知</p>", shadowOf(view).getLastLoadDataWithBaseURL().data);
		// Robolectric's WebView loads no pages, so the title callback is invoked by hand to check
		// that the title view follows it.
		shadowOf(view).getWebChromeClient().onReceivedTitle(view, "活动详情");
		assertTrue(shows(web.findViewById(R.id.web_title), "活动详情"));
		// The back button finishes the activity.
		web.findViewById(R.id.web_back).performClick();
		assertTrue(web.isFinishing());
	}
}
