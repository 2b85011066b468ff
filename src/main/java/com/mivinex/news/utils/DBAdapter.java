package com.mivinex.news.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 搜索历史数据库. 每个(关键字, 类型)一条记录, 类型为 "news"(新闻搜索) 或 "poi"(地点搜索).
 */
public class DBAdapter {

	private static final String DATABASE_NAME = "search_history.db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "history";

	public static final String KEY_ROWID = "_id";
	public static final String KEY_KEY = "keyword";
	public static final String KEY_TYPE = "type";
	public static final String KEY_TIME = "time";

	// 关键字必须是第1列(从0算起), 调用处用 cursor.getString(1) 读取
	private static final String DATABASE_CREATE = "create table " + TABLE_NAME + "(" + KEY_ROWID
			+ " integer primary key autoincrement, " + KEY_KEY + " text not null, " + KEY_TYPE
			+ " text not null, " + KEY_TIME + " text)";

	private DatabaseHelper dbHelper;
	private SQLiteDatabase db;

	public DBAdapter(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists " + TABLE_NAME);
			onCreate(db);
		}
	}

	public DBAdapter open() {
		db = dbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		dbHelper.close();
	}

	/**
	 * 某类型的全部历史, 最近的在前
	 */
	public Cursor getAllContacts(String type) {
		return db.query(TABLE_NAME, new String[] { KEY_ROWID, KEY_KEY, KEY_TYPE, KEY_TIME },
				KEY_TYPE + "=?", new String[] { type }, null, null,
				KEY_TIME + " desc, " + KEY_ROWID + " desc");
	}

	public boolean isExistContact(String key, String type) {
		Cursor cursor = db.query(TABLE_NAME, new String[] { KEY_ROWID }, KEY_KEY + "=? and "
				+ KEY_TYPE + "=?", new String[] { key, type }, null, null, null);
		boolean exist = cursor.getCount() > 0;
		cursor.close();
		return exist;
	}

	public long insertContact(String key, String type, String time) {
		ContentValues values = new ContentValues();
		values.put(KEY_KEY, key);
		values.put(KEY_TYPE, type);
		values.put(KEY_TIME, time);
		return db.insert(TABLE_NAME, null, values);
	}

	public boolean updateContactBykey(String key, String type, String time) {
		ContentValues values = new ContentValues();
		values.put(KEY_TIME, time);
		return db.update(TABLE_NAME, values, KEY_KEY + "=? and " + KEY_TYPE + "=?",
				new String[] { key, type }) > 0;
	}

	public boolean deleteAllContact(String type) {
		return db.delete(TABLE_NAME, KEY_TYPE + "=?", new String[] { type }) > 0;
	}

}
