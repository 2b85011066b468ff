/*
 * A Button whose background drawable follows the theme flag. All three constructors run init. When
 * ITVApplication.mViewObservable exists, init hands the button and a ViewObserver to
 * AttachedObserver, then applies the drawable once. Later notifications call changeBackground
 * again.
 */
package com.mivinex.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.baidu.navisdk.R;
import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.utils.Utility;

import java.util.Observable;
import java.util.Observer;

public class ThemeRoundButton extends Button {

	public ThemeRoundButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ThemeRoundButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ThemeRoundButton(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		if (null != ITVApplication.mViewObservable) {
			new AttachedObserver(this, ITVApplication.mViewObservable, new ViewObserver());
		}
		changeBackground();
	}
	public void changeBackground(){
		// Null shared preferences leave the background as inflated; true from
		// Utility.getThemeLight() picks rem_dist and false picks routedetail_horizontal.
		if (null != ITVApplication.sharedPreferences) {			
			if (Utility.getThemeLight()) {
				setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_rem_dist);
				
			} else {
				setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_routedetail_horizontal);
			}
		}
	}
	
	public class ViewObserver implements Observer{

		@Override
		public void update(Observable observable, Object data) {
			changeBackground();
		}
	}
}
