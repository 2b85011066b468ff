/*
 * Static helpers that insert, delete and query rows of the provider table through the
 * ContentResolver, always against CONTENT_URI_DIR and narrowed by column filters.
 */
package com.mivinex.news.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class SQLDataOperationMethod {

	public static void saveData(final Context context, final int type, SQLDataItemModel sqlDataItemModel) {
		ContentValues values = new ContentValues();
		values.put(SQLDataBase.Enum.TYPE, type);
		values.put(SQLDataBase.Enum.DATAID, sqlDataItemModel.getDataId());
		values.put(SQLDataBase.Enum.TITLE, sqlDataItemModel.getTitle());
		values.put(SQLDataBase.Enum.POSTERURL, sqlDataItemModel.getPosterUrl());
		values.put(SQLDataBase.Enum.AUTHOR, sqlDataItemModel.getAuthor());
		// Stores the moment of saving, not the model's own time field.
		values.put(SQLDataBase.Enum.TIME, System.currentTimeMillis());
		values.put(SQLDataBase.Enum.DETAILURL, sqlDataItemModel.getDetailUrl());
		context.getContentResolver().insert(SQLDataBase.Enum.CONTENT_URI_DIR, values);
	}

	public static void deleteData(final Context context, final int type) {
		// Removes every row of the given type; selection arguments must be strings, hence "" +
		// type.
		context.getContentResolver().delete(SQLDataBase.Enum.CONTENT_URI_DIR, SQLDataBase.Enum.TYPE + "=?", new String[]{"" + type});
	}

	/**
	 * Narrows the delete to rows that match both type and dataId.
	 */
	public static void deleteData(final Context context, final int type, String dataId){
		context.getContentResolver().delete(SQLDataBase.Enum.CONTENT_URI_DIR, SQLDataBase.Enum.TYPE + "=? and " + SQLDataBase.Enum.DATAID + "=?"
				, new String[]{"" + type,dataId});
	}

	/**
	 * Returns a cursor over all columns of one type, ordered by sortOrder, such as
	 * addSortOrder(Enum.TIME, false) for newest first; the caller must close it.
	 */
	public static Cursor searchData(final Context context, final int type, final String sortOrder) {
		return context.getContentResolver().query(SQLDataBase.Enum.CONTENT_URI_DIR,
				SQLDataBase.enumName, SQLDataBase.Enum.TYPE + "=?",
				new String[]{"" + type}, sortOrder);
	}

	public static Cursor searchData(final Context context, final String dataId) {
		return context.getContentResolver().query(SQLDataBase.Enum.CONTENT_URI_DIR,
				SQLDataBase.enumName, SQLDataBase.Enum.DATAID + "=?",
				new String[]{dataId}, null);
	}
}
