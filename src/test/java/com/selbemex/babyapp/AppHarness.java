package com.selbemex.babyapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.net.UserService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as the launcher does, against the replacement server of stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

	@BeforeClass
	public static void startServer() {
		backend.StubServer.start();
	}

	/** Lets the main looper and the clock run until cond holds (at most about 15 s). */
	public static void waitFor(BooleanSupplier cond) {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue("timed out", cond.getAsBoolean());
	}

	/** Steps run while the app's API address points at a closed port. */
	public interface Steps {
		void run() throws Exception;
	}

	/** Runs steps with the API unreachable, then gives the app its address back. */
	public static void withServerDown(Steps steps) throws Exception {
		String root = UserService.getRootUrl();
		UserService.setRootUrl("http://127.0.0.1:1");
		try {
			steps.run();
		} finally {
			UserService.setRootUrl(root);
		}
	}

	/** Starts the activity that `from` started last. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertTrue(next[0].getComponent().getClassName(), next[0].getComponent().getClassName().equals(type.getName()));
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	/** Launches the app from splashActivity (first launch: taps the start button) into MainActivity. */
	public static MainActivity startApp() {
		splashActivity splash = Robolectric.buildActivity(splashActivity.class).setup().get();
		splash.findViewById(R.id.startBtn).performClick();
		// A stored login is published without its name at first; user/info brings the profile.
		Commdata app = (Commdata) splash.getApplication();
		waitFor(() -> app.getCurrentUser() == null || Stringcommon.isNotblank(app.getCurrentUser().getName()));
		return next(splash, MainActivity.class);
	}

	/** Logs in with UserService.login and keeps the login as LoginActivity does. */
	public static Userinfo login(String account, String pwd) {
		Userinfo user = UserService.login(account, pwd);
		((Commdata) RuntimeEnvironment.getApplication()).setUser(user);
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo4baby", 0).edit().putString("userHead", user.getHead())
				.putString("uid", user.getId()).commit();
		return user;
	}

	/** Whether a visible view under v shows this text. */
	public static boolean shows(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
