/*
 * Keeps an ImageView shown according to the shared preferences. Both constructors run init, which
 * attaches an ImageViewObserver through AttachedObserver when ITVApplication.mImageViewObservable
 * is non-null, then calls showImage once.
 */
package com.mivinex.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mivinex.news.base.ITVApplication;

import java.util.Observable;
import java.util.Observer;

/**
 * Listens on the image observable rather than the view observable; each notification reruns
 * showImage.
 */
public class ThemeImageView extends ImageView {
	
	public ThemeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public ThemeImageView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		if (null != ITVApplication.mImageViewObservable) {
			new AttachedObserver(this, ITVApplication.mImageViewObservable, new ImageViewObserver());
		}
		showImage();
	}
	private void showImage(){
		// showImage only ever sets VISIBLE and never hides the view; with null shared preferences
		// the visibility stays as inflated.
		if (null != ITVApplication.sharedPreferences) {			
			setVisibility(VISIBLE);
		}
	}
	
	public class ImageViewObserver implements Observer{

		@Override
		public void update(Observable observable, Object data) {
			showImage();
		}
	}
}
