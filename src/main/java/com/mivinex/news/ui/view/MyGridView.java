package com.mivinex.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Grid shown at its full height inside a list or scroll page: ThemeGridView already measures
 * that way (and follows the theme).
 */
public class MyGridView extends ThemeGridView {

	/**
	 * All behaviour comes from ThemeGridView; these constructors let layouts and code create it
	 * under this name.
	 */
	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGridView(Context context) {
		super(context);
	}
}
