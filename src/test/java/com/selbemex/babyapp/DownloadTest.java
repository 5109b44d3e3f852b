/*
 * Checks download flows through the player, the download list and streamDownLoadManager against
 * the stub server. Before each test the device gets mounted storage, fixed storage figures and
 * wifi on. hold queues a blocking job on AsyncTask's serial executor, so the app's download tasks
 * wait until the matching gate opens and a test can look at a download before or during its
 * transfer. openGates releases both gates after each test. Progress is checked in three places:
 * the files on disk, the done and position columns of the downList row, and the texts shown in the
 * list.
 */
package com.selbemex.babyapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selbemex.DataModel.bean.DownLoadInfo;
import com.selbemex.DataModel.sqlHelper;
import com.selbemex.net.streamDownLoadManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

public class DownloadTest extends AppHarness {
	/**
	 * The byte length every served file in these tests is expected to have; positions and
	 * percentages are measured against it.
	 */
	private static final int SIZE = 64 * 1024;

	/**
	 * One latch per hold; once counted down, a latch stays open.
	 */
	private final CountDownLatch[] gates = { new CountDownLatch(1), new CountDownLatch(1) };

	/** Holds back the app's download tasks (they run one after another) until gates[i] opens. */
	private void hold(int i) {
		// The serial executor runs one job at a time, so the app's tasks queued after this one
		// wait behind it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				gates[i].await();
			} catch (InterruptedException e) {
			}
		});
	}

	@After
	public void openGates() {
		for (CountDownLatch g : gates) {
			g.countDown();
		}
	}

	@Before
	public void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// With Robolectric's 4096-byte blocks this gives 4 GiB in total and 1.5 GiB available, the
		// figures the download screen is expected to show.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096 * 256, 1536 * 256, 1536 * 256);
		wifi(true);
	}

	private static void wifi(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, on));
	}

	/** done and position of the downList row of vid, or null. */
	private static int[] row(String vid) {
		sqlHelper h = new sqlHelper(RuntimeEnvironment.getApplication());
		// Returns null when there is no row, which tests read as not yet queued or already
		// deleted.
		Cursor c = h.getReadableDatabase().rawQuery("SELECT done, position FROM downList WHERE vid=?", new String[] { vid });
		int[] r = c.moveToFirst() ? new int[] { c.getInt(0), c.getInt(1) } : null;
		c.close();
		h.close();
		return r;
	}

	private static File file(String name) {
		return new File(streamDownLoadManager.getDownloadPath() + name);
	}

	private static playerActivity player(MainActivity main, String vid) {
		main.openVideo(vid);
		playerActivity p = next(main, playerActivity.class);
		// The player counts as ready once its title text is filled.
		waitFor(() -> ((TextView) p.findViewById(R.id.vTitle)).getText().length() > 0);
		return p;
	}

	/** Taps the player's download button and confirms the dialog; returns the number of choices. */
	private static int download(playerActivity p) {
		p.findViewById(R.id.download_Btn).performClick();
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Counted before confirming; the tests expect 2 where a music track downloads alongside
		// the video.
		int n = d.getListView().getCount();
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		return n;
	}

	private static downloadActivity downloads(MainActivity main) {
		main.findViewById(R.id.tabUser).performClick();
		waitFor(() -> main.findViewById(R.id.meDownload) != null);
		main.findViewById(R.id.meDownload).performClick();
		return next(main, downloadActivity.class);
	}

	@Test
	public void downloadVideoAndMusicFromPlayerThenListedFinishedAndPlayedLocally() {
		MainActivity main = startApp();
		playerActivity p = player(main, "1005");
		String title = ((TextView) p.findViewById(R.id.vTitle)).getText().toString();
		assertEquals(2, download(p));
		// The video 1005 and its music 2005 must both reach done = 1, after which the video row's
		// position equals the full size.
		waitFor(() -> row("1005") != null && row("1005")[0] == 1 && row("2005") != null && row("2005")[0] == 1);
		assertEquals(SIZE, file(title + ".mp4").length());
		assertEquals(SIZE, row("1005")[1]);
		assertEquals(SIZE, file(title + " 舞曲.mp3").length());
		assertTrue(file(title + ".jpg").length() > 0);
		p.finish();

		downloadActivity d = downloads(main);
		View list = d.findViewById(R.id.downList);
		assertTrue(shows(list, "暂无下载视频"));
		assertEquals("总空间4.0G/剩余1.5G", d.<TextView>findViewById(R.id.sdcardText).getText().toString());
		// Used space is (4.0 - 1.5) / 4.0 = 62.5%, expected on the bar as 63.
		assertEquals(63, d.<ProgressBar>findViewById(R.id.sdcard_pb).getProgress());
		// The screen opens on the downloading list, which is empty here; the finished list shows
		// only after switching to it.
		d.findViewById(R.id.downListBtn).performClick();
		assertTrue(shows(list, title) && shows(list, title + " 舞曲") && shows(list, "0.1MB"));

		// With wifi off, the player is still expected to reach the 16 s duration, from the
		// downloaded file.
		wifi(false);
		((ViewGroup) list).getChildAt(0).findViewById(R.id.local_row).performClick();
		playerActivity local = next(d, playerActivity.class);
		waitFor(() -> ((TextView) local.findViewById(R.id.totleTimeTv)).getText().toString().equals("00:16"));
	}

	/** The file as the server sends it in one piece. */
	private static byte[] served(String url) throws Exception {
		// Read as one stream so it can be compared byte for byte with a file assembled across a
		// pause and a resume.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/** Whether f keeps its length for about half a second while the app runs. */
	private static boolean stays(File f) {
		long len = f.length(), until = System.currentTimeMillis() + 500;
		while (System.currentTimeMillis() < until) {
			// With a true condition, waitFor runs one 50 ms looper step and returns, so the app
			// keeps working while the length is watched.
			waitFor(() -> true);
		}
		return f.length() == len;
	}

	@Test
	public void pauseAllThenStartAllCompletesTheSameFileAndDeleteRemovesFileAndRow() throws Exception {
		MainActivity main = startApp();
		// The download is held so that the row and the 0% label can be seen before any byte is
		// written.
		hold(0);
		playerActivity p = player(main, "1040");
		String title = ((TextView) p.findViewById(R.id.vTitle)).getText().toString();
		assertEquals(1, download(p));
		waitFor(() -> row("1040") != null);
		p.finish();
		downloadActivity d = downloads(main);
		ViewGroup list = d.findViewById(R.id.downList);
		assertTrue(shows(list, title) && shows(list, "下载中 0%"));
		File mp4 = file(title + ".mp4");
		gates[0].countDown();
		waitFor(() -> mp4.length() > 0);
		d.findViewById(R.id.stopAllBtn).performClick();
		// The label must match the file: 16384 of 65536 bytes gives 16384 * 100 / 65536 = 25%.
		waitFor(() -> stays(mp4) && shows(list, "已暂停 " + mp4.length() * 100 / SIZE + "%"));
		long part = mp4.length();
		// A paused download keeps done = 0 with its position equal to the bytes on disk.
		assertTrue(part < SIZE && row("1040")[1] == part && row("1040")[0] == 0);

		d.findViewById(R.id.startAllBtn).performClick();
		// A finished row leaves the downloading list.
		waitFor(() -> row("1040")[0] == 1 && list.getChildCount() == 0);
		// After the resume, the file must equal the served one, so the remaining bytes were added
		// after the part already on disk.
		assertArrayEquals(served("http://open.videoapp.example/media/dl/1040.mp4"), Files.readAllBytes(mp4.toPath()));

		d.findViewById(R.id.downListBtn).performClick();
		assertTrue(shows(list, title));
		d.findViewById(R.id.editBtn).performClick();
		d.findViewById(R.id.selectAllBtn).performClick();
		d.findViewById(R.id.delBtn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Deleting removes both the video and its .jpg, then the table row.
		waitFor(() -> !mp4.exists() && !file(title + ".jpg").exists());
		assertEquals(null, row("1040"));
		assertEquals(0, list.getChildCount());
	}

	@Test
	public void cutOffWhenTheAppClosesResumesOnTheNextVisitMusicIntoItsMp3AndDeletingThereStopsTheVideo() throws Exception {
		MainActivity main = startApp();
		hold(0);
		playerActivity p = player(main, "1010");
		String title = ((TextView) p.findViewById(R.id.vTitle)).getText().toString(), music = title + " 舞曲";
		assertEquals(2, download(p));
		waitFor(() -> row("1010") != null && row("2010") != null);
		p.finish();
		File mp4 = file(title + ".mp4"), mp3 = file(music + ".mp3");
		gates[0].countDown();
		waitFor(() -> mp4.length() > 0);

		// The app is closed: its tasks end, and when it starts again its download slots are empty.
		streamDownLoadManager.stopAllDown();
		Arrays.fill(DownLoadInfo.vid, "");
		waitFor(() -> stays(mp4));
		// The cut-off video keeps a partial file and done = 0, and the music file does not exist
		// yet.
		assertTrue(mp4.length() < SIZE && row("1010")[0] == 0 && !mp3.exists());
		// The second hold keeps the music, resumed by the list, waiting until the video has been
		// deleted.
		hold(1);
		downloadActivity d = downloads(main);
		ViewGroup list = d.findViewById(R.id.downList);
		assertTrue(shows(list, title) && shows(list, music));
		d.findViewById(R.id.editBtn).performClick();
		// In edit mode this tap toggles the first row's check box, so only the video is selected.
		list.getChildAt(0).findViewById(R.id.local_row).performClick();
		d.findViewById(R.id.delBtn).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> row("1010") == null && list.getChildCount() == 1);
		assertFalse(mp4.exists() || file(title + ".jpg").exists());

		gates[1].countDown();
		// The music finishes into its own .mp3, and no video file reappears under either title.
		waitFor(() -> row("2010")[0] == 1);
		assertArrayEquals(served("http://open.videoapp.example/media/music/2010.mp3"), Files.readAllBytes(mp3.toPath()));
		assertFalse(mp4.exists() || file(music + ".mp4").exists());
	}

	private static void start(int vid) throws Exception {
		// A minimal item with vid and name only; the user, image and download URLs are empty.
		streamDownLoadManager.downloadVideo(new JSONObject().put("vid", "" + vid).put("vname", "v" + vid).put("uname", "").put("imageUrl", "").put("downUrl", ""));
	}

	@Test
	public void aNewDownloadTakesAFreeSlotAndStopAllLowersTheRunningCount() throws Exception {
		hold(0);
		// Five downloads start while the gate is closed, so none of them can finish and each is
		// expected to keep its slot.
		for (int vid = 1021; vid <= 1025; vid++) {
			start(vid);
		}
		// Removing 1023 frees a slot, which 1026 is expected to take.
		streamDownLoadManager.removeDownload("1023");
		start(1026);
		for (int vid : new int[] { 1021, 1022, 1024, 1025, 1026 }) {
			assertTrue("" + vid, streamDownLoadManager.findIndex("" + vid) >= 0);
		}
		streamDownLoadManager.stopAllDown();
		// After stopAllDown, the manager reports no running download.
		assertFalse(streamDownLoadManager.isDownLoading());
		// The slots are cleared so that later tests start with none.
		Arrays.fill(DownLoadInfo.vid, "");
	}
}
