/*
 * A list row that fills its labels from one JSON item and then works either as a download-progress
 * row or as a finished-file row, depending on whether showProgress was called. setInfo stores the
 * id, type and title that every later action reads. A row tap opens playerActivity with the id and
 * title of a video. The control button pauses or resumes the item's slot in streamDownLoadManager
 * on the downloading page, and starts or stops a MediaPlayer elsewhere. The thumbnail is decoded
 * on a pool thread and shown through mHandler, which is bound to the thread that built the view.
 */
package com.selbemex.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selbemex.DataModel.bean.DownLoadInfo;
import com.selbemex.asynctask.Async;
import com.selbemex.babyapp.R;
import com.selbemex.babyapp.playerActivity;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.imageLoader;
import com.selbemex.net.streamDownLoadManager;

import java.io.File;

import org.json.JSONObject;

/**
 * Row of the download list, filled from one JSON item (id, type, title, user.name, size,
 * imageName). On the downloading page it shows the progress and pauses or resumes its slot in
 * streamDownLoadManager; on the finished page it opens the player (video), plays the .mp3 (music)
 * and offers the file to share.
 */
public class videoPreLocalView extends FrameLayout {

	/**
	 * Receives the downloaded file's local path and a DCIM path built from the title and
	 * extension.
	 */
	public interface VideoShareCallback {
		void toShare(String filePath, String dcim);
	}

	private Handler mHandler;
	private TextView titleT, userT, sizeT, ctrlT, shareT;
	private ImageView mAlbumImageView;
	private CheckBox checkBox;
	private ProgressBar progressBar;
	/**
	 * Written by the pool thread in setInfo and read by mHandler when message 1 arrives, so the
	 * image shown is the last one decoded.
	 */
	private Bitmap imageBitmap;
	/**
	 * Defaults used until setInfo runs; type picks the extension (.mp3 only for "music") and
	 * decides whether a row tap opens the player.
	 */
	private String Vid = "", type = "video", title = "";
	/**
	 * onDownloadingPage, set by showProgress, switches the row tap and the control button to
	 * download behaviour; playCtrl, set by showPlayCtrl, makes destroyPlayer restore the play
	 * label.
	 */
	private boolean onDownloadingPage = false, playCtrl = false;
	/**
	 * Non-null only while a track is loaded; the control button chooses between stopping and
	 * playing by this.
	 */
	private MediaPlayer player;
	private VideoShareCallback callback;

	public videoPreLocalView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.videoprelocal_layout, this);
		titleT = (TextView) findViewById(R.id.local_title);
		userT = (TextView) findViewById(R.id.local_user);
		sizeT = (TextView) findViewById(R.id.local_size);
		ctrlT = (TextView) findViewById(R.id.local_ctrl);
		shareT = (TextView) findViewById(R.id.local_share);
		mAlbumImageView = (ImageView) findViewById(R.id.local_img);
		checkBox = (CheckBox) findViewById(R.id.local_check);
		progressBar = (ProgressBar) findViewById(R.id.local_pb);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what == 1 is handled, the message the bitmap runnable sends after a
				// non-null decode.
				if (msg.what == 1) {
					mAlbumImageView.setImageBitmap(imageBitmap);
				}
			}
		};
		findViewById(R.id.local_row).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the check box visible (edit mode) a tap toggles selection; otherwise music
				// rows and rows on the downloading page ignore a plain tap.
				if (checkBox.getVisibility() == View.VISIBLE) {
					checkBox.setChecked(!checkBox.isChecked());
				} else if (!onDownloadingPage && type.equals("video")) {
					Intent intent = new Intent(getContext(), playerActivity.class);
					intent.putExtra("vid_key", Vid);
					intent.putExtra("name_key", title);
					getContext().startActivity(intent);
				}
			}
		});
		ctrlT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the downloading page the toggle follows the manager's current loading state,
				// not the button label; elsewhere it follows whether a player exists.
				if (onDownloadingPage) {
					if (streamDownLoadManager.isLoading(Vid)) {
						stopDownload();
					} else {
						startDownload();
					}
				} else if (player != null) {
					destroyPlayer();
				} else {
					playMusic();
				}
			}
		});
		shareT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					// mkdirs runs before the target is built, so the callback gets a path in an
					// existing directory; a music item titled Song gets DCIM/Song.mp3 as its
					// target.
					File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
					dcim.mkdirs();
					callback.toShare(filePath(), new File(dcim, title + ext()).getPath());
				}
			}
		});
	}

	public void setInfo(JSONObject _info) {
		try {
			Vid = _info.optString("id", "");
			type = _info.optString("type", "video");
			title = _info.optString("title", "");
			titleT.setText(title);
			JSONObject user = _info.optJSONObject("user");
			userT.setText(user == null ? "" : user.optString("name", ""));
			long size = _info.optLong("size", 0);
			// Bytes to megabytes with one decimal: 65536 gives 0.0625, shown as 0.1MB; a zero or
			// missing size leaves the label empty.
			sizeT.setText(size > 0 ? String.format("%.1fMB", size / 1048576.0) : "");
			final String imgPath = _info.optString("imageName", "");
			// An empty imageName skips loading, and the image view keeps its current picture.
			if (!imgPath.equals("")) {
				Runnable bmpR = new Runnable() {
					public void run() {
						imageBitmap = imageLoader.returnBitMapLocal(imgPath, 200, 120);
						if (imageBitmap != null) {
							// A null decode sends nothing, so the image view is left unchanged.
							mHandler.sendEmptyMessage(1);
						}
					}
				};
				ThreadPoolUtils.execute(bmpR);
			}
		} catch (Exception e) {
		}
	}

	private String ext() {
		return type.equals("music") ? ".mp3" : ".mp4";
	}

	private String filePath() {
		// The path is the manager's download directory plus title and extension, so the local file
		// is located by title, not by id.
		return streamDownLoadManager.getDownloadPath() + title + ext();
	}

	public void setCallback(VideoShareCallback _callback) {
		callback = _callback;
	}

	/**
	 * Downloading page: progress bar and pause/resume control; the download is started if its
	 * slot has no running task.
	 */
	public void showProgress() {
		// Set first so that the control button and the row tap already follow download behaviour
		// when the download starts.
		onDownloadingPage = true;
		progressBar.setVisibility(View.VISIBLE);
		ctrlT.setVisibility(View.VISIBLE);
		shareT.setVisibility(View.GONE);
		// Started before setProgress so that the label reads the loading state after any restart
		// or resume.
		startDownload();
		setProgress(streamDownLoadManager.queryDownloadPercent(Vid));
	}

	public void showPlayCtrl() {
		playCtrl = true;
		ctrlT.setVisibility(View.VISIBLE);
		ctrlT.setText("播放");
	}

	public void showCheckBox() {
		checkBox.setVisibility(View.VISIBLE);
	}

	public void hideCheckBox() {
		checkBox.setVisibility(View.GONE);
	}

	public void setChecked(boolean _checked) {
		checkBox.setChecked(_checked);
	}

	public boolean isChecked() {
		return checkBox.isChecked();
	}

	public String getTitle() {
		return title;
	}

	public String getVid() {
		return Vid;
	}

	public String getType() {
		return type;
	}

	public void setProgress(int pct) {
		progressBar.setProgress(pct);
		boolean loading = streamDownLoadManager.isLoading(Vid);
		sizeT.setText((loading ? "下载中 " : "已暂停 ") + pct + "%");
		ctrlT.setText(loading ? "暂停" : "继续");
	}

	public void startDownload() {
		int i = streamDownLoadManager.findIndex(Vid);
		// A vid with no manager slot is ignored, and the label is left unchanged.
		if (i < 0) {
			return;
		}
		Async task = DownLoadInfo.videoTask[i];
		// A missing or finished task restarts the slot, and a paused one is resumed; a running
		// task is left alone, and in every case the label shows the pause text.
		if (task == null || task.getStatus() == AsyncTask.Status.FINISHED) {
			streamDownLoadManager.downloadRestart(Vid);
		} else if (task.isPaused()) {
			streamDownLoadManager.downloadGoon(Vid);
		}
		ctrlT.setText("暂停");
	}

	public void stopDownload() {
		// Only a loading slot is paused, but the label switches to the resume text either way.
		if (streamDownLoadManager.isLoading(Vid)) {
			streamDownLoadManager.downloadPause(Vid);
		}
		ctrlT.setText("继续");
	}

	private void playMusic() {
		try {
			player = new MediaPlayer();
			player.setDataSource(filePath());
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					destroyPlayer();
				}
			});
			// prepare runs synchronously before start; any exception, such as a missing file, goes
			// to destroyPlayer, which releases the partly built player.
			player.prepare();
			player.start();
			ctrlT.setText("停止");
		} catch (Exception e) {
			destroyPlayer();
		}
	}

	/**
	 * Leaves the player alone when none exists. An exception from stop is ignored so that release
	 * still runs, and the play label is restored only on rows where showPlayCtrl was called.
	 */
	public void destroyPlayer() {
		if (player != null) {
			try {
				player.stop();
			} catch (Exception e) {
			}
			player.release();
			player = null;
		}
		if (playCtrl) {
			ctrlT.setText("播放");
		}
	}
}
