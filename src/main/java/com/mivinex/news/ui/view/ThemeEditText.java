/*
 * An EditText whose background color follows the app's theme flag. Every constructor runs init.
 * When ITVApplication.mViewObservable exists, init hands the view and a new ViewObserver to
 * AttachedObserver, then paints the background once. Each later notification from that observable
 * reruns changeBackgroundColor.
 */
package com.mivinex.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.baidu.navisdk.R;
import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.utils.Utility;

import java.util.Observable;
import java.util.Observer;

public class ThemeEditText extends EditText {

	public ThemeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ThemeEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ThemeEditText(Context context) {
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
		// With null shared preferences nothing is set and the inflated background stays; otherwise
		// a true Utility.getThemeLight() picks the first color and false picks the second.
		if (null != ITVApplication.sharedPreferences) {			
			if (Utility.getThemeLight()) {
				setBackgroundColor(getResources().getColor(R.id.bnav_rg_btn_zoom_out));
			} else {
				setBackgroundColor(getResources().getColor(R.id.bnav_rg_btn_zoom_in));
			}
		}
	}
	
	
	
	public class ViewObserver implements Observer{

		@Override
		public void update(Observable observable, Object data) {
			changeBackgroundColor();
		}
	}
}
