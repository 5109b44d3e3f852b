package com.selbemex.DataModel;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The download list: one row per video or music, done 0/1, position = bytes already saved.
 */
public class sqlHelper extends SQLiteOpenHelper {

	public sqlHelper(Context context) {
		super(context, "download.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS downList (vid TEXT, type TEXT, vname TEXT, uname TEXT, imgUrl TEXT, vUrl TEXT, done INTEGER DEFAULT 0, position INTEGER DEFAULT 0)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
