/*
 * A LinearLayout whose background drawable follows the theme flag, using a different pair of
 * drawables from the item-click layouts. Every constructor stores the context and runs init. When
 * ITVApplication.mViewObservable is present, init hands the layout and a ViewObserver to
 * AttachedObserver, then applies the drawable once. Observer notifications reapply it through
 * changeBackgroundSelector.
 */
package com.mivinex.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.baidu.navisdk.R;
import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.utils.Utility;

import java.util.Observable;
import java.util.Observer;

public class ThemeListViewItemClickLinearLayout extends LinearLayout {
	private Context context;

	public ThemeListViewItemClickLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public ThemeListViewItemClickLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public ThemeListViewItemClickLinearLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	private void init(){
		if (null != ITVApplication.mViewObservable) {
			new AttachedObserver(this, ITVApplication.mViewObservable, new ViewObserver());
		}
		changeBackgroundSelector();
	}
	
	private void changeBackgroundSelector(){
		// No change is made while the shared preferences are null. A true Utility.getThemeLight()
		// chooses quit_guidance and false chooses route_plan_night, matching
		// ThemeListViewItemClickRelativeLayout.
		if (null != ITVApplication.sharedPreferences) {			
			if (Utility.getThemeLight()) {
				setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_quit_guidance);
			} else {
				setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_route_plan_night);
			}
		}
	}
	
	public class ViewObserver implements Observer{

		@Override
		public void update(Observable observable, Object data) {
			changeBackgroundSelector();
		}
	}
}
