/*
 * Covers the event page, the video-choice screen used to enter videos, and the messages screens,
 * mixing taps on real views with direct UserService and httpData calls that fetch the same data,
 * so screen values are compared with server values. Popups are read through the application
 * shadow's latest PopupWindow, so each popup() call sees whatever popup opened last and asserts it
 * is showing. Tests that need a user either log in through login or set an empty Userinfo on
 * Commdata. openEvent reaches event 501 through the home tab's third tile, while event builds
 * partyActivity straight from a pid_key extra.
 */
package com.selbemex.babyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selbemex.Common.Commdata;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.DataModel.bean.VideosLooked;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;
import com.selbemex.view.adapter.NesAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PartyNewsTest extends AppHarness {

	/** Opens event 501 from its tile in the home tab, as a user does. */
	private static partyActivity openEvent() {
		MainActivity main = startApp();
		LinearLayout rows = main.findViewById(R.id.dataline);
		// Row 0's position 2 is the event tile; the click passes a null view with position and id
		// 2.
		waitFor(() -> rows.getChildCount() > 0);
		((GridView) rows.getChildAt(0).findViewById(R.id.daylist)).performItemClick(null, 2, 2);
		return next(main, partyActivity.class);
	}

	private static partyActivity event(String id) {
		return Robolectric.buildActivity(partyActivity.class, new Intent().putExtra("pid_key", id)).setup().get();
	}

	private static View popup() {
		// Only the most recent popup is returned, and the assertion catches one that has already
		// been dismissed.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w.isShowing());
		return w.getContentView();
	}

	/**
	 * The View and Activity overloads both read a TextView's text as a String.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/** Chooses the grid's first video that is not in an event yet and returns it. */
	private static Videoinfo chooseFirstFreeVideo(Video_shenheActivity choice) {
		// A non-empty title marks a video already entered in an event, so the loop skips those; at
		// least one item with an empty title must exist for the loop to stop inside the list.
		GridView grid = choice.findViewById(R.id.shenheList);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		int i = 0;
		while (((Videoinfo) grid.getAdapter().getItem(i)).getTitle().length() > 0) {
			i++;
		}
		grid.performItemClick(null, i, i);
		return (Videoinfo) grid.getAdapter().getItem(i);
	}

	/** Chooses the grid's first video that is not in an event yet and adds the chosen ones. */
	private static Videoinfo addFirstFreeVideo(Video_shenheActivity choice) {
		// On success the add button finishes the choice activity, so finishing is the signal that
		// the add went through.
		Videoinfo chosen = chooseFirstFreeVideo(choice);
		choice.findViewById(R.id.addBtn).performClick();
		waitFor(choice::isFinishing);
		return chosen;
	}

	@Test
	public void eventPageShowsDetailsCommentsAndFullText() throws Exception {
		// Event info and the total comment count are fetched directly so the screen can be
		// compared with server values.
		JSONObject info = httpData.getPartyInfo("501", "").getJSONObject("body");
		String comments = UserService.videoComments(6000, "1", "10", "501", "")[0].getTotalCount();
		partyActivity party = openEvent();
		waitFor(() -> text(party, R.id.titleName).equals("亲子舞蹈大赛"));
		assertEquals("舞蹈", text(party, R.id.typeTxt));
		assertEquals("杭州", text(party, R.id.localTxt));
		assertEquals(info.getString("teamCount"), text(party, R.id.peopleTxt));
		// %tY.%<tm.%<td prints year.month.day, with %< reusing the previous argument, so begin and
		// end give text of the form YYYY.MM.DD-YYYY.MM.DD.
		assertEquals(String.format("%tY.%<tm.%<td-%tY.%<tm.%<td", info.getLong("begin"), info.getLong("end")), text(party, R.id.timeTxt));
		assertEquals("带上宝宝一起跳舞，上传作品即可参赛。优秀作品将获得奖品。", text(party, R.id.infoTxt));
		assertTrue(shows(party.findViewById(R.id.joinstate), "我要参加"));
		waitFor(() -> text(party, R.id.chatCount).equals("共" + comments + "条"));
		assertTrue(((ListView) party.findViewById(R.id.pingluns)).getAdapter().getCount() > 0);

		// showMore hands the full text to the web screen as HTML whose title element is the event
		// name.
		party.findViewById(R.id.showMore).performClick();
		String web = shadowOf(party).getNextStartedActivity().getStringExtra("webStr");
		assertTrue(web, web.contains("<title>亲子舞蹈大赛</title>") && web.contains("<p>优秀作品将获得奖品。</p>"));

		View head = party.findViewById(R.id.headImg);
		// showhead(true) hides the head image; showhead(false) brings it back, and the check waits
		// until no animation is left on it.
		party.showhead(true);
		waitFor(() -> head.getVisibility() == View.GONE);
		party.showhead(false);
		waitFor(() -> head.getVisibility() == View.VISIBLE && head.getAnimation() == null);
	}

	@Test
	public void eventPopupsListParticipantsAndVideosShareAndInlineCommentBox() {
		login("13800000001", "123456");
		partyActivity party = event("501");
		waitFor(() -> text(party, R.id.titleName).length() > 0);
		party.findViewById(R.id.personBtn).performClick();
		View fs = popup();
		// The participants popup title starts with the same count shown in peopleTxt.
		waitFor(() -> text(fs, R.id.wtb_title).startsWith("参与者（共" + text(party, R.id.peopleTxt)));
		party.findViewById(R.id.videoBtn).performClick();
		View sp = popup();
		waitFor(() -> text(sp, R.id.wtb_title).startsWith("视频（共"));
		ListView videos = sp.findViewById(R.id.wtb_list);
		// Tapping the first video in the popup plays that video's id.
		videos.performItemClick(null, 0, 0);
		Intent play = shadowOf(party).getNextStartedActivity();
		assertEquals(playerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(((Videoinfo) videos.getAdapter().getItem(0)).getVideoid(), play.getStringExtra("vid_key"));

		// Share board item 3 reports success through a toast naming the share target.
		party.findViewById(R.id.shareBtn).performClick();
		AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
		board.getListView().performItemClick(null, 3, 3);
		assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());

		// The inline comment bar stays hidden until commitBtnLong is tapped; after sending, the
		// open button is visible again and the comment appears in the list.
		View bar = party.findViewById(R.id.titleBar), open = party.findViewById(R.id.commitBtnLong);
		assertEquals(View.GONE, bar.getVisibility());
		open.performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		type(party, R.id.ping, "inline comment i9");
		party.findViewById(R.id.pingbtn).performClick();
		assertEquals(View.VISIBLE, open.getVisibility());
		waitFor(() -> shows(party.findViewById(R.id.pingluns), "inline comment i9"));
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signingUpOpensVideoChoiceAndAddedVideoShowsInEvent() {
		login("13800000002", "123456");
		partyActivity party = openEvent();
		waitFor(() -> text(party, R.id.titleName).length() > 0);
		// Signing up asks for confirmation first; confirming opens the video choice and switches
		// joinstate to its add-videos label.
		party.findViewById(R.id.bmline).performClick();
		assertTrue(shows(popup(), "确定报名该活动吗?"));
		popup().findViewById(R.id.sbtnok).performClick();
		Video_shenheActivity choice = next(party, Video_shenheActivity.class);
		assertTrue(shows(party.findViewById(R.id.joinstate), "添加作品"));
		Videoinfo v = addFirstFreeVideo(choice);
		// The video just added must appear in the event's video popup, matched by its name.
		party.findViewById(R.id.videoBtn).performClick();
		View list = popup();
		waitFor(() -> shows(list, v.getVideoName()));
	}

	@Test
	public void signedUpUserAddsMoreVideosButNotOnesAlreadyInEvent() {
		Userinfo me = login("13800000001", "123456");
		// Signing up through the service before the page opens means the page starts in the
		// signed-up state.
		UserService.baoming("501", me.getHead());
		partyActivity party = event("501");
		waitFor(() -> shows(party.findViewById(R.id.joinstate), "添加作品"));
		party.findViewById(R.id.bmline).performClick();
		assertTrue(shows(popup(), "确定要向该活动添加视频吗?"));
		popup().findViewById(R.id.sbtnok).performClick();
		Video_shenheActivity choice = next(party, Video_shenheActivity.class);
		GridView grid = choice.findViewById(R.id.shenheList);
		waitFor(() -> grid.getAdapter().getCount() > 0);
		// Pressing add with nothing chosen only shows a toast and keeps the screen open.
		choice.findViewById(R.id.addBtn).performClick();
		assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());
		Videoinfo added = addFirstFreeVideo(choice);
		// Page size 100 is taken as enough to include every video in the event.
		VideosLooked inEvent = UserService.videoBypart("501", "1", "100");
		assertTrue(inEvent.getRecords().stream().anyMatch(x -> x.getVideoid().equals(added.getVideoid())));

		// A second choice screen for the same event marks the added video with the joined title
		// and refuses to select it.
		Video_shenheActivity again = Robolectric.buildActivity(Video_shenheActivity.class,
				new Intent().putExtra("fid", "501").putExtra("type", "party")).setup().get();
		GridView grid2 = again.findViewById(R.id.shenheList);
		waitFor(() -> grid2.getAdapter().getCount() > 0);
		int i = 0;
		// The loop relies on the added video being in this grid.
		while (!((Videoinfo) grid2.getAdapter().getItem(i)).getVideoid().equals(added.getVideoid())) {
			i++;
		}
		assertEquals("已参加", ((Videoinfo) grid2.getAdapter().getItem(i)).getTitle());
		grid2.performItemClick(null, i, i);
		assertEquals("该视频已参加活动", ShadowToast.getTextOfLatestToast());
		again.findViewById(R.id.addBtn).performClick();
		assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggingInFromEventPageLetsCommentFromPopupAndSignUp() {
		partyActivity party = openEvent();
		waitFor(() -> text(party, R.id.titleName).length() > 0);
		party.findViewById(R.id.bmline).performClick();
		assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(party).getNextStartedActivity().getComponent().getClassName());
		party.findViewById(R.id.commitBtn).performClick();
		View pl = popup();
		waitFor(() -> text(pl, R.id.wtb_title).startsWith("评论（共"));
		((EditText) pl.findViewById(R.id.wtb_ping)).setText("popup comment i9");
		pl.findViewById(R.id.wtb_send).performClick();
		LoginActivity login = next(party, LoginActivity.class);
		type(login, R.id.username_login, "13800000001");
		type(login, R.id.pwd_login, "123456");
		login.findViewById(R.id.btnlogin).performClick();
		waitFor(login::isFinishing);
		pl.findViewById(R.id.wtb_send).performClick();
		waitFor(() -> shows(pl, "popup comment i9"));
		party.findViewById(R.id.bmline).performClick();
		assertTrue(shows(popup(), "确定"));
	}

	@Test
	public void aSignUpReportedByBroadcastOffersAddingVideos() {
		((Commdata) RuntimeEnvironment.getApplication()).setUser(new Userinfo());
		// An empty Userinfo is enough for the page to offer signing up.
		partyActivity party = event("501");
		waitFor(() -> shows(party.findViewById(R.id.joinstate), "我要参加"));
		// A baoming broadcast with data "1" switches the open page to its signed-up state.
		party.sendBroadcast(new Intent("baoming").putExtra("data", "1"));
		waitFor(() -> shows(party.findViewById(R.id.joinstate), "添加作品"));
		party.findViewById(R.id.bmline).performClick();
		assertTrue(shows(popup(), "确定要向该活动添加视频吗?"));
	}

	@Test
	public void signUpIsOfferedOnlyWhileEnrollingAndARefusalIsReported() {
		((Commdata) RuntimeEnvironment.getApplication()).setUser(new Userinfo());
		((Commdata) RuntimeEnvironment.getApplication()).getCurrentUser().setHead("stale-passport");
		// The stale head is meant to make the later sign-up for event 501 be refused.
		partyActivity early = event("502");
		waitFor(() -> shows(early.findViewById(R.id.joinstate), "活动未开始"));
		assertEquals(View.GONE, early.findViewById(R.id.joinimg).getVisibility());
		// For event 502 there are no participants or videos, so both buttons only toast.
		early.findViewById(R.id.personBtn).performClick();
		assertEquals("暂无该活动的参与者", ShadowToast.getTextOfLatestToast());
		early.findViewById(R.id.videoBtn).performClick();
		assertEquals("暂无相关视频", ShadowToast.getTextOfLatestToast());
		// The latest popup being unchanged shows that tapping sign-up opened nothing for an event
		// not yet started.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		early.findViewById(R.id.bmline).performClick();
		assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		partyActivity ended = event("503");
		waitFor(() -> shows(ended.findViewById(R.id.joinstate), "活动已结束"));

		// On 501 the confirmation is shown, but the stale head gets the sign-up refused.
		partyActivity party = event("501");
		waitFor(() -> text(party, R.id.titleName).length() > 0);
		party.findViewById(R.id.bmline).performClick();
		popup().findViewById(R.id.sbtnok).performClick();
		// The refusal popup replaces the confirmation; joinstate stays at its sign-up label and no
		// activity is started.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertTrue(shows(popup(), "对不起，报名失败"));
		assertTrue(shows(party.findViewById(R.id.joinstate), "我要参加"));
		assertEquals(null, shadowOf(party).getNextStartedActivity());
		// btnok dismisses the refusal popup.
		popup().findViewById(R.id.btnok).performClick();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void addingVideosToAnEventNotSignedUpForIsReportedAsFailed() {
		login("13800000001", "123456");
		// Both the "party" type and an empty type are tried against event 502, which this user has
		// not signed up for.
		for (String type : new String[] { "party", "" }) {
			Video_shenheActivity choice = Robolectric.buildActivity(Video_shenheActivity.class,
					new Intent().putExtra("fid", "502").putExtra("type", type)).setup().get();
			chooseFirstFreeVideo(choice);
			// The toast count is taken first so the wait detects a new toast rather than an older
			// identical one.
			int shown = ShadowToast.shownToastCount();
			choice.findViewById(R.id.addBtn).performClick();
			waitFor(() -> ShadowToast.shownToastCount() > shown);
			assertEquals("添加失败", ShadowToast.getTextOfLatestToast());
		}
	}

	/**
	 * Down at y 50, moves to 120 and then 700, and up at 700: a 650 pixel downward drag over 150
	 * ms, enough to pass the refresh threshold.
	 */
	private static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 120, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 700, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 700, 0));
	}

	@Test
	public void messagesTabListsGroupsAGroupShowsItsMessagesAndPullRefreshes() {
		Userinfo me = login("13800000001", "123456");
		// Groups are fetched directly; the five name slots show records 0 to 4 in order.
		VideosLooked groups = UserService.getnewgroups(me.getHead());
		MainActivity main = startApp();
		main.findViewById(R.id.tabNews).performClick();
		waitFor(() -> text(main, R.id.sptext).equals("视频"));
		// The wait for sptext to read its group name means the groups have loaded.
		int[] names = { R.id.sptext, R.id.pltext, R.id.shtext, R.id.xttext, R.id.teamText };
		for (int i = 0; i < names.length; i++) {
			assertEquals(groups.getRecords().get(i).getVideoName(), text(main, names[i]));
		}
		// Record 3's clicknum is the unread count for numinfo4, hidden when it is "0" and shown
		// otherwise.
		String unread = groups.getRecords().get(3).getClicknum();
		assertEquals(unread.equals("0") ? View.GONE : View.VISIBLE, main.findViewById(R.id.numinfo4).getVisibility());
		assertEquals(unread, text(main, R.id.numinfo4));

		main.findViewById(R.id.xtx).performClick();
		NewsInfoActivity info = next(main, NewsInfoActivity.class);
		assertEquals("系统", text(info, R.id.nameText));
		ListView list = info.findViewById(R.id.newsList);
		waitFor(() -> list.getAdapter().getCount() > 1);
		// The item at the first visible position is the one behind child view 0, whose videotext
		// is tapped below.
		Videoinfo n = (Videoinfo) list.getItemAtPosition(list.getFirstVisiblePosition());
		assertEquals("欢迎来到宝宝视频", n.getContent());
		list.getChildAt(0).findViewById(R.id.videotext).performClick();
		Intent open = shadowOf(info).getNextStartedActivity();
		assertEquals(playerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(n.getIsok(), open.getStringExtra("vid_key"));

		// Pulling down refreshes the groups; numinfo4 is hidden afterwards and the header returns
		// to its idle text.
		pull(main.findViewById(R.id.refreline));
		waitFor(() -> main.findViewById(R.id.numinfo4).getVisibility() == View.GONE);
		assertTrue(shows(main.findViewById(R.id.refreline), "下拉刷新"));
	}

	@Test
	public void newsListIgnoresASlotTappedBeforeItsGroupsLoad() throws Exception {
		// With the server down no groups are loaded, so tapping a slot must neither start anything
		// nor finish the screen.
		withServerDown(() -> {
			NewsItemActivity news = Robolectric.buildActivity(NewsItemActivity.class).setup().get();
			news.findViewById(R.id.spbz).performClick();
			assertEquals(null, shadowOf(news).getNextStartedActivity());
			assertFalse(news.isFinishing());
		});
	}

	@Test
	public void deletingAMessageRemovesItOnTheServer() {
		Userinfo me = login("13800000001", "123456");
		NewsInfoActivity info = Robolectric.buildActivity(NewsInfoActivity.class,
				new Intent().putExtra("type", "1").putExtra("name", "视频")).setup().get();
		ListView list = info.findViewById(R.id.newsList);
		waitFor(() -> list.getAdapter().getCount() > 1);
		// The message count before deleting is read at page size 100 to compare with the count
		// after.
		int before = UserService.getnewBygroupid(me.getHead(), "1", "1", "100").getRecords().size();
		// Edit mode shows the checkboxes; delete with nothing checked only toasts.
		info.findViewById(R.id.editBtn).performClick();
		info.findViewById(R.id.delBtn).performClick();
		assertEquals("请选择要删除的消息", ShadowToast.getTextOfLatestToast());
		waitFor(() -> list.getChildAt(0).findViewById(R.id.cbCheckBox).getVisibility() == View.VISIBLE);
		Videoinfo gone = (Videoinfo) list.getItemAtPosition(list.getFirstVisiblePosition());
		// Checking the first row and deleting must remove exactly that message on the server,
		// leaving one fewer record and no record with its id.
		list.getChildAt(0).findViewById(R.id.cbCheckBox).performClick();
		info.findViewById(R.id.delBtn).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		VideosLooked after = UserService.getnewBygroupid(me.getHead(), "1", "1", "100");
		assertEquals(before - 1, after.getRecords().size());
		assertFalse(after.getRecords().stream().anyMatch(x -> x.getId().equals(gone.getId())));
		assertEquals(View.GONE, info.findViewById(R.id.delBtn).getVisibility());
	}

	@Test
	public void checkedMessagesFollowTheirItems() {
		// The adapter is built over the list first and items are added to the same list
		// afterwards, so the adapter sees ids 7, 8 and 9.
		List<Videoinfo> news = new ArrayList<Videoinfo>();
		NesAdapter a = new NesAdapter(RuntimeEnvironment.getApplication(), news, null, "news", null);
		for (String id : new String[] { "7", "8", "9" }) {
			Videoinfo v = new Videoinfo();
			v.setId(id);
			news.add(v);
		}
		assertEquals("", a.getchecked());
		// Position 2 holds id 9; after removing position 0 it sits at position 1, and getchecked
		// still returns "9", so the check moved with the item, while nothing checked gives "".
		a.getCheckMap().put(2, true);
		a.remove(0);
		assertEquals("9", a.getchecked());
	}
}
