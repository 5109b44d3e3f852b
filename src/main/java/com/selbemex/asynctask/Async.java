package com.selbemex.asynctask;

import android.os.AsyncTask;

import com.selbemex.DataModel.bean.DownLoadInfo;
import com.selbemex.net.streamDownLoadManager;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One download: params are (slot, "video"|"img"|"music") or ("0", "adImg", url, name). Files are
 * named by title in streamDownLoadManager's download folder; video and music resume from
 * DownLoadInfo.downloadPosition and report their progress in the slot.
 */
public class Async extends AsyncTask<String, Integer, Boolean> {
	private volatile boolean paused = false;

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		int i = Integer.parseInt(params[0]);
		String type = params[1];
		String path = streamDownLoadManager.getDownloadPath();
		try {
			if (type.equals("adImg")) {
				return save(params[2], path + params[3] + ".jpg", -1);
			} else if (type.equals("img")) {
				return save(DownLoadInfo.imgUrl[i], path + DownLoadInfo.title[i] + ".jpg", -1);
			}
			String vid = DownLoadInfo.vid[i];
			String ext = type.equals("music") ? ".mp3" : ".mp4";
			if (save(DownLoadInfo.url[i], path + DownLoadInfo.title[i] + ext, i)) {
				streamDownLoadManager.downLoadDone(vid);
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Saves url into fileName; with a slot it resumes (Range), records its progress and, while paused,
	 * lets the connection go and asks for the rest on resuming.
	 */
	private boolean save(String _url, String _fileName, int _slot) throws Exception {
		File file = new File(_fileName);
		long pos = _slot < 0 ? 0 : Math.min(DownLoadInfo.downloadPosition[_slot], file.length()), total;
		do {
			while (paused && !isCancelled()) {
				Thread.sleep(100);
			}
			if (isCancelled()) {
				return false;
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(_url.trim()).openConnection();
			conn.setConnectTimeout(5000);
			if (pos > 0) {
				conn.setRequestProperty("Range", "bytes=" + pos + "-");
			}
			int code = conn.getResponseCode();
			if (code != 200 && code != 206) {
				return false;
			}
			if (code == 200) {
				pos = 0;
			}
			total = pos + conn.getContentLength();
			InputStream in = conn.getInputStream();
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			out.setLength(pos);
			out.seek(pos);
			byte[] buf = new byte[8192];
			int n;
			try {
				while (!paused && (n = in.read(buf)) > 0) {
					if (isCancelled()) {
						return false;
					}
					out.write(buf, 0, n);
					pos += n;
					if (_slot >= 0) {
						DownLoadInfo.fileLength[_slot] = (int) total;
						DownLoadInfo.fileCurrentSize[_slot] = (int) pos;
						DownLoadInfo.downloadPosition[_slot] = (int) pos;
						DownLoadInfo.progress[_slot] = total > 0 ? (int) (100 * pos / total) : 0;
						streamDownLoadManager.updatePosition(DownLoadInfo.vid[_slot], (int) pos);
					}
				}
			} finally {
				out.close();
				conn.disconnect();
			}
		} while (paused && pos < total);
		return pos >= total;
	}
}
