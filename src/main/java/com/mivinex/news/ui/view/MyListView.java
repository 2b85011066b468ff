package com.mivinex.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List that does not scroll itself and measures to its full content height, for use inside a
 * scroll page.
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context) {
		super(context);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//解决ScrollView中无法正确显示ListView,使ListView完全显示
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 fits the 30 size bits of a MeasureSpec; with AT_MOST the list
		// measures all of its rows.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
