/*
 * Drives the app from splashActivity to the activity the splash starts next, under Robolectric
 * with native graphics and against the stub server. If the guide flipper has pages, the start
 * button is tapped first. The main looper then runs in 100 ms steps until the splash has started
 * an activity, which is built from that same intent. After about three more seconds of looper and
 * real time, the visible texts of the window are printed depth first, and the decor view is drawn
 * into a bitmap that is saved as a PNG.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selbemex.babyapp.R;
import com.selbemex.babyapp.splashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (see README): runs the app from its launcher under Robolectric, prints the
 * texts of the main screen and saves a picture of it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	private static void printTexts(View v) {
		// A hidden view is skipped together with all its children, and empty texts print nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	@Test
	public void start() throws Exception {
		backend.StubServer.start();
		Activity splash = Robolectric.buildActivity(splashActivity.class).setup().get();
		if (((ViewFlipper) splash.findViewById(R.id.viewFlipper)).getChildCount() > 0) {
			System.out.println("Guide pages shown; tapping the start button.");
			splash.findViewById(R.id.startBtn).performClick();
		}
		Intent next = null;
		// At most 100 steps of 100 ms; if nothing has started by then, next stays null and the
		// build below fails.
		for (int i = 0; i < 100 && next == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			next = shadowOf(splash).getNextStartedActivity();
		}
		Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		// Looper time and real sleep are both given, so background loads can finish and post their
		// results before the screen is read.
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		View root = main.getWindow().getDecorView();
		System.out.println("Screen " + main.getClass().getSimpleName() + " shows:");
		printTexts(root);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved " + png.getAbsolutePath());
	}
}
