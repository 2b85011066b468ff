/*
 * Holds public view references that adapters attach to a row with setTag. This lets a recycled row
 * be rebound without looking its children up again. Each field stays null until an adapter assigns
 * it.
 */
package com.mivinex.news.ui.adapter;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	/**
	 * InfoListGridViewAdapter fills only these first two fields, and the rest stay null for its
	 * cells.
	 */
	public ImageView posterImageView;
	public TextView titleTextView;
	public GridView gridView;
	public TextView contentTextView;
	public TextView textView;
	public View view;
	public ImageView contentIcon;
	public ImageView contentIconSecond;
	public TextView subjectContent;
	public TextView content;
	public TextView attentionView;
    public TextView addTimeView;
	public TextView commentCount;
	public TextView source;
	public TextView comment;
	public ImageView imageView;
	
}
