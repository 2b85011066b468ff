/*
 * The RelativeLayout counterpart of ThemeItemClickLinearLayout, with the same two background
 * drawables. Each constructor saves the context and calls init. When
 * ITVApplication.mViewObservable is non-null, init passes the layout and a ViewObserver to
 * AttachedObserver, then sets the drawable once. Each notification sets it again via
 * changeBackgroundSelector.
 */
package com.mivinex.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.navisdk.R;
import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.utils.Utility;

import java.util.Observable;
import java.util.Observer;

public class ThemeItemClickRelativeLayout extends RelativeLayout {
	private Context context;

	public ThemeItemClickRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public ThemeItemClickRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public ThemeItemClickRelativeLayout(Context context) {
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
		// While the shared preferences are null, the background is left as inflated. Otherwise
		// true from Utility.getThemeLight() selects route_detail and false selects
		// routeplan_horizontal.
		if (null != ITVApplication.sharedPreferences) {			
			if (Utility.getThemeLight()) {
				setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_route_detail);
			} else {
				setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_routeplan_horizontal);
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
