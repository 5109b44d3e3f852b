/*
 * Sends a file as multipart/form-data: uploadFile starts a thread that opens the POST with
 * openMultipart, writes the part header from filePartStart, streams the file and ends the body
 * with the closing boundary. The response code and any exception are only logged, so the caller
 * gets no result back.
 */
package com.selbemex.asynctask;

import android.util.Log;

import com.selbemex.Common.Stringcommon;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Uploads a local file as a multipart/form-data POST (part "file") on a thread of its own.
 */
public class MyTask {

	public static void uploadFile(final String head, final String url, final String fileName, final String path) {
		new Thread() {
			@Override
			public void run() {
				try {
					// The boundary differs per millisecond: "----selbemex" plus the current time.
					String boundary = "----selbemex" + System.currentTimeMillis();
					// Content type guessed from the file name's extension, with
					// application/octet-stream when nothing matches.
					String type = URLConnection.guessContentTypeFromName(fileName);
					HttpURLConnection conn = openMultipart(url, head, boundary);
					OutputStream out = conn.getOutputStream();
					out.write(filePartStart(boundary, fileName, type == null ? "application/octet-stream" : type));
					FileInputStream in = new FileInputStream(new File(path));
					byte[] buf = new byte[8192];
					int n;
					// Copies the file in 8 KB chunks straight after the part header.
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					in.close();
					out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
					out.close();
					// Reading the response code completes the request and waits for the server's
					// answer.
					Log.d("LOGCAT", "upload " + fileName + ":" + conn.getResponseCode());
					conn.disconnect();
				} catch (Exception e) {
					Log.d("LOGCAT", "upload fail:" + e);
				}
			}
		}.start();
	}

	/** A multipart/form-data POST to url, with the login header when there is one. */
	public static HttpURLConnection openMultipart(String url, String head, String boundary) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url.trim()).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setConnectTimeout(5000);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		if (Stringcommon.isNotblank(head)) {
			// Sent only when head is non-blank.
			conn.setRequestProperty("selbemex-passport", head);
		}
		return conn;
	}

	/** The opening of the part "file"; its bytes follow, then "\r\n--" + boundary + "--\r\n". */
	public static byte[] filePartStart(String boundary, String fileName, String type) throws IOException {
		return ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8");
	}
}
