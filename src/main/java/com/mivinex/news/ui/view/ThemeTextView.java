/*
 * A TextView whose text color follows the theme flag. Each constructor stores the context before
 * running init. When ITVApplication.mViewObservable exists, init hands the view and a ViewObserver
 * to AttachedObserver, then colors the text once. The observer later recolors it using the stored
 * context.
 */
package com.mivinex.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.utils.Utility;

import java.util.Observable;
import java.util.Observer;

public class ThemeTextView extends TextView {

	private static final String TAG = ThemeTextView.class.getSimpleName();
	private Context context;

	public ThemeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The field must be set before init, because init passes this field to changeColor, which
		// calls getResources on it; a null here would throw.
		this.context = context;
		init();
	}

	public ThemeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public ThemeTextView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	private void init(){
		if (null != ITVApplication.mViewObservable) {
			new AttachedObserver(this, ITVApplication.mViewObservable, new ViewObserver());
		}
		changeColor(context);
	}
	public void changeColor(Context context){
		// While the shared preferences are null the inflated text color stays. Otherwise a true
		// Utility.getThemeLight() selects the first color and false selects the second, both read
		// through the given context's resources.
		if (null != ITVApplication.sharedPreferences) {			
			if (Utility.getThemeLight()) {
				setTextColor(context.getResources().getColor(R.id.bnav_rg_ic_satelite_num_text));
			} else {
				setTextColor(context.getResources().getColor(R.id.bnav_rg_remain_time));
			}
		}
	}
	
	
	
	public class ViewObserver implements Observer{

		@Override
		public void update(Observable observable, Object data) {
			changeColor(ThemeTextView.this.context);
		}
	}
	
	
}
