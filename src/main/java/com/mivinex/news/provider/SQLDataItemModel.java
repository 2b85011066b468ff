/*
 * Carries one saved article's fields in memory and, through getCollected, asks the content
 * provider whether that article is stored under a given type.
 */
package com.mivinex.news.provider;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import java.io.Serializable;

public class SQLDataItemModel implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * Category codes; the model stores no type of its own, so a type is supplied to getCollected
	 * and to saveData.
	 */
	public static final int TYPE_MEDIA = 1;
	public static final int TYPE_NEWS = 0;

	/**
	 * Fields default to empty strings and zero, so getters return non-null values unless a setter
	 * was given null.
	 */
	private String dataId = "";
	private String title = "";
	private String posterUrl = "";
	private String author = "";
	private String detailUrl = "";
	private long time = 0;
	/**
	 * commentCount and isCheck are not table columns, and saveData writes neither, so they live
	 * only in this object.
	 */
	private String commentCount = "";
	private boolean isCheck = false;

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public SQLDataItemModel(String dataId,String detailUrl){
		this.dataId = dataId;
		this.detailUrl = detailUrl;
	}

	public String getDataId() {
		return dataId;
	}
	public void setDataId(String dataId) {
		this.dataId = dataId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPosterUrl() {
		return posterUrl;
	}
	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getDetailUrl() {
		return detailUrl;
	}
	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	/**
	 * Returns false without a query when dataId is empty. Otherwise it returns true at the first
	 * row with this dataId whose type equals type, so rows of types 0 and 1 with type 1 give true.
	 * The cursor is closed on both exits.
	 */
	public boolean getCollected(Context context, int type){
		if(TextUtils.isEmpty(dataId)){
			return false;
		}
		Cursor cursor = SQLDataOperationMethod.searchData(context,dataId);
		while(cursor.moveToNext()){
			int intType = cursor.getInt(cursor.getColumnIndex(SQLDataBase.Enum.TYPE));
			if(intType == type) {
				cursor.close();
				return true;
			}
		}
		cursor.close();
		return false;
	}

}
