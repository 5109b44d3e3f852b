/*
 * Lets the user record or pick a video, enter a title, intro and tag, then uploads and publishes
 * it. The select button opens a menu that starts capture or the gallery; onActivityResult stores
 * the Uri, display name and byte size. The upload button checks that a video and a title are
 * present, then a confirm popup calls upload. On a pool thread, upload gets a token, calls
 * upvideoget, streams the file through postFile, reads the duration and bitrate, and calls
 * fabuVideo. Handler messages 1, 2 and 3 carry progress, success and failure back to the main
 * thread.
 */
package com.selbemex.babyapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selbemex.Common.Commdata;
import com.selbemex.Common.Stringcommon;
import com.selbemex.DataModel.bean.Uploadvideo;
import com.selbemex.DataModel.bean.Userinfo;
import com.selbemex.asynctask.MyTask;
import com.selbemex.net.ThreadPoolUtils;
import com.selbemex.net.UserService;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * 上传视频：录制或选择本地视频，填写标题、简介、标签；取上传令牌，上传文件，再发布
 */
public class UploadvideoActivity extends Activity {

	private Context context;
	private View uploadPlan;
	private TextView videoFile, upState;
	private EditText videoTitle, videoIntro, videoTag;
	private Button upBtn;
	private SelectPicPopupWindow selectMenuWindow;
	private PicPopupWindow menuWindow;
	private Userinfo user;
	/**
	 * Null until a video is chosen; the upload button refuses to continue while it is null.
	 */
	private Uri videoUri;
	private String videoName;
	/**
	 * 0 means the size is unknown: postFile then uses chunked mode and sends no progress.
	 */
	private long videoSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadvideo_l);
		context = this;
		user = ((Commdata) getApplication()).getCurrentUser();
		uploadPlan = findViewById(R.id.uploadPlan);
		videoFile = (TextView) findViewById(R.id.videoFile);
		upState = (TextView) findViewById(R.id.upState);
		videoTitle = (EditText) findViewById(R.id.videoTitle);
		videoIntro = (EditText) findViewById(R.id.videoIntro);
		videoTag = (EditText) findViewById(R.id.videoTag);
		upBtn = (Button) findViewById(R.id.upBtn);
		findViewById(R.id.back).setOnClickListener(btnlis);
		findViewById(R.id.selectVideo).setOnClickListener(btnlis);
		upBtn.setOnClickListener(btnlis);
	}

	private View.OnClickListener btnlis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.selectVideo:
				selectMenuWindow = new SelectPicPopupWindow(UploadvideoActivity.this, selectItemsOnClick, null);
				selectMenuWindow.setVideoLabels();
				selectMenuWindow.showAtLocation(uploadPlan, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.upBtn:
				if (videoUri == null) {
					Toast.makeText(context, "请选择视频", Toast.LENGTH_SHORT).show();
				} else if (Stringcommon.isblank(videoTitle.getText().toString())) {
					Toast.makeText(context, "标题不能为空", Toast.LENGTH_SHORT).show();
				} else {
					menuWindow = new PicPopupWindow(UploadvideoActivity.this, itemsOnClick);
					menuWindow.setUploadLabel();
					menuWindow.showAtLocation(uploadPlan, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				break;
			default:
				break;
			}
		}
	};

	// 确认上传
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			// Only the change_usepic button starts the upload; any other button just closes the
			// popup.
			if (v.getId() == R.id.change_usepic) {
				upload();
			}
		}
	};

	// 录制视频或选择本地视频
	private View.OnClickListener selectItemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			selectMenuWindow.dismiss();
			switch (v.getId()) {
			case R.id.take_usepic:
				// Request codes 2 and 1 are not told apart in onActivityResult; both results are
				// handled the same way.
				startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 2);
				break;
			case R.id.pick_usepic:
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
				startActivityForResult(intent, 1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result keeps the previous selection.
		if (resultCode != RESULT_OK || data == null || data.getData() == null) {
			return;
		}
		videoUri = data.getData();
		// The last path segment is the fallback name when the provider gives none.
		videoName = videoUri.getLastPathSegment();
		videoSize = 0;
		// Exceptions from the query are ignored, so the fallback name and a size of 0 stay if the
		// provider lacks these columns.
		try {
			Cursor c = getContentResolver().query(videoUri, null, null, null, null);
			if (c != null) {
				if (c.moveToFirst()) {
					videoName = c.getString(c.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
					videoSize = c.getLong(c.getColumnIndexOrThrow(OpenableColumns.SIZE));
				}
				c.close();
			}
		} catch (Exception e) {
		}
		if (videoSize <= 0 && "file".equals(videoUri.getScheme())) {
			// A file Uri whose query gave no size falls back to the file's length on disk.
			videoSize = new File(videoUri.getPath()).length();
		}
		videoFile.setText(videoName);
	}

	private void upload() {
		// Only a failure (message 3) enables the button again; success closes the screen.
		upBtn.setEnabled(false);
		upState.setVisibility(View.VISIBLE);
		upState.setText("正在上传…");
		// Field text is read here on the main thread before the worker starts.
		final String title = videoTitle.getText().toString().trim();
		final String intro = videoIntro.getText().toString().trim();
		final String tag = videoTag.getText().toString().trim();
		ThreadPoolUtils.execute(new Runnable() {
			@Override
			public void run() {
				String head = user.getHead();
				Uploadvideo up = UserService.getuptoken(videoName, "" + videoSize, head);
				JSONObject res = null;
				// The file is posted only when a token was issued and upvideoget returned
				// non-null; either failure ends in message 3.
				if (up != null && UserService.upvideoget(videoName, "" + videoSize, head, up.getUploadURL(), up.getToken()) != null) {
					res = postFile(up, head);
				}
				// The upload counts as failed unless the reply body has a non-blank path.
				if (res == null || Stringcommon.isblank(res.optString("path"))) {
					handler.sendEmptyMessage(3);
					return;
				}
				// 时长（秒）与码率取自视频文件，读不到时为 0
				String playtime = "0", bps = "0";
				try {
					MediaMetadataRetriever mmr = new MediaMetadataRetriever();
					mmr.setDataSource(context, videoUri);
					// Duration is in milliseconds, so 95400 becomes "95". If the bitrate read
					// fails after this, playtime keeps its value and bps stays "0".
					playtime = "" + Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
					bps = "" + Long.parseLong(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
					mmr.release();
				} catch (Exception e) {
				}
				// 发布被拒时报上传失败
				handler.sendEmptyMessage(UserService.fabuVideo(res.optString("path"), "3362", title, intro, tag, res.optString("image", ""),
						user.getId(), user.getName(), head, playtime, bps) ? 2 : 3);
			}
		});
	}

	/**
	 * multipart POST 文件 file 到 uploadURL?token=，带登录头；返回回复的 body（含 path、image）
	 */
	private JSONObject postFile(Uploadvideo up, String head) {
		// The timestamp makes each request use a new boundary string.
		String boundary = "----babyapp" + System.currentTimeMillis();
		try {
			byte[] start = MyTask.filePartStart(boundary, videoName, "application/octet-stream");
			byte[] end = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
			HttpURLConnection conn = MyTask.openMultipart(up.getUploadURL().trim() + "?token=" + up.getToken(), head, boundary);
			if (videoSize > 0) {
				// Declared length = part header + file + closing boundary; for example 180 +
				// 1,000,000 + 40 = 1,000,220. The bytes written must match this sum exactly.
				conn.setFixedLengthStreamingMode(start.length + videoSize + end.length);
			} else {
				// 0 asks for the default chunk length.
				conn.setChunkedStreamingMode(0);
			}
			OutputStream out = conn.getOutputStream();
			InputStream in = getContentResolver().openInputStream(videoUri);
			out.write(start);
			byte[] buf = new byte[64 * 1024];
			long sent = 0;
			int n, pct = -1;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				sent += n;
				// A message is sent only when the whole percent changes. For example, the first 64
				// KB of a 1 MB file gives 65536 * 100 / 1048576 = 6.
				if (videoSize > 0 && sent * 100 / videoSize != pct) {
					pct = (int) (sent * 100 / videoSize);
					handler.sendMessage(handler.obtainMessage(1, pct, 0));
				}
			}
			in.close();
			out.write(end);
			out.close();
			// Any status other than 200 returns null, which upload reports as failure.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream rin = conn.getInputStream();
			JSONObject json = new JSONObject(new String(rin.readAllBytes(), "UTF-8"));
			rin.close();
			// Only the body object is returned; if it is missing the result is null.
			return json.optJSONObject("body");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 上传进度
				upState.setText("正在上传 " + msg.arg1 + "%");
				break;
			case 2:
				// The application context is used because the activity finishes right after.
				Toast.makeText(getApplicationContext(), "视频上传成功", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 3:
				upBtn.setEnabled(true);
				upState.setText("上传失败");
				Toast.makeText(context, "上传失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
