/*
 * Holds the name, version, content authority, MIME types, URIs and column names for a single
 * SQLite table, and builds the table's creation SQL and sort clauses from them.
 */
package com.mivinex.news.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class SQLDataBase {

	public final static String DATABASE_NAME = "CCDTProvider.db";
	public final static int DATABASE_VERSION = 1;
	public final static String TABLE_NAME = "ccdtDataBase";

	public final static int CODE_DIR = 1;
	public final static int CODE_ITEM = 2;

	public final static String CREATE_TABLE = "create table ";

	public final static String AUTHORITY = "com.mivinex.news.dianli.provider";
	/**
	 * These follow Android's vnd.android.cursor.dir and vnd.android.cursor.item MIME convention
	 * for multi-row and single-row results.
	 */
	public final static String TYPE_DIR = "vnd.android.cursor.dir/ccdt-data";
	public final static String TYPE_ITEM = "vnd.android.cursor.item/ccdt-data";

	public final static String AUTOINCREMENT = " integer primary key autoincrement";
	/**
	 * Expands to create table ccdtDataBase(_id integer primary key autoincrement,type
	 * integer,dataId text,title text,posterUrl text,author text,time long,detailUrl text); the _id
	 * column name comes from BaseColumns.
	 */
	public final static String SQL_CREATE_TABLE = CREATE_TABLE + TABLE_NAME + "(" + Enum._ID + AUTOINCREMENT + ","
			+ Enum.TYPE + " integer," + Enum.DATAID + " text," + Enum.TITLE + " text,"
			+ Enum.POSTERURL + " text," + Enum.AUTHOR + " text,"
			+ Enum.TIME + " long," + Enum.DETAILURL + " text"+")";
	
	/**
	 * Builds an ORDER BY fragment, so addSortOrder(Enum.TIME, false) gives "time DESC".
	 */
	public final static String addSortOrder(final String columnName, final boolean isAscendant) {
		final String ascendant = isAscendant ? " ASC" : " DESC";
		return columnName + ascendant;
	}

	/**
	 * Projection listing every column in table order; SQLDataOperationMethod's queries pass it, so
	 * their cursors expose all eight fields.
	 */
	public final static String[] enumName = new String[]{Enum._ID,Enum.TYPE,Enum.DATAID,Enum.TITLE,
			Enum.POSTERURL,Enum.AUTHOR,Enum.TIME,Enum.DETAILURL};

	public final static class Enum implements BaseColumns {
		public final static Uri CONTENT_URI_DIR = Uri.parse("content://" + AUTHORITY + "/items");
		public final static Uri CONTENT_URI_ITEM = Uri.parse("content://" + AUTHORITY + "/item/２");

		public final static String TYPE = "type";
		public final static String DATAID = "dataId";
		public final static String TITLE = "title";
		public final static String POSTERURL = "posterUrl";
		public final static String AUTHOR = "author";
		public final static String TIME = "time";
		public final static String DETAILURL = "detailUrl";
	}
}
