package com.selbemex.Common;

import android.database.Cursor;

public class DBOService {
	private static DBOpenHelper helper;

	public static void initdata(DBOpenHelper _helper) {
		helper = _helper;
	}

	/**
	 * Returns the stored content of the given kind, or "" when there is none.
	 */
	public static String getData(String _kind) {
		String result = "";
		try {
			Cursor c = helper.getReadableDatabase().query("appdata", new String[] { "content" }, "kind=?",
					new String[] { _kind }, null, null, null);
			if (c.moveToFirst()) {
				result = c.getString(0);
			}
			c.close();
		} catch (Exception e) {
		}
		return result;
	}
}
