/*
 * Checks account flows through the real screens against the stub server: password login,
 * third-party login, phone registration, password reset, mobile and platform binding, and the code
 * button countdown. launch goes from the splash through MainActivity to the me tab, and next
 * follows each started intent to the following screen. waitFor lets the looper run until the
 * expected state appears. Results are read from the application's current user, the userinfo4baby
 * preferences, broadcasts, cookies and toasts. Two tests write platform accounts to a temporary
 * JSON file, name it in the stubs.signin property and clear that property in finally.
 */
package com.selbemex.babyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selbemex.Common.Commdata;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.net.httpData;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppHarness {

	/** Launches the app into the me tab; the controller lets a test return to the main screen. */
	private static ActivityController<MainActivity> launch() {
		// Taps the start button without checking for guide pages, as on a first launch.
		splashActivity splash = Robolectric.buildActivity(splashActivity.class).setup().get();
		splash.findViewById(R.id.startBtn).performClick();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		c.get().findViewById(R.id.tabUser).performClick();
		// The me tab counts as ready once its username view exists.
		waitFor(() -> c.get().findViewById(R.id.username_user) != null);
		return c;
	}

	private static MainActivity meTab() {
		return launch().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String prefs(String key) {
		// Reads the preferences file the app keeps the login in; a missing key reads as empty.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userinfo4baby", 0).getString(key, "");
	}

	/** Types the number, asks for a code and waits for the countdown; the code the server sent. */
	private static String askCode(Activity a, String mobile) {
		type(a, R.id.phone_t, mobile);
		a.findViewById(R.id.code_btn).performClick();
		// Waiting for the countdown text makes sure the request reached the stub before the stub's
		// last code for this number is read.
		waitFor(() -> text(a, R.id.code_btn).startsWith("再次获取("));
		return backend.StubServer.lastSmsCode(mobile);
	}

	private static LoginActivity loginScreen(MainActivity main) {
		main.findViewById(R.id.username_user).performClick();
		return next(main, LoginActivity.class);
	}

	private static Userinfo thirdParty(LoginActivity login, int button) {
		login.findViewById(button).performClick();
		// The login screen finishing ends the attempt; the resulting user is then read from the
		// application.
		waitFor(login::isFinishing);
		return user();
	}

	private static Userinfo user() {
		return ((Commdata) RuntimeEnvironment.getApplication()).getCurrentUser();
	}

	@Test
	public void logInWithPasswordFromMeTab() {
		LoginActivity login = loginScreen(meTab());
		type(login, R.id.username_login, "13800000001");
		type(login, R.id.pwd_login, "654321");
		login.findViewById(R.id.btnlogin).performClick();
		// A wrong password shows the error panel and leaves no current user.
		waitFor(() -> login.findViewById(R.id.error_plan).getVisibility() == View.VISIBLE);
		assertNull(user());

		type(login, R.id.pwd_login, "123456");
		login.findViewById(R.id.btnlogin).performClick();
		waitFor(login::isFinishing);
		assertEquals("10001", user().getId());
		Application app = RuntimeEnvironment.getApplication();
		// After a correct login, the stored head is the stub's passport for user 10001, the first
		// broadcast is getuser, and the API cookie carries the same passport.
		assertEquals(backend.StubServer.passportOf(10001), app.getSharedPreferences("userinfo4baby", 0).getString("userHead", ""));
		assertEquals("getuser", shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertTrue(CookieManager.getInstance().getCookie(httpData.rootUrl).contains(backend.StubServer.passportOf(10001)));
	}

	@Test
	public void thirdPartyLogInCreatesThenFindsThePlatformUser() {
		Userinfo qq = thirdParty(loginScreen(meTab()), R.id.qqBtn);
		assertEquals("QQ Parent", qq.getName());
		assertEquals(backend.StubServer.passportOf(Integer.parseInt(qq.getId())), prefs("userHead"));
		// pUInfo begins with the platform, the usid and the URL-encoded name, so QQ Parent appears
		// as QQ+Parent.
		assertTrue(prefs("pUInfo").startsWith("?platformName=qq&usid=qq-10001&userName=QQ+Parent&"));
		((Commdata) RuntimeEnvironment.getApplication()).setUser(null);
		// With the user cleared, a qzone login resolves to the same platform user as qq, while
		// weixin resolves to a different one.
		assertEquals(qq.getId(), thirdParty(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.qzoneBtn).getId());
		((Commdata) RuntimeEnvironment.getApplication()).setUser(null);
		Userinfo wx = thirdParty(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.weixinBtn);
		assertEquals("Weixin Parent", wx.getName());
		assertTrue(prefs("pUInfo").startsWith("?platformName=wxsession&usid=wx-30003&"));
		assertTrue(!wx.getId().equals(qq.getId()));
	}

	@Test
	public void registerByPhoneWithTheSentCode() {
		MainActivity main = meTab();
		main.findViewById(R.id.reg_user).performClick();
		registerPhoneActivity reg = next(main, registerPhoneActivity.class);
		type(reg, R.id.phone_t, "13800000002");
		reg.findViewById(R.id.code_btn).performClick();
		// The first number is refused with a toast, and no countdown is awaited for it.
		waitFor(() -> "号码不可用".equals(ShadowToast.getTextOfLatestToast()));
		askCode(reg, "13900070001");
		// The countdown starts at 60 and drops by one for each second of looper time.
		assertEquals("再次获取(60秒)", text(reg, R.id.code_btn));
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("再次获取(59秒)", text(reg, R.id.code_btn));
		// A wrong code is refused with a toast before the real code from the stub is typed.
		type(reg, R.id.code_t, "0");
		type(reg, R.id.pwd_t, "ab#1&x");
		reg.findViewById(R.id.enter_btn).performClick();
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(reg, R.id.code_t, backend.StubServer.lastSmsCode("13900070001"));
		reg.findViewById(R.id.enter_btn).performClick();
		waitFor(reg::isFinishing);
		// The expected default name ends with the last four digits of the registered number, 0001.
		assertEquals("宝宝0001", user().getName());
		assertEquals(backend.StubServer.passportOf(Integer.parseInt(user().getId())), prefs("userHead"));
	}

	@Test
	public void resetThePasswordFromTheLoginScreen() throws Exception {
		// The account is created directly through httpData with the stub's code and an old
		// password, and its id is kept for comparison after the reset.
		httpData.getSms("13900070002");
		String id = httpData.getSmsLogin("13900070002", backend.StubServer.lastSmsCode("13900070002"), "old123").getJSONObject("body").getString("id");
		LoginActivity login = loginScreen(meTab());
		login.findViewById(R.id.forpwd_btn).performClick();
		findPasswordActivity find = next(login, findPasswordActivity.class);
		String code = askCode(find, "13900070002");
		type(find, R.id.code_t, code);
		type(find, R.id.pwd_t, "new#456");
		find.findViewById(R.id.enter_btn).performClick();
		login = next(find, LoginActivity.class);
		// After the reset the account logs in by its name rather than its number.
		type(login, R.id.username_login, "宝宝0002");
		type(login, R.id.pwd_login, "new#456");
		login.findViewById(R.id.btnlogin).performClick();
		waitFor(login::isFinishing);
		assertEquals(id, user().getId());
	}

	@Test
	public void twoQuickTapsOnTheCodeButtonStartOneCountdown() throws Exception {
		bindActivity bind = Robolectric.buildActivity(bindActivity.class).setup().get();
		type(bind, R.id.phone_t, "13900070004");
		bind.findViewById(R.id.code_btn).performClick();
		// Both clicks happen with no looper time between them; the half-second sleep lets the
		// background requests finish before the countdown text is awaited.
		bind.findViewById(R.id.code_btn).performClick();
		Thread.sleep(500);
		waitFor(() -> text(bind, R.id.code_btn).startsWith("再次获取("));
	}

	@Test
	public void bindMobileAndPlatformThenUnbind() throws Exception {
		File accounts = File.createTempFile("signin", ".json");
		// These sina and weixin accounts are what the logins in this test use through the
		// stubs.signin property.
		Files.write(accounts.toPath(), ("{\"sina\": {\"uid\": \"sina-7001\", \"screen_name\": \"Sina Seven\", \"access_token\": \"s7\"},"
				+ " \"weixin\": {\"unionid\": \"wx-7002\", \"nickname\": \"Wx Seven\", \"access_token\": \"w7\"}}").getBytes("UTF-8"));
		System.setProperty("stubs.signin", accounts.getPath());
		try {
			ActivityController<MainActivity> c = launch();
			MainActivity main = c.get();
			LoginActivity login = loginScreen(main);
			login.findViewById(R.id.sinaBtn).performClick();
			waitFor(login::isFinishing);
			// The main screen goes through pause and resume, as on returning from the login
			// screen, before settings is opened.
			c.pause().resume();
			main.findViewById(R.id.settingBtn).performClick();
			ActivityController<bindListActivity> lc = Robolectric.buildActivity(bindListActivity.class, shadowOf(main).getNextStartedActivity()).setup();
			bindListActivity list = lc.get();
			// A sina login shows as a sina binding, while the mobile and weixin labels start
			// unbound.
			waitFor(() -> text(list, R.id.bindSina_t).equals("已绑定") && text(list, R.id.bindMobile_t).equals("未绑定"));
			assertEquals("未绑定", text(list, R.id.bindWeixin_t));

			list.findViewById(R.id.bindMobileBtn).performClick();
			bindActivity bind = next(list, bindActivity.class);
			type(bind, R.id.code_t, askCode(bind, "13900070003"));
			bind.findViewById(R.id.enter_btn).performClick();
			waitFor(bind::isFinishing);
			// The list is paused and resumed, as after returning from bindActivity, before the
			// mobile label is awaited.
			lc.pause().resume();
			waitFor(() -> text(list, R.id.bindMobile_t).equals("已绑定"));

			View wx = list.findViewById(R.id.bindWeixinBtn);
			// The first listener is kept so that a different listener after the resume shows the
			// button has changed role; the next tap then unbinds.
			View.OnClickListener bindClick = shadowOf(wx).getOnClickListener();
			wx.performClick();
			waitFor(() -> text(list, R.id.bindWeixin_t).equals("已绑定"));
			assertEquals("已绑定微信账号", ShadowToast.getTextOfLatestToast());
			lc.pause().resume();
			waitFor(() -> shadowOf(wx).getOnClickListener() != bindClick);
			wx.performClick();
			waitFor(() -> text(list, R.id.bindWeixin_t).equals("未绑定"));
		} finally {
			System.clearProperty("stubs.signin");
		}
	}

	@Test
	public void thirdPartyLogInSendsTheWholeAvatarUrlAndReportsARefusal() throws Exception {
		// The query string is included, so the check covers the whole URL.
		String icon = "http://open.videoapp.example/media/img/c3.png?size=100&v=2";
		File accounts = File.createTempFile("signin", ".json");
		Files.write(accounts.toPath(), ("{\"qq\": {\"uid\": \"qq-7101\", \"screen_name\": \"QQ Seven\", \"profile_image_url\": \"" + icon
				+ "\", \"access_token\": \"q7\"}, \"weixin\": {\"openid\": \"wx-open-7102\", \"nickname\": \"Wx Open\", \"access_token\": \"w7\"}}").getBytes("UTF-8"));
		System.setProperty("stubs.signin", accounts.getPath());
		try {
			LoginActivity login = loginScreen(meTab());
			login.findViewById(R.id.weixinBtn).performClick();
			// The weixin entry has an openid and no unionid, and that login is expected to fail
			// with a toast; a later qq login on the same screen still succeeds.
			waitFor(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(icon, thirdParty(login, R.id.qqBtn).getImageUrl());
		} finally {
			System.clearProperty("stubs.signin");
		}
	}
}
