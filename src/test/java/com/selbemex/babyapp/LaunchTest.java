/*
 * Checks splashActivity's launch paths: a first launch with three guide pages and a start button,
 * a later launch whose start image leads on to the main screen by itself and restores the saved
 * login, and a launch that shows a downloaded ad with a skip countdown. What changes between
 * launches lives in shared preferences and in the downloaded ad file, so each test writes those or
 * waits for them before building the next splash. swipe sends a horizontal down and up pair 100 ms
 * apart at y 100.
 */
package com.selbemex.babyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.selbemex.Common.Commdata;
import com.selbemex.net.streamDownLoadManager;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class LaunchTest extends AppHarness {

	/**
	 * Both events use t as their down time; only the up event's time moves 100 ms later, so the
	 * gesture reads as one short horizontal stroke.
	 */
	private static void swipe(ViewFlipper v, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void firstLaunchShowsGuidePagesAndStartOpensMain() {
		splashActivity splash = Robolectric.buildActivity(splashActivity.class).setup().get();
		ViewFlipper guide = splash.findViewById(R.id.viewFlipper);
		// A first launch builds exactly three guide pages.
		assertEquals(3, guide.getChildCount());
		// The cast chain requires page 0 to be an ImageView holding a BitmapDrawable with its
		// bitmap set.
		assertNotNull(((BitmapDrawable) ((ImageView) guide.getChildAt(0)).getDrawable()).getBitmap());
		// 400 to 100 is a 300 pixel swipe left and advances to page 1; 100 to 150 moves 50 pixels
		// and changes nothing; 100 to 400 swipes 300 pixels right and returns to page 0.
		swipe(guide, 400, 100);
		assertEquals(1, guide.getDisplayedChild());
		swipe(guide, 100, 150);
		assertEquals(1, guide.getDisplayedChild());
		swipe(guide, 100, 400);
		assertEquals(0, guide.getDisplayedChild());

		// The start button opens the main screen and finishes the splash so it does not stay on
		// the back stack.
		splash.findViewById(R.id.startBtn).performClick();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The main activity is built from the Intent the splash started, and it opens with the
		// home tab selected.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(main.findViewById(R.id.tabHome).isSelected());
	}

	@Test
	public void laterLaunchShowsStartPageEntersByItselfAndRestoresLogin() {
		Context app = RuntimeEnvironment.getApplication();
		// cameBefore set to 1 marks a returning user; commit writes synchronously, so the value is
		// in place before the splash is set up.
		app.getSharedPreferences("SelbemexBabySetting", 0).edit().putInt("cameBefore", 1).commit();
		// The saved userHead and uid are expected back on the application's current user after
		// setup.
		app.getSharedPreferences("userinfo4baby", 0).edit().putString("userHead", "p7-abc").putString("uid", "7").commit();

		splashActivity splash = Robolectric.buildActivity(splashActivity.class).setup().get();
		// A returning launch builds no guide pages and places an ImageView as the body's last
		// child.
		assertEquals(0, ((ViewFlipper) splash.findViewById(R.id.viewFlipper)).getChildCount());
		RelativeLayout body = splash.findViewById(R.id.mainBody);
		assertTrue(body.getChildAt(body.getChildCount() - 1) instanceof ImageView);
		Commdata data = (Commdata) splash.getApplication();
		assertEquals("p7-abc", data.getCurrentUser().getHead());
		assertEquals("7", data.getCurrentUser().getId());
		// Nothing starts during setup; the main screen is started only after the delay.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		// Running the main looper 500 ms forward lets the delayed entry run; it also leaves
		// playerLoop at 1.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertEquals(1, app.getSharedPreferences("SelbemexBabySetting", 0).getInt("playerLoop", 0));
	}

	@Test
	public void firstLaunchFetchesConfigAndAdNextLaunchShowsAdWithCountdown() {
		Context app = RuntimeEnvironment.getApplication();
		splashActivity first = Robolectric.buildActivity(splashActivity.class).setup().get();
		// The first launch stores the fetched rootUrl and downloads the ad to a file named by the
		// adTime value, turned into text by the "" + prefix; both are needed before the next
		// launch can show the ad.
		waitFor(() -> app.getSharedPreferences("SelbemexBabySetting", 0).getString("rootUrl", "").equals("http://open.videoapp.example/")
				&& streamDownLoadManager.isFileExists("" + app.getSharedPreferences("SelbemexBabySetting", 0).getLong("adTime", 0)));
		first.finish();

		splashActivity splash = Robolectric.buildActivity(splashActivity.class).setup().get();
		Button skip = splash.findViewById(R.id.skipBtn);
		// The skip label counts down from 2, shown once the ad is up.
		waitFor(() -> skip.getText().toString().equals("跳过 2"));
		RelativeLayout body = splash.findViewById(R.id.mainBody);
		// Tapping the ad body opens its link with ACTION_VIEW while the splash stays open.
		body.performClick();
		Intent ad = shadowOf(splash).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, ad.getAction());
		assertEquals("http://www.videosite.example/1001.html", ad.getDataString());
		// At 1 the countdown has not entered the app yet; next then waits for the main screen once
		// it runs out.
		waitFor(() -> skip.getText().toString().equals("跳过 1"));
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		next(splash, MainActivity.class);

		// skip enters at once, and the countdown does not enter a second time
		splashActivity again = Robolectric.buildActivity(splashActivity.class).setup().get();
		// A fresh splash is needed because the previous one has already entered the app.
		Button skip2 = again.findViewById(R.id.skipBtn);
		waitFor(() -> skip2.getText().toString().equals("跳过 2"));
		skip2.performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		// Running 3 seconds forward lets the countdown expire; no second Intent appears, so
		// skipping ended it.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(null, shadowOf(again).getNextStartedActivity());
	}
}
