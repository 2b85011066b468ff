/*
 * LinearLayout whose background color follows the light or dark theme from Utility.getThemeLight.
 * Both constructors call init, which attaches a ViewObserver to the shared view observable through
 * AttachedObserver when it exists and then sets the background once. Each notification calls
 * changeBackground again.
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

/**
 * 夜间模式的自定义LinearLayout ，当主题改变时，更改背景
 * 
 * 
 */
public class ThemeBackgroundLinearLayout extends LinearLayout {

	private Context context;

	public ThemeBackgroundLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public ThemeBackgroundLinearLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init() {
		if (null != ITVApplication.mViewObservable) {
			new AttachedObserver(this, ITVApplication.mViewObservable, new ViewObserver());
		}
		changeBackground();
	}

	public void changeBackground() {
		// If shared preferences are not yet available the theme is unknown, so the background from
		// the layout stays unchanged.
		if (null == ITVApplication.sharedPreferences)
			return;
		if (Utility.getThemeLight()) {
			setBackgroundColor(getResources().getColor(R.id.bnav_rg_rem_time_icon));
		} else {
			setBackgroundColor(getResources().getColor(R.id.bnav_rg_remain_total_time));
		}
	}

	public class ViewObserver implements Observer {
		public void update(Observable obs, Object data) {
			changeBackground();
		}
	}

}
