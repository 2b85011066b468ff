/*
 * A GridView that measures itself to the full height of its rows and takes a theme-dependent
 * background. Every constructor runs init. When ITVApplication.mViewObservable is non-null, init
 * passes the view and a ViewObserver to AttachedObserver, then paints once. Each notification
 * repaints through changeBackgroundColor.
 */
package com.mivinex.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.baidu.navisdk.R;
import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.utils.Utility;

import java.util.Observable;
import java.util.Observer;

public class ThemeGridView extends GridView {

	public ThemeGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ThemeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ThemeGridView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		if (null != ITVApplication.mViewObservable) {
			new AttachedObserver(this, ITVApplication.mViewObservable, new ViewObserver());
		}
		changeBackgroundColor();
	}
	public void changeBackgroundColor(){
		if (null != ITVApplication.sharedPreferences) {			
			if (Utility.getThemeLight()) {
				setBackgroundColor(getResources().getColor(R.id.bnav_rg_btn_zoom_out));
			} else {
				// Unlike the edit text, the false branch here takes a transparent color from
				// io.vov.vitamio.R rather than from the theme resources.
				setBackgroundColor(getResources().getColor(io.vov.vitamio.R.color.transparent));
			}
		}
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//解决ScrollView中无法正确显示GridView,使GridView完全显示
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);  
	    super.onMeasure(widthMeasureSpec, expandSpec);
	}
	
	public class ViewObserver implements Observer{
		
		@Override
		public void update(Observable observable, Object data) {
			changeBackgroundColor();
		}
	}
}
