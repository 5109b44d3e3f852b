// Plain stand-in for the Pili player SDK class com.pili.pldroid.player.widget.PLVideoTextureView:
// draws no picture. It opens the path (http(s) URL, file path or file:// URI) on a background
// thread, takes the length from the #EXTINF:<seconds>, lines at the start of the media, and runs
// the position on a SystemClock.uptimeMillis() clock. If the media can't be opened or has no
// #EXTINF, onPrepared never comes: it reports buffering 0 and stays stopped.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Unlike the Pili view, which decodes the stream and reports what it finds, the callbacks here
 * carry fixed values and the display settings change nothing.
 */
public class PLVideoTextureView extends FrameLayout {
	private final Handler main = new Handler(Looper.getMainLooper());
	private final PLMediaPlayer player = new PLMediaPlayer();
	private AVOptions options = new AVOptions();
	private PLMediaPlayer.OnPreparedListener preparedListener;
	private PLMediaPlayer.OnCompletionListener completionListener;
	private PLMediaPlayer.OnBufferingUpdateListener bufferingListener;
	private PLMediaPlayer.OnVideoSizeChangedListener sizeListener;
	private int generation, buffer, aspectRatio, orientation;
	private long duration, position, startedAt;
	private boolean prepared, playing;
	private final Runnable complete = new Runnable() {
		public void run() {
			position = duration;
			playing = false;
			if (completionListener != null) completionListener.onCompletion(player);
		}
	};

	public PLVideoTextureView(Context context) {
		super(context);
	}

	public PLVideoTextureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAVOptions(AVOptions options) {
		this.options = options;
	}

	public void setOnPreparedListener(PLMediaPlayer.OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnCompletionListener(PLMediaPlayer.OnCompletionListener l) {
		completionListener = l;
	}

	public void setOnBufferingUpdateListener(PLMediaPlayer.OnBufferingUpdateListener l) {
		bufferingListener = l;
	}

	public void setOnVideoSizeChangedListener(PLMediaPlayer.OnVideoSizeChangedListener l) {
		sizeListener = l;
	}

	/**
	 * Only stored and never read, whereas the Pili view scales the picture to the chosen ratio.
	 */
	public void setDisplayAspectRatio(int ratio) {
		aspectRatio = ratio;
	}

	/**
	 * Only stored, whereas the Pili view rotates the picture by these degrees.
	 */
	public void setDisplayOrientation(int degrees) {
		orientation = degrees;
	}

	public void setVideoPath(final String path) {
		stopPlayback();
		final int gen = generation;
		final int timeout = options.getInteger("timeout", 10000);
		Thread loader = new Thread(new Runnable() {
			public void run() {
				final long length = readLength(path, timeout);
				main.post(new Runnable() {
					public void run() {
						if (gen != generation) return;
						if (length <= 0) {
							if (bufferingListener != null) bufferingListener.onBufferingUpdate(player, 0);
							return;
						}
						duration = length;
						prepared = true;
						if (preparedListener != null) preparedListener.onPrepared(player, 0);
						// The size is always 1280x720, whatever the media holds; the Pili player
						// reports the decoded video's real width and height.
						if (gen == generation && sizeListener != null) sizeListener.onVideoSizeChanged(player, 1280, 720);
						if (gen != generation) return;
						// Buffering jumps straight to 100 in one report, where the Pili player
						// sends progress as data arrives.
						buffer = 100;
						if (bufferingListener != null) bufferingListener.onBufferingUpdate(player, 100);
					}
				});
			}
		});
		loader.setDaemon(true);
		loader.start();
	}

	private static long readLength(String path, int timeout) {
		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			if (path.startsWith("http://") || path.startsWith("https://")) {
				conn = (HttpURLConnection) new URL(path).openConnection();
				conn.setConnectTimeout(timeout);
				conn.setReadTimeout(timeout);
				in = conn.getInputStream();
			} else {
				in = new FileInputStream(path.startsWith("file:") ? new URI(path).getPath() : path);
			}
			byte[] buf = new byte[16384];
			int n = 0, r;
			while (n < buf.length && (r = in.read(buf, n, buf.length - n)) > 0) n += r;
			String text = new String(buf, 0, n, StandardCharsets.ISO_8859_1);
			if (n == buf.length) text = text.substring(0, text.lastIndexOf('\n') + 1);
			double seconds = 0;
			for (String line : text.split("\r?\n")) {
				if (line.startsWith("#EXTINF:")) seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
			}
			return Math.round(seconds * 1000);
		} catch (Exception e) {
			return 0;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
			if (conn != null) conn.disconnect();
		}
	}

	public void start() {
		if (!prepared || playing) return;
		if (position >= duration) position = 0;
		playing = true;
		clock();
	}

	private void clock() {
		startedAt = SystemClock.uptimeMillis();
		main.removeCallbacks(complete);
		main.postAtTime(complete, startedAt + duration - position);
	}

	public void pause() {
		position = getCurrentPosition();
		playing = false;
		main.removeCallbacks(complete);
	}

	public void seekTo(long ms) {
		if (!prepared) return;
		position = Math.max(0, Math.min(ms, duration));
		if (playing) clock();
	}

	public void stopPlayback() {
		generation++;
		main.removeCallbacksAndMessages(null);
		prepared = playing = false;
		duration = position = 0;
		buffer = 0;
	}

	public boolean isPlaying() {
		return playing;
	}

	public long getCurrentPosition() {
		return playing ? Math.min(duration, position + SystemClock.uptimeMillis() - startedAt) : position;
	}

	public long getDuration() {
		return duration;
	}

	public int getBufferPercentage() {
		return buffer;
	}
}
