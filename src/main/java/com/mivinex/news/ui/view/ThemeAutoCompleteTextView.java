/*
 * AutoCompleteTextView whose text and hint colors follow the light or dark theme reported by
 * Utility.getThemeLight. Each constructor calls init, which links a ViewObserver to the shared
 * view observable through AttachedObserver when that observable exists and applies the current
 * colors at once. Every later notification from the observable calls changeTextColor again.
 */
package com.mivinex.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

import com.baidu.navisdk.R;
import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.utils.Utility;

import java.util.Observable;
import java.util.Observer;

/**
 * 夜间模式自定义AutoCompleteTextView ，当主题改变时，更改文字颜色
 * 
 * 
 */
public class ThemeAutoCompleteTextView extends AutoCompleteTextView {

	public ThemeAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ThemeAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ThemeAutoCompleteTextView(Context context) {
		super(context);
		init();
	}

	/**
	 * Each instance registers a new observer that holds on to this view while it is in a window.
	 */
	private void init() {
		if (null != ITVApplication.mViewObservable) {
			new AttachedObserver(this, ITVApplication.mViewObservable, new ViewObserver());
		}
		changeTextColor();
	}

	public void changeTextColor() {
		// Without shared preferences the theme cannot be read, so the colors from the layout are
		// kept.
		if (null == ITVApplication.sharedPreferences)
			return;
		if (Utility.getThemeLight()) {
			setTextColor(getContext().getResources().getColor(R.id.bnav_rg_btn_location));
			// The hint color is the same in both themes; only the text color changes.
			setHintTextColor(getContext().getResources().getColor(R.id.nav_hud_gps_status));
		} else {
			setTextColor(getContext().getResources().getColor(R.id.bnav_rg_remain_time));
			setHintTextColor(getContext().getResources().getColor(R.id.nav_hud_gps_status));
		}
	}

	public class ViewObserver implements Observer {
		public void update(Observable obs, Object data) {
			changeTextColor();
		}
	}

}
