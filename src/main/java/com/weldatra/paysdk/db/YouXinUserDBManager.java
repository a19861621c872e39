/*
 * Keeps accounts in the local SQLite table youxin_user.db, one row per account. Each add opens the
 * database through a fresh helper built on the MCApi context, writes one row and closes the
 * database again. MCApi.init must therefore have run first.
 */
package com.weldatra.paysdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.weldatra.open.MCApiFactory;

/**
 * 本地用户库：登录过的账号
 */
public class YouXinUserDBManager {
	/**
	 * Public, so tests can open the same file and table directly.
	 */
	public static final String DB_NAME = "youxin_user.db";
	public static final String TABLE_USER = "user";
	private static YouXinUserDBManager instance;

	public static YouXinUserDBManager getInstance() {
		if (instance == null) {
			instance = new YouXinUserDBManager();
		}
		return instance;
	}

	/**
	 * 添加或更新一个账号
	 */
	public void addNormalUserInfo(String account, String password, String isUc, String isBindPhone,
			String isFastGame, String autoLogin) {
		ContentValues values = new ContentValues();
		values.put("account", account);
		values.put("password", password);
		values.put("is_uc", isUc);
		values.put("is_bind_phone", isBindPhone);
		values.put("is_fast_game", isFastGame);
		values.put("auto_login", autoLogin);
		SQLiteDatabase db = new UserDBHelper(MCApiFactory.getMCApi().getContext()).getWritableDatabase();
		// account is the primary key, so adding an existing account replaces its whole row with
		// the new values.
		db.insertWithOnConflict(TABLE_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	private static class UserDBHelper extends SQLiteOpenHelper {

		UserDBHelper(Context context) {
			super(context, DB_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Every column is text, so flags such as is_fast_game arrive and are stored as
			// strings.
			db.execSQL("CREATE TABLE " + TABLE_USER + " (account TEXT PRIMARY KEY, password TEXT, is_uc TEXT,"
					+ " is_bind_phone TEXT, is_fast_game TEXT, auto_login TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
