/*
 * Robolectric tests for the account pages: the Me tab, profile and check-in forms, another user's
 * page, video upload and the my-videos manager. Most tests register a fresh account through the
 * SMS flow with newUser, each with its own number, so likes, follows and uploads from one test do
 * not show up in another. Gallery, camera and crop screens are answered with answer, which hands a
 * result back to the asking activity. Results are checked both on screen and through httpData and
 * UserService. The @Before step reports external storage as mounted before each test.
 */
package com.selbemex.babyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.selbemex.DataModel.bean.MessageInfo;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.DataModel.bean.Videoinfo;
import com.selbemex.DataModel.idWall;
import com.selbemex.babyapp.config.deviceInfo;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;
import com.selbemex.view.adapter.HeadImagehAdapter;
import com.selbemex.view.adapter.SearchTypeAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class UserPagesTest extends AppHarness {

	@Before
	public void sdCardMounted() {
		// Makes code that checks the storage state see it as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Registers a fresh account by SMS (as registerPhoneActivity does) and logs in with it. */
	private static Userinfo newUser(String mobile) {
		// Requests an SMS code, reads back the code the stub server recorded for this number,
		// completes registration with a password, and logs in with it.
		httpData.getSms(mobile);
		httpData.getSmsLogin(mobile, backend.StubServer.lastSmsCode(mobile), "123456");
		return login(mobile, "123456");
	}

	private static JSONObject profile(Userinfo u) {
		// optJSONObject gives null when the reply has no body, so callers' opt lookups would then
		// fail on null.
		return httpData.getUserInfo(u.getHead(), u.getId()).optJSONObject("body");
	}

	private static PopupWindow popup() {
		PopupWindow[] p = new PopupWindow[1];
		// The assignment inside the condition stores each popup it looks at, and the wait ends
		// only when the latest popup is showing.
		waitFor(() -> (p[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && p[0].isShowing());
		return p[0];
	}

	/** Answers the activity started last for a result, as the picker or the crop screen would. */
	private static void answer(Activity a, String action, Intent result) {
		// Takes the oldest pending for-result start off the shadow's queue and checks its action
		// before answering, so a wrong picker fails here.
		IntentForResult f = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(action, f.intent.getAction());
		// receiveResult delivers RESULT_OK with the given intent to the activity's
		// onActivityResult.
		shadowOf(a).receiveResult(f.intent, Activity.RESULT_OK, result);
	}

	private static Intent cropped(int w, int h) {
		// The crop result carries a w by h ARGB_8888 bitmap in the data extra.
		return new Intent().putExtra("data", Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
	}

	/** Returns to a, paused while another screen was on top. */
	private static void backTo(Activity a) {
		// Pausing and then resuming through instrumentation runs the activity's onResume, as
		// returning from another screen would.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
	}

	private static MainActivity meTab() {
		MainActivity main = startApp();
		// Waits for name_user so callers see the Me tab after its layout is in place.
		main.findViewById(R.id.tabUser).performClick();
		waitFor(() -> main.findViewById(R.id.name_user) != null);
		return main;
	}

	@Test
	public void editingMyProfileSavesNameAndAvatarAndShowsThemOnMeTab() {
		Userinfo u = newUser("13900000801");
		String oldAvatar = profile(u).optString("imageUrl");
		MainActivity main = meTab();
		main.findViewById(R.id.userImg).performClick();
		Person_CenterActivity pc = next(main, Person_CenterActivity.class);
		waitFor(() -> ((TextView) pc.findViewById(R.id.telephone)).getText().toString().equals("13900000801"));

		((EditText) pc.findViewById(R.id.nichengtext)).setText("小米妈妈");
		((EditText) pc.findViewById(R.id.realname)).setText("李梅");
		pc.findViewById(R.id.imageurl).performClick();
		popup().getContentView().findViewById(R.id.pick_usepic).performClick();
		// The gallery answer comes first, and the page then asks for a crop, which is answered
		// with a 150 by 150 bitmap.
		answer(pc, Intent.ACTION_PICK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = cropped(150, 150);
		answer(pc, "com.android.camera.action.CROP", crop);
		pc.findViewById(R.id.exit).performClick();

		// Saving is done when the form finishes and the server's avatar URL has changed from the
		// old one.
		waitFor(() -> pc.isFinishing() && !profile(u).optString("imageUrl").equals(oldAvatar));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("小米妈妈", profile(u).optString("name"));
		assertTrue(profile(u).optString("imageUrl").contains("/media/up/"));
		backTo(main);
		waitFor(() -> shows(main.findViewById(R.id.pageHead), "小米妈妈"));
		// The Me tab's avatar must be the very bitmap the crop returned.
		assertSame(crop.getParcelableExtra("data"), ((BitmapDrawable) ((ImageView) main.findViewById(R.id.userImg)).getDrawable()).getBitmap());
	}

	@Test
	public void coverFromCameraIsCroppedAndUploaded() throws Exception {
		Userinfo u = newUser("13900000802");
		MainActivity main = meTab();
		main.findViewById(R.id.chageimg).performClick();
		popup().getContentView().findViewById(R.id.take_usepic).performClick();
		// Creates an empty fengmian.jpg under cacheRoot, because the camera answer carries no data
		// and the page goes on to crop that file.
		new FileOutputStream(new File(deviceInfo.cacheRoot, "fengmian.jpg")).close();
		answer(main, "android.media.action.IMAGE_CAPTURE", new Intent());
		answer(main, "com.android.camera.action.CROP", cropped(480, 240));
		// The cover is an uploaded file once its URL contains /media/up/.
		waitFor(() -> profile(u).optString("cover").contains("/media/up/"));
	}

	private static boolean following(Userinfo me, String id) {
		return httpData.getIsAttentionInfo(me.getHead(), id).optJSONObject("body").optInt("attention") == 1;
	}

	private static int rows(ListView l) {
		// Loading footers are not counted, and an unset adapter counts as zero rows.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getFooterViewsCount();
	}

	@Test
	public void usersPageListsVideosFollowingAndFansFollowsThemAndBlocksThem() {
		Userinfo me = newUser("13900000803");
		MainActivity main = startApp();
		main.openPersonal("10003");
		personalPage page = next(main, personalPage.class);
		ListView list = page.findViewById(R.id.datas);
		// The first page of this user's videos has six rows.
		waitFor(() -> shows(page.findViewById(R.id.pageHead), "小星星合唱团") && rows(list) == 6);
		// Selecting the sixth row, the last one, must load the next six.
		list.setSelection(5);
		waitFor(() -> rows(list) == 12);

		page.findViewById(R.id.publicBtn).performClick();
		waitFor(() -> rows(list) == 6 && shows(list, "朵朵"));
		page.findViewById(R.id.fansBtn).performClick();
		waitFor(() -> rows(list) == 6 && list.getChildCount() > 0 && shows(list, "主人很懒"));
		// Reads the first fan's id from the list, checks that the account does not follow it yet,
		// and follows it from the row's own button.
		String fan = ((Videoinfo) list.getItemAtPosition(0)).getId();
		assertFalse(following(me, fan));
		list.getChildAt(0).findViewById(R.id.guanzhul).performClick();
		waitFor(() -> following(me, fan));

		page.findViewById(R.id.gzBtn).performClick();
		waitFor(() -> ((TextView) page.findViewById(R.id.gzBtn)).getText().toString().equals("已关注"));
		assertTrue(following(me, "10003"));

		page.findViewById(R.id.moreBtn).performClick();
		// Blocking hides the action buttons and stores the id. idWall is reloaded from the same
		// preferences before checkId, so the check reads what was saved.
		page.findViewById(R.id.pbBtn).performClick();
		assertEquals("24小时内您不会再看到他的动态消息！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, page.findViewById(R.id.btnPlan).getVisibility());
		idWall.init(page.getSharedPreferences("SelbemexBabySetting", 0));
		assertTrue(idWall.checkId("10003"));
	}

	@Test
	public void uploadedVideoShowsInMyVideos() throws Exception {
		newUser("13900000804");
		MainActivity main = meTab();
		main.findViewById(R.id.chuanline).performClick();
		UploadvideoActivity up = next(main, UploadvideoActivity.class);
		up.findViewById(R.id.selectVideo).performClick();
		popup().getContentView().findViewById(R.id.pick_usepic).performClick();
		File f = new File(deviceInfo.cacheRoot, "dance.mp4");
		try (FileOutputStream o = new FileOutputStream(f)) {
			// Writes 20000 zero bytes so the picked file is not empty.
			o.write(new byte[20000]);
		}
		answer(up, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(f)));
		((EditText) up.findViewById(R.id.videoTitle)).setText("宝宝的第一支舞");
		up.findViewById(R.id.upBtn).performClick();
		// The upload asks for confirmation in a popup first, and a successful upload closes the
		// page.
		popup().getContentView().findViewById(R.id.change_usepic).performClick();
		waitFor(up::isFinishing);
		assertEquals("视频上传成功", ShadowToast.getTextOfLatestToast());

		main.findViewById(R.id.myvideo).performClick();
		VideosManageActivity vm = next(main, VideosManageActivity.class);
		waitFor(() -> shows(vm.findViewById(R.id.manageList), "宝宝的第一支舞"));
	}

	private static String started(Activity from) {
		// Turns the short class name into a bare one. For example, .LoginActivity becomes
		// LoginActivity; every dot is removed.
		return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName().replace(".", "");
	}

	private static String title(String vid) {
		return httpData.PlayerInfo(vid).optJSONObject("body").optString("title");
	}

	@Test
	public void myVideosListsHistoryAndFavouritesDeletesAndPlays() {
		Userinfo u = newUser("13900000805");
		// Seeds a history entry at 40% and a favourite on the server, and the first tab must show
		// its empty text.
		UserService.addlookedvideo("1006", u.getHead(), "40");
		UserService.collect("1005", u.getHead());
		MainActivity main = meTab();
		main.findViewById(R.id.myvideo).performClick();
		VideosManageActivity vm = next(main, VideosManageActivity.class);
		GridView tabs = vm.findViewById(R.id.manageTabs), list = vm.findViewById(R.id.manageList);
		waitFor(() -> vm.findViewById(R.id.emptyText).getVisibility() == View.VISIBLE);

		// The second tab lists history and must show the stored watch percentage.
		tabs.performItemClick(tabs.getChildAt(1), 1, 1);
		waitFor(() -> shows(list, title("1006")) && shows(list, "观看至40%"));
		// A long press asks for confirmation. After deleting, the list is empty and lookedvideos
		// returns null.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && list.getCount() == 0);
		assertEquals(null, UserService.lookedvideos("1", "10", u.getHead()));

		// The third tab lists favourites, and tapping a row starts the player with that video's id
		// in vid_key.
		tabs.performItemClick(tabs.getChildAt(2), 2, 2);
		waitFor(() -> shows(list, title("1005")));
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent play = shadowOf(vm).getNextStartedActivity();
		assertEquals(playerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("1005", play.getStringExtra("vid_key"));
	}

	@Test
	public void myVideosLoadsTheNextPageOnScroll() {
		Userinfo u = login("13800000001", "123456");
		// Uses an existing account and reads its favourite count, so the second page is expected
		// only up to that total: min(total, 20).
		int total = Integer.parseInt(UserService.mycollect("1", "10", u.getHead()).getTotalCount());
		VideosManageActivity vm = Robolectric.buildActivity(VideosManageActivity.class).setup().get();
		GridView tabs = vm.findViewById(R.id.manageTabs), list = vm.findViewById(R.id.manageList);
		tabs.performItemClick(tabs.getChildAt(2), 2, 2);
		waitFor(() -> list.getCount() == 10);
		// Selecting the tenth row, the last of the first page, must load the next one.
		list.setSelection(9);
		waitFor(() -> list.getCount() == Math.min(total, 20));
	}

	@Test
	public void meTabAsksLoginWhenLoggedOutAndOpensItsEntriesWhenLoggedIn() {
		MainActivity main = meTab();
		// Logged out, the header offers registration, and the video and upload entries toast and
		// send the user to LoginActivity.
		assertTrue(shows(main.findViewById(R.id.pageHead), "注册"));
		main.findViewById(R.id.myvideo).performClick();
		assertEquals("此功能需要登录，您还未登录！", ShadowToast.getTextOfLatestToast());
		assertEquals("LoginActivity", started(main));
		main.findViewById(R.id.chuanline).performClick();
		assertEquals("您还未登录！", ShadowToast.getTextOfLatestToast());
		assertEquals("LoginActivity", started(main));
		main.findViewById(R.id.reg_user).performClick();
		assertEquals("registerPhoneActivity", started(main));
		main.findViewById(R.id.suggest).performClick();
		waitFor(() -> ShadowLog.getLogsForTag("FeedbackAPI").size() == 1);
		// Feedback opened while logged out is logged under the FeedbackAPI tag with userID 0.
		assertTrue(ShadowLog.getLogsForTag("FeedbackAPI").get(0).msg.contains("\"userID\":\"0\""));

		Userinfo u = newUser("13900000806");
		// After logging in, returning to the tab must show the account's name and pass it to
		// feedback.
		backTo(main);
		waitFor(() -> shows(main.findViewById(R.id.pageHead), u.getName()));
		main.findViewById(R.id.suggest).performClick();
		waitFor(() -> ShadowLog.getLogsForTag("FeedbackAPI").size() == 2);
		assertTrue(ShadowLog.getLogsForTag("FeedbackAPI").get(1).msg.contains(u.getName()));
		main.findViewById(R.id.personBtn).performClick();
		// The personal-page entry passes the account id in the _pid extra.
		assertEquals(u.getId(), shadowOf(main).getNextStartedActivity().getStringExtra("_pid"));
		main.findViewById(R.id.meDownload).performClick();
		assertEquals("downloadActivity", started(main));
		main.findViewById(R.id.settingBtn).performClick();
		assertEquals("bindListActivity", started(main));
		main.findViewById(R.id.shareBtn).performClick();
		// The fourth share item must reach the share listener's success toast.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 3, 3);
		assertEquals("WEIXIN 分享成功啦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void profileFormChecksTheRealNameAndSavesPresetAvatarBirthdayAndGender() {
		Userinfo u = newUser("13900000807");
		Person_CenterActivity pc = Robolectric.buildActivity(Person_CenterActivity.class, new Intent().putExtra("type", "upinfo")).setup().get();
		waitFor(() -> ((TextView) pc.findViewById(R.id.telephone)).getText().toString().equals("13900000807"));
		// Saving with an empty real name must show a tip popup, which the OK button dismisses.
		pc.findViewById(R.id.exit).performClick();
		PopupWindow tip = popup();
		assertTrue(shows(tip.getContentView(), "真实姓名不能为空"));
		tip.getContentView().findViewById(R.id.btnok).performClick();
		assertFalse(tip.isShowing());

		((EditText) pc.findViewById(R.id.realname)).setText("赵六");
		((RadioButton) pc.findViewById(R.id.rbMale)).setChecked(true);
		pc.findViewById(R.id.linebir).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2020, 2, 7);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		pc.findViewById(R.id.imageurl).performClick();
		GridView presets = popup().getContentView().findViewById(R.id.headimageview);
		waitFor(() -> presets.getChildCount() > 2);
		// The third preset avatar, at index 2, is saved as the c3.png image URL.
		presets.performItemClick(presets.getChildAt(2), 2, 2);
		pc.findViewById(R.id.exit).performClick();
		waitFor(() -> pc.isFinishing() && profile(u).optString("imageUrl").endsWith("/c3.png"));
		assertEquals("2020-3-7", profile(u).optString("birth"));
		assertEquals("男", profile(u).optString("sex"));
		assertEquals("赵六", UserService.getuserinfo(u.getId(), u.getHead()).getRealname());
	}

	@Test
	public void checkInFormSavesTheRealNameAndKeepsThePhone() {
		Userinfo u = newUser("13900000810");
		// The qiandao form is opened directly by its type extra. Saving the real name must keep
		// the stored phone.
		Person_CenterActivity pc = Robolectric.buildActivity(Person_CenterActivity.class, new Intent().putExtra("type", "qiandao")).setup().get();
		waitFor(() -> ((TextView) pc.findViewById(R.id.telephone)).getText().toString().equals("13900000810"));
		((EditText) pc.findViewById(R.id.realname)).setText("钱七");
		pc.findViewById(R.id.exit).performClick();
		waitFor(pc::isFinishing);
		assertEquals("13900000810", UserService.getuserinfo(u.getId(), u.getHead()).getTelephone());
	}

	@Test
	public void usersPageOutlivesAFailedNextPage() throws Exception {
		personalPage page = Robolectric.buildActivity(personalPage.class, new Intent().putExtra("_pid", "10003")).setup().get();
		ListView list = page.findViewById(R.id.datas);
		waitFor(() -> rows(list) == 6);
		withServerDown(() -> {
			// The next-page request is made while the server is down. The instant wait lets
			// pending work run, and the sleep gives the failing request time before its footer
			// must disappear.
			list.setSelection(5);
			waitFor(() -> true);
			Thread.sleep(500);
			waitFor(() -> list.getFooterViewsCount() == 0);
		});
		// A failed page must leave the six loaded rows in place.
		assertEquals(6, rows(list));
	}

	@Test
	public void usersPageAsksLoginUnfollowsReportsAndHidesButtonsOnMyOwnPage() {
		personalPage guest = Robolectric.buildActivity(personalPage.class, new Intent().putExtra("_pid", "10004")).setup().get();
		waitFor(() -> shows(guest.findViewById(R.id.pageHead), "美术李老师"));
		// A guest tapping follow gets the login toast and is sent to LoginActivity.
		guest.findViewById(R.id.gzBtn).performClick();
		assertEquals("此功能需要登录，您还未登录！", ShadowToast.getTextOfLatestToast());
		assertEquals("LoginActivity", started(guest));

		Userinfo me = newUser("13900000808");
		// This call is expected to leave the account following 10004, so the page opens showing
		// the unfollow button.
		httpData.getAttentionInfo(me.getHead(), "10004", 0);
		personalPage page = Robolectric.buildActivity(personalPage.class, new Intent().putExtra("_pid", "10004")).setup().get();
		Button qx = page.findViewById(R.id.qxgzBtn);
		waitFor(() -> qx.getText().toString().equals("取消关注"));
		page.findViewById(R.id.moreBtn).performClick();
		// Unfollowing through the more menu must reset the button and clear the server flag.
		qx.performClick();
		waitFor(() -> qx.getText().toString().equals("关注"));
		assertFalse(following(me, "10004"));
		page.findViewById(R.id.moreBtn).performClick();
		// Choosing the second report type submits a report and confirms it in a toast.
		page.findViewById(R.id.reportBtn).performClick();
		page.findViewById(R.id.reportType2).performClick();
		waitFor(() -> "已提交举报".equals(ShadowToast.getTextOfLatestToast()));

		// On the account's own page the follow and more buttons are hidden. A fresh account has no
		// videos, so the empty view shows.
		personalPage mine = Robolectric.buildActivity(personalPage.class, new Intent().putExtra("_pid", me.getId())).setup().get();
		assertEquals(View.GONE, mine.findViewById(R.id.gzBtn).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.moreBtn).getVisibility());
		waitFor(() -> mine.findViewById(R.id.nulldata).getVisibility() == View.VISIBLE);
	}

	@Test
	public void uploadNeedsAVideoAndATitleAndReportsARefusedUpload() throws Exception {
		Userinfo u = newUser("13900000809");
		UploadvideoActivity up = Robolectric.buildActivity(UploadvideoActivity.class).setup().get();
		up.findViewById(R.id.upBtn).performClick();
		// Upload is refused first without a file and then without a title, each with its own
		// toast.
		assertEquals("请选择视频", ShadowToast.getTextOfLatestToast());
		File f = new File(up.getCacheDir(), "song.mp4");
		try (FileOutputStream o = new FileOutputStream(f)) {
			o.write(new byte[100]);
		}
		up.findViewById(R.id.selectVideo).performClick();
		popup().getContentView().findViewById(R.id.pick_usepic).performClick();
		answer(up, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(f)));
		assertTrue(shows(up.findViewById(R.id.videoFile), "song.mp4"));
		up.findViewById(R.id.upBtn).performClick();
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());

		// Replacing the head with an expired value makes the server refuse the upload. The page
		// must toast the failure, re-enable the upload button and stay open.
		u.setHead("p" + u.getId() + "-expired");
		((EditText) up.findViewById(R.id.videoTitle)).setText("儿歌");
		up.findViewById(R.id.upBtn).performClick();
		popup().getContentView().findViewById(R.id.change_usepic).performClick();
		waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(up.findViewById(R.id.upBtn).isEnabled());
		assertFalse(up.isFinishing());
	}

	@Test
	public void aSingleTabAndAnAvatarBelowTheFirstRowAreBound() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		MessageInfo tab = new MessageInfo();
		tab.setMsg("我的视频");
		View row = new SearchTypeAdapter(host, Arrays.asList(tab), null).getView(0, null, new GridView(host));
		// A single tab's text is shown with two leading spaces.
		assertEquals("  我的视频", ((TextView) row.findViewById(R.id.histext)).getText().toString());

		// Position 5 of the preset avatars lies past the first row. The test waits until the
		// placeholder drawable is replaced, which shows the image was bound there too.
		View head = new HeadImagehAdapter(host, UserService.getheads().getRecords()).getView(5, null, new GridView(host));
		host.setContentView(head);
		ImageView img = head.findViewById(R.id.headimage);
		Drawable preset = img.getDrawable();
		waitFor(() -> img.getDrawable() != preset);
	}
}
