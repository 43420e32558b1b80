/*
 * Copies the login and QuickBlox values held in Global into a private SQLite file. mOpenDatabase
 * must run before either save, since both use the db it opens.
 */
package com.synotec;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's SQLite database: one row of login info and one of QB info, each replaced on save.
 */
public class DatabaseAdapter {

	static final String DATABASE_NAME = "synotec.db";

	private final Context context;
	private SQLiteDatabase db;

	public DatabaseAdapter(Context context) {
		this.context = context;
	}

	public void mOpenDatabase() {
		db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
		// IF NOT EXISTS lets every open reuse the tables and the rows already saved in them.
		db.execSQL("CREATE TABLE IF NOT EXISTS login (id INTEGER PRIMARY KEY, user_id TEXT, email TEXT, password TEXT)");
		db.execSQL("CREATE TABLE IF NOT EXISTS qb (id INTEGER PRIMARY KEY, login TEXT, password TEXT, room TEXT)");
	}

	public void mSaveLoginInfo() {
		// The fixed id 1 with INSERT OR REPLACE keeps a single row, so a second save overwrites
		// the first instead of adding another.
		db.execSQL("INSERT OR REPLACE INTO login VALUES (1, ?, ?, ?)",
				new Object[] { Global.USER_ID, Global.EMAIL, Global.PASSWORD });
	}

	public void mSaveQBInfo() {
		db.execSQL("INSERT OR REPLACE INTO qb VALUES (1, ?, ?, ?)",
				new Object[] { Global.QB_BOT_LOGIN, Global.QB_BOT_PASSWORD, Global.QB_ROOM });
	}
}
