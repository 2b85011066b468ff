/*
 * Button whose background drawable is swapped between two resources according to
 * Utility.getThemeLight. Each constructor calls init, which links a ViewObserver to the shared
 * view observable through AttachedObserver when it exists and sets the background at once. Every
 * later notification calls changeBackground again.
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

/**
 * 夜间模式的自定义Button ，当主题改变时，更改背景
 * 
 * 
 */
public class ThemeButton extends Button {

	public ThemeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ThemeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ThemeButton(Context context) {
		super(context);
		init();
	}

	private void init() {
		if (null != ITVApplication.mViewObservable) {
			new AttachedObserver(this, ITVApplication.mViewObservable, new ViewObserver());
		}
		changeBackground();
	}

	public void changeBackground() {
		// Without shared preferences the theme cannot be read, so the button keeps the background
		// set in its layout or style.
		if (null == ITVApplication.sharedPreferences)
			return;
		if (Utility.getThemeLight()) {
			setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_routeplan_horizontal_night);
		} else {
			setBackgroundResource(R.drawable.nsdk_drawable_rg_ic_satellite_gray);
		}
	}

	public class ViewObserver implements Observer {
		public void update(Observable obs, Object data) {
			changeBackground();
		}
	}
}
