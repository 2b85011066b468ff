/*
 * Serves one SQLite table through a content provider and accepts exactly one URI pattern, the
 * items directory. Every operation first passes checkDir, then works on the whole table through
 * the helper, with caller-supplied selection, projection and sort.
 */
package com.mivinex.news.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Content provider (authority SQLDataBase.AUTHORITY) over the single table described in
 * SQLDataBase; rows are read and written through content://AUTHORITY/items.
 */
public class SQLDataProvider extends ContentProvider {

	/**
	 * Only the items directory is registered, so a URI with a row id such as items/5 matches
	 * nothing and is rejected.
	 */
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI(SQLDataBase.AUTHORITY, "items", SQLDataBase.CODE_DIR);
	}

	private DatabaseHelper dbHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, SQLDataBase.DATABASE_NAME, null, SQLDataBase.DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SQLDataBase.SQL_CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops the table with all its rows and creates it again empty.
			db.execSQL("drop table if exists " + SQLDataBase.TABLE_NAME);
			onCreate(db);
		}
	}

	@Override
	public boolean onCreate() {
		// The helper opens no database here; the file is created or upgraded on the first
		// getReadableDatabase or getWritableDatabase call.
		dbHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case SQLDataBase.CODE_DIR:
			return SQLDataBase.TYPE_DIR;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// Throws IllegalArgumentException for any URI other than the items directory.
		checkDir(uri);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Selection and arguments go straight to SQLite, so callers should pass values through
		// selectionArgs rather than inside the selection text.
		return db.query(SQLDataBase.TABLE_NAME, projection, selection, selectionArgs, null, null,
				sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		checkDir(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// SQLiteDatabase.insert returns -1 on failure, which gives a URI ending in /-1 rather than
		// an exception.
		long rowId = db.insert(SQLDataBase.TABLE_NAME, null, values);
		return ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		checkDir(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.delete(SQLDataBase.TABLE_NAME, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		checkDir(uri);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		return db.update(SQLDataBase.TABLE_NAME, values, selection, selectionArgs);
	}

	private void checkDir(Uri uri) {
		if (uriMatcher.match(uri) != SQLDataBase.CODE_DIR) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

}
