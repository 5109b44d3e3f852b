/*
 * Robolectric tests that drive the video player screens end to end and check both the visible page
 * and the data that httpData and UserService return. Most tests reach a player by launching the
 * app and tapping a home tile, or the live button, with openTile and play, then wait for the
 * PLVideoTextureView to report playback. They then work the controls, likes, favourites, follows,
 * comments, sharing and touch gestures. A @Before step marks Wi-Fi as connected, so only the
 * mobile-data test sees the network prompt. Tests that log in on an open page pause and resume its
 * controller before expecting logged-in behaviour.
 */
package com.selbemex.babyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.DataModel.bean.VideosLooked;
import com.selbemex.net.ImageLoaderig;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;
import com.selbemex.values.dimens;
import com.selbemex.view.MyScrollView;
import com.selbemex.view.adapter.CommentAdapter;
import com.selbemex.view.videoPreViewByText;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class PlayerTest extends AppHarness {

	/**
	 * Runs before every test. It registers a connected Wi-Fi network on the shadow
	 * ConnectivityManager, and mobileDataPlaysOnlyWhenTheSettingAllowsIt later replaces it with a
	 * disconnected one.
	 */
	@Before
	public void wifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Launches the app and taps the home tile of this id; returns the screen it opens, as a controller. */
	private static <T extends Activity> ActivityController<T> openTile(String id, Class<T> type) {
		MainActivity main = startApp();
		LinearLayout lines = main.findViewById(R.id.dataline);
		// Lambdas may capture only effectively final locals, so one-element arrays carry the
		// matching grid and position out of the wait condition.
		GridView[] grid = new GridView[1];
		int[] at = new int[1];
		// Scans every row's day grid until an item with the wanted video id appears, so the
		// condition keeps returning false until the rows are filled.
		waitFor(() -> {
			for (int i = 0; i < lines.getChildCount(); i++) {
				GridView g = lines.getChildAt(i).findViewById(R.id.daylist);
				// The null checks skip rows that have no daylist grid or whose adapter is not set
				// yet, instead of throwing while the page is still filling.
				for (int k = 0; g != null && g.getAdapter() != null && k < g.getAdapter().getCount(); k++) {
					if (id.equals(((Videoinfo) g.getAdapter().getItem(k)).getVideoid())) {
						grid[0] = g;
						at[0] = k;
						return true;
					}
				}
			}
			return false;
		});
		// Clicks by position only: the view is null, and the position doubles as the item id.
		grid[0].performItemClick(null, at[0], at[0]);
		// getNextStartedActivity removes the intent from the shadow's queue, so later checks on
		// main will not see it again.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		// Builds a fresh controller from the captured intent, so the new screen gets the same
		// extras, and runs it through setup to the resumed state.
		return Robolectric.buildActivity(type, next).setup();
	}

	/**
	 * Opens the tile, then returns only once the player view reports playing, so callers can
	 * assume playback has begun.
	 */
	private static playerActivity play(String id) {
		playerActivity p = openTile(id, playerActivity.class).get();
		PLVideoTextureView v = p.findViewById(R.id.PLVideoView);
		waitFor(() -> v.isPlaying());
		return p;
	}

	/** Lets the page run for a second, as a user would wait for it to settle. */
	private static void settle() {
		long t = SystemClock.uptimeMillis();
		waitFor(() -> SystemClock.uptimeMillis() - t >= 1000);
	}

	private static int icon(Activity a, int id) {
		// getCreatedFromResId gives the resource id the drawable was built from, which lets tests
		// compare an icon against R.drawable constants.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean toasted(String text) {
		// Checks only the most recent toast, so an expected toast that a later one replaced will
		// not match.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void openingAVideoPlaysItsStreamAndMovesOnAtTheEnd() {
		playerActivity p = play("1004");
		PLVideoTextureView v = p.findViewById(R.id.PLVideoView);
		// The duration is 9000 ms, which the total-time label shows as 00:09.
		assertEquals(9000, v.getDuration());
		assertEquals("00:09", text(p, R.id.totleTimeTv));
		waitFor(() -> text(p, R.id.username).equals("美术李老师"));
		assertEquals("洗手舞 第1集", text(p, R.id.nameText));
		waitFor(() -> text(p, R.id.curTimeTv).equals("00:02"));
		p.findViewById(R.id.stopBtnSmall).performClick();
		assertFalse(v.isPlaying());
		long at = v.getCurrentPosition();
		// A condition that is already true gives pending work a turn without waiting, and the
		// position must stay where the pause left it.
		waitFor(() -> true);
		assertEquals(at, v.getCurrentPosition());
		p.findViewById(R.id.playBtnSmall).performClick();
		assertTrue(v.isPlaying());
		SeekBar bar = p.findViewById(R.id.seekBar);
		// The assertion below reads progress as a percentage: 90% of the 9000 ms duration is 8100
		// ms, the least position the seek may reach.
		bar.setProgress(90);
		p.onStopTrackingTouch(bar);
		assertTrue(v.getCurrentPosition() >= 8100);
		// The related list is nested: the first child of the outer resultPlan holds an inner view
		// with the same id, and the inner one holds the entries.
		LinearLayout related = ((ViewGroup) p.findViewById(R.id.resultPlan)).getChildAt(0).findViewById(R.id.resultPlan);
		waitFor(() -> related.getChildCount() > 0);
		// The first related entry's vid is taken before moving on, because the player is expected
		// to open that video once playback ends.
		String nextVid = ((videoPreViewByText) related.getChildAt(0)).getVid();
		playerActivity nextPage = next(p, playerActivity.class);
		assertTrue(p.isFinishing());
		// The next player receives the video id through the vid_key extra.
		assertEquals(nextVid, nextPage.getIntent().getStringExtra("vid_key"));
	}

	@Test
	public void likeAndFavouriteReachTheServerFavouriteAsksForLoginFirst() throws Exception {
		ActivityController<playerActivity> c = openTile("1004", playerActivity.class);
		playerActivity p = c.get();
		// Tapping favourite while logged out must raise a dialog, and its positive button leads to
		// LoginActivity instead of storing anything.
		p.findViewById(R.id.collect_Btn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
		assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

		Userinfo me = login("13800000002", "123456");
		// The like count is read from the server before the page reloads, so the expected label is
		// whatever count the server holds now.
		int digg = httpData.PlayerInfo("1004").getJSONObject("body").getJSONObject("count").getInt("digg");
		// Pausing and resuming lets the already-open page run its resume path after the login.
		c.pause().resume();
		waitFor(() -> text(p, R.id.zant).equals(digg + "个赞"));
		// Lets the page finish loading before the like, so the click is not raced by the page's
		// own refresh of the icons.
		settle();
		p.findViewById(R.id.zan_Btn).performClick();
		// The like icon must switch to its _cur drawable, and the label must rise by exactly one.
		waitFor(() -> icon(p, R.id.zanBtn) == R.drawable.btn_bfy_zan_cur);
		assertEquals((digg + 1) + "个赞", text(p, R.id.zant));
		p.findViewById(R.id.collect_Btn).performClick();
		waitFor(() -> icon(p, R.id.collectBtn) == R.drawable.btn_bfy_shouc_cur);
		// getvideostate is asked with the logged-in head, and both the digg and store flags must
		// be set.
		Videoinfo state = UserService.getvideostate("1004", me.getHead());
		assertTrue(state.getDigg() && state.getIsstore());
		// A second like must be refused with a toast and must leave the server count at digg + 1,
		// not digg + 2.
		p.findViewById(R.id.zan_Btn).performClick();
		assertTrue(toasted("您已经点过赞了"));
		assertEquals(digg + 1, httpData.PlayerInfo("1004").getJSONObject("body").getJSONObject("count").getInt("digg"));
	}

	@Test
	public void followAndUnfollowTheUploader() throws Exception {
		Userinfo me = login("13800000002", "123456");
		playerActivity p = openTile("1004", playerActivity.class).get();
		View follow = p.findViewById(R.id.followBtn);
		waitFor(() -> follow.getVisibility() == View.VISIBLE);
		// Reads the starting follow state from the server, so the test works whichever state the
		// account begins in.
		boolean was = httpData.getIsAttentionInfo(me.getHead(), "10004").getJSONObject("body").getInt("attention") == 1;
		// Two passes flip the state and then flip it back. For example, if was starts false, the
		// first pass follows and the second unfollows, so the account ends as it began.
		for (int i = 0; i < 2; i++, was = !was) {
			assertEquals(was ? "已订阅" : "订阅", text(p, R.id.gzText));
			follow.performClick();
			// When the account already follows, the first tap only opens followPlan, and
			// unFollowBtn confirms the unfollow.
			if (was) {
				assertEquals(View.VISIBLE, p.findViewById(R.id.followPlan).getVisibility());
				p.findViewById(R.id.unFollowBtn).performClick();
			}
			String want = was ? "订阅" : "已订阅";
			waitFor(() -> text(p, R.id.gzText).equals(want));
			// The server's attention flag must agree with the new label: 1 after following, 0
			// after unfollowing.
			assertEquals(was ? 0 : 1, httpData.getIsAttentionInfo(me.getHead(), "10004").getJSONObject("body").getInt("attention"));
		}
	}

	@Test
	public void commentsListPagePostAndLikeOnce() throws Exception {
		Userinfo me = login("13800000002", "123456");
		// The total comes from the server's first page of ten, so the header check below follows
		// whatever count the server holds.
		int total = Integer.parseInt(UserService.videoComments(1000, "1", "10", "1001", me.getHead())[0].getTotalCount());
		playerActivity p = play("1001");
		View chat = p.chatFm.getView();
		waitFor(() -> ((TextView) chat.findViewById(R.id.chatCount)).getText().toString().equals("共" + total + "条"));
		ListView list = chat.findViewById(R.id.pingluns);
		// The first load shows exactly one page of ten comments.
		assertEquals(10, list.getAdapter().getCount());
		MyScrollView scroll = p.findViewById(R.id.scrollViewplayer);
		// Scrolling far past the end reaches the bottom and must load the second page, which makes
		// twenty rows.
		scroll.scrollTo(0, 100000);
		waitFor(() -> list.getAdapter().getCount() == 20);

		EditText ping = chat.findViewById(R.id.ping);
		ping.setText("宝宝跳得真好");
		chat.findViewById(R.id.pingbtn).performClick();
		waitFor(() -> toasted("评论成功"));
		assertEquals((total + 1) + "条评论", text(p, R.id.commitCount));
		waitFor(() -> ((TextView) chat.findViewById(R.id.chatCount)).getText().toString().equals("共" + (total + 1) + "条"));
		// A new comment is placed at the top of the list, at position 0.
		assertEquals("宝宝跳得真好", ((Videoinfo) list.getAdapter().getItem(0)).getContent());

		// After the post, the comment that was first sits at position 1.
		Videoinfo first = (Videoinfo) list.getAdapter().getItem(1);
		int support = Integer.parseInt(first.getSupport());
		// A row bound from a null convertView is enough to test the click. The support check below
		// reads the same Videoinfo bean, so the click must update that bean in place.
		View row = list.getAdapter().getView(1, null, list);
		row.findViewById(R.id.dianline).performClick();
		assertEquals("" + (support + 1), first.getSupport());
		// A second click on the same row must be refused with a toast instead of counting again.
		row.findViewById(R.id.dianline).performClick();
		assertTrue(toasted("您已经赞过此条评论了"));
		// Gives the like request time to finish before the server is queried again.
		settle();
		Videoinfo server = UserService.videoComments(1000, "1", "10", "1001", me.getHead())[0].getRecords().get(1);
		assertEquals("" + (support + 1), server.getSupport());
		assertEquals("true", server.getUpstate());
	}

	@Test
	public void recycledCommentRowHidesTheHotIcon() {
		VideosLooked[] c = UserService.videoComments(1000, "1", "10", "1001", "");
		// The adapter gets the first record of the second returned group and then the first record
		// of the first group. Row 0 shows the hot icon; reusing that row as convertView for
		// position 1 must hide it again.
		CommentAdapter a = new CommentAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(c[1].getRecords().get(0), c[0].getRecords().get(0)), null);
		ListView list = new ListView(RuntimeEnvironment.getApplication());
		View row = a.getView(0, null, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.hotIco).getVisibility());
		assertEquals(View.GONE, a.getView(1, row, list).findViewById(R.id.hotIco).getVisibility());
	}

	@Test
	public void shareAnswersThroughItsListener() {
		playerActivity p = play("1004");
		p.findViewById(R.id.share_Btn).performClick();
		// The share dialog's first item must reach the share listener, which reports success for
		// that platform in a toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(toasted("SINA 分享成功啦"));
	}

	@Test
	public void livePlayerPlaysItsLinkAndListsLiveComments() {
		// The live player's comment count is read for video 1002 with a different first argument
		// than the recorded videos use.
		int total = Integer.parseInt(UserService.videoComments(6000, "1", "10", "1002", "")[0].getTotalCount());
		MainActivity main = startApp();
		LinearLayout live = main.findViewById(R.id.liveBtnSpace);
		// Waits for the live button area to be filled before tapping it; an empty area would start
		// nothing.
		waitFor(() -> live.getChildCount() > 0);
		live.performClick();
		playerLiveActivity p = next(main, playerLiveActivity.class);
		PLVideoTextureView v = p.findViewById(R.id.PLVideoView);
		waitFor(() -> v.isPlaying());
		// The live stream reports a 20000 ms duration.
		assertEquals(20000, v.getDuration());
		View chat = p.chatFm.getView();
		waitFor(() -> ((TextView) chat.findViewById(R.id.chatCount)).getText().toString().equals("共" + total + "条"));
		assertEquals(10, ((ListView) chat.findViewById(R.id.pingluns)).getAdapter().getCount());
	}

	@Test
	public void commentWindowListsPagesAndPostsOnceLoggedIn() {
		int total = Integer.parseInt(UserService.videoComments(1000, "1", "10", "1001", "")[0].getTotalCount());
		ActivityController<playerActivity> c = openTile("1001", playerActivity.class);
		playerActivity p = c.get();
		p.findViewById(R.id.commitBtn).performClick();
		// The comment window is a PopupWindow, found through the application shadow's latest
		// popup.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView list = pop.findViewById(R.id.wtb_list);
		waitFor(() -> ((TextView) pop.findViewById(R.id.wtb_title)).getText().toString().equals("评论（共" + total + "条）"));
		// Selecting the tenth row, the last of the first page, must load the next page and bring
		// the list to twenty.
		list.setSelection(9);
		waitFor(() -> list.getAdapter().getCount() == 20);
		((EditText) pop.findViewById(R.id.wtb_ping)).setText("好看");
		pop.findViewById(R.id.wtb_send).performClick();
		// Sending while logged out must open LoginActivity instead of posting.
		assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

		login("13800000002", "123456");
		c.pause().resume();
		waitFor(() -> text(p, R.id.commitCount).equals(total + "条评论"));
		p.findViewById(R.id.commitBtn).performClick();
		// A new window is fetched after reopening, because the latest popup is now the one the
		// second tap created.
		View pop2 = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((EditText) pop2.findViewById(R.id.wtb_ping)).setText("好看");
		pop2.findViewById(R.id.wtb_send).performClick();
		// The window title and the page counter must both show total + 1 after the post.
		waitFor(() -> ((TextView) pop2.findViewById(R.id.wtb_title)).getText().toString().equals("评论（共" + (total + 1) + "条）"));
		assertEquals((total + 1) + "条评论", text(p, R.id.commitCount));
	}

	@Test
	public void inlineCommentsAskForLoginThenForText() {
		ActivityController<playerActivity> c = openTile("1004", playerActivity.class);
		playerActivity p = c.get();
		View chat = p.chatFm.getView();
		ListView list = chat.findViewById(R.id.pingluns);
		waitFor(() -> list.getAdapter() != null);
		// Liking a comment row while logged out must only toast a refusal.
		list.getAdapter().getView(0, null, list).findViewById(R.id.dianline).performClick();
		assertTrue(toasted("您未登录,不能赞此评论"));
		((EditText) chat.findViewById(R.id.ping)).setText("好看");
		chat.findViewById(R.id.pingbtn).performClick();
		// Posting while logged out toasts and also starts LoginActivity.
		assertTrue(toasted("此功能需要登录，您还未登录！"));
		assertEquals(LoginActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());

		login("13800000002", "123456");
		c.pause().resume();
		((EditText) chat.findViewById(R.id.ping)).setText("");
		chat.findViewById(R.id.pingbtn).performClick();
		assertTrue(toasted("请输入评论信息"));
	}

	@Test
	public void lockIgnoresControlsRepeatReplaysFullScreenTurnsAndSlideSetsVolume() {
		playerActivity p = play("1004");
		PLVideoTextureView v = p.findViewById(R.id.PLVideoView);
		// While locked, the stop button must not pause playback. The second tap on the lock button
		// releases it.
		p.findViewById(R.id.screenLockBtn).performClick();
		p.findViewById(R.id.stopBtnSmall).performClick();
		assertTrue(v.isPlaying());
		p.findViewById(R.id.screenLockBtn).performClick();

		// With repeat on, a seek to 95% (8550 ms of 9000) must wrap back to an earlier position
		// instead of ending, and no next player may start.
		p.findViewById(R.id.repeatBtn).performClick();
		SeekBar bar = p.findViewById(R.id.seekBar);
		bar.setProgress(95);
		p.onStopTrackingTouch(bar);
		waitFor(() -> v.getCurrentPosition() < 8550);
		assertTrue(v.isPlaying());
		assertEquals(null, shadowOf(p).getNextStartedActivity());

		p.findViewById(R.id.fullBtn).performClick();
		// The full-screen button asks for landscape orientation.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());

		AudioManager am = (AudioManager) p.getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		View plan = p.findViewById(R.id.playerPlan);
		// The gesture runs along the right edge, five pixels in from the screen width that dimens
		// holds, where a vertical slide changes the volume.
		float x = dimens.curWidth - 5;
		long t = SystemClock.uptimeMillis();
		plan.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
		// Ten moves of 20 px each carry the finger 200 px upward, from y 400 to y 200, which must
		// raise the music volume from 0 to 2.
		for (int i = 1; i <= 10; i++) {
			plan.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 400 - i * 20, 0));
		}
		assertEquals(2, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(View.VISIBLE, p.findViewById(R.id.soundCtrl).getVisibility());
		// Lifting the finger must hide the volume overlay again.
		plan.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 200, 0));
		assertEquals(View.GONE, p.findViewById(R.id.soundCtrl).getVisibility());
	}

	@Test
	public void mobileDataPlaysOnlyWhenTheSettingAllowsIt() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Replaces the @Before Wi-Fi state with a disconnected one, so the player sees no Wi-Fi.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		playerActivity p = openTile("1004", playerActivity.class).get();
		// With the default setting, opening the player without Wi-Fi must only toast and not play.
		assertTrue(toasted("您的当前设置仅允许在wifi环境下观看视频"));
		// Writing notOnlyWifi = 1 to SelbemexBabySetting allows mobile playback, and the big play
		// button must then start the stream.
		p.getSharedPreferences("SelbemexBabySetting", 0).edit().putInt("notOnlyWifi", 1).commit();
		p.findViewById(R.id.playBtnBig).performClick();
		PLVideoTextureView v = p.findViewById(R.id.PLVideoView);
		waitFor(() -> v.isPlaying());
	}

	@Test
	public void leavingThePlayerGivesTheScreenLockBack() throws Exception {
		ActivityController<playerActivity> c = openTile("1004", playerActivity.class);
		PLVideoTextureView v = c.get().findViewById(R.id.PLVideoView);
		waitFor(() -> v.isPlaying());
		ContentResolver cr = c.get().getContentResolver();
		// While the player runs, the lock_pattern_autolock system setting is 0. Pausing the screen
		// must set it back to 1.
		assertEquals(0, Settings.System.getInt(cr, "lock_pattern_autolock"));
		c.pause();
		assertEquals(1, Settings.System.getInt(cr, "lock_pattern_autolock"));
	}

	@Test
	public void failedCommentPageEndsItsLoadingAndPagingGoesOn() throws Exception {
		playerActivity p = openTile("1001", playerActivity.class).get();
		ListView list = p.chatFm.getView().findViewById(R.id.pingluns);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		// Lets the first page finish before paging, so the next scroll asks only for page two.
		settle();
		MyScrollView scroll = p.findViewById(R.id.scrollViewplayer);
		// While the server is down, the bottom scroll adds one loading footer. A failed load must
		// remove it, or paging would stay blocked.
		withServerDown(() -> {
			scroll.scrollTo(0, 100000);
			assertEquals(1, list.getFooterViewsCount());
			waitFor(() -> list.getFooterViewsCount() == 0);
		});
		// After the server is back, scrolling away and back to the bottom must ask for page two
		// again.
		scroll.scrollTo(0, 0);
		scroll.scrollTo(0, 100000);
		waitFor(() -> list.getAdapter().getCount() == 20);
		// Item 10, the first row of the new page, must be the server's first record of page two.
		assertEquals(UserService.videoComments(1000, "2", "10", "1001", "")[0].getRecords().get(0).getVideoid(),
				((Videoinfo) list.getAdapter().getItem(10)).getVideoid());
	}

	@Test
	public void aReusedRowImageKeepsItsLatestUrlWhenAnEarlierLoadEndsLater() {
		ImageLoaderig loader = new ImageLoaderig(RuntimeEnvironment.getApplication());
		ImageView warm = new ImageView(RuntimeEnvironment.getApplication()), row = new ImageView(RuntimeEnvironment.getApplication());
		// The second URL gets a nanoTime suffix, so it is never in the memory cache and its load
		// ends after the cached one is shown.
		String cached = "http://open.videoapp.example/media/img/c1.png", late = "http://open.videoapp.example/media/img/c2.png?row=" + System.nanoTime();
		loader.DisplayImage(cached, warm, false);
		waitFor(() -> warm.getDrawable() != null);
		// The row first asks for the slow image and then for the cached one, as a recycled list
		// row would.
		loader.DisplayImage(late, row, false);
		loader.DisplayImage(cached, row, false);
		// Waits until the slow image has been stored in the memory cache, which means its load has
		// finished.
		waitFor(() -> !MemoryCacheUtils.findCachedBitmapsForImageUri(late, ImageLoader.getInstance().getMemoryCache()).isEmpty());
		settle();
		// The row must still show the cached bitmap, the same one the warm view shows, and not the
		// one from the load that ended later.
		assertSame(((BitmapDrawable) warm.getDrawable()).getBitmap(), ((BitmapDrawable) row.getDrawable()).getBitmap());
	}
}
