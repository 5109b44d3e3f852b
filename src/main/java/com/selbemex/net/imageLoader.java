/*
 * Decodes bitmaps from a URL, a file path or a resource in two passes. The first pass reads only
 * the dimensions. The second decodes with a power-of-two sample size chosen so that the result
 * still covers the requested size. Any exception yields null.
 */
package com.selbemex.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking bitmap loads, subsampled to about w x h; call them off the UI thread. Null on failure.
 */
public class imageLoader {
	public static boolean loadFailed = false;

	private static BitmapFactory.Options sampled(BitmapFactory.Options _bounds, int _w, int _h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = 1;
		// Doubles the sample size while one more halving still leaves both sides at or above the
		// target. For a 1000x800 image at 240x136, 2 gives 500x400 and 4 gives 250x200, but 8
		// would give a width of 125, below 240, so 4 is kept. A zero or negative target keeps 1.
		while (_w > 0 && _h > 0 && _bounds.outWidth / (opts.inSampleSize * 2) >= _w
				&& _bounds.outHeight / (opts.inSampleSize * 2) >= _h) {
			opts.inSampleSize *= 2;
		}
		return opts;
	}

	private static BitmapFactory.Options bounds() {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		return opts;
	}

	public static Bitmap returnBitMap(String _url, int _w, int _h) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(_url).openConnection();
			conn.setConnectTimeout(5000);
			InputStream in = conn.getInputStream();
			// The whole response is held in memory so it can be decoded twice.
			byte[] data = in.readAllBytes();
			in.close();
			BitmapFactory.Options b = bounds();
			BitmapFactory.decodeByteArray(data, 0, data.length, b);
			return BitmapFactory.decodeByteArray(data, 0, data.length, sampled(b, _w, _h));
		} catch (Exception e) {
			return null;
		}
	}

	public static Bitmap returnBitMapLocal(String _path, int _w, int _h) {
		try {
			BitmapFactory.Options b = bounds();
			BitmapFactory.decodeFile(_path, b);
			return BitmapFactory.decodeFile(_path, sampled(b, _w, _h));
		} catch (Exception e) {
			return null;
		}
	}

	public static Bitmap returnBitMapLib(Context _context, int _resId, int _w, int _h) {
		try {
			BitmapFactory.Options b = bounds();
			BitmapFactory.decodeResource(_context.getResources(), _resId, b);
			return BitmapFactory.decodeResource(_context.getResources(), _resId, sampled(b, _w, _h));
		} catch (Exception e) {
			return null;
		}
	}
}
