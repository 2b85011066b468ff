/*
 * ImageView that leaves the choice of image to an outside listener and calls that listener
 * whenever the shared image observable notifies. init links an ImageViewObserver to that
 * observable through AttachedObserver when the observable exists. The owner registers its
 * ThemeCollectionListener with setOnThemeCollectionListener.
 */
package com.mivinex.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mivinex.news.base.ITVApplication;

import java.util.Observable;
import java.util.Observer;

/**
 * 
 * 收藏图标，主题改变时通知监听器更新图片显示
 * 
 */
public class ThemeCollectionImageView extends ImageView {

	public ThemeCollectionImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ThemeCollectionImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ThemeCollectionImageView(Context context) {
		super(context);
		init();
	}

	private void init() {
		if (null != ITVApplication.mImageViewObservable) {
			new AttachedObserver(this, ITVApplication.mImageViewObservable, new ImageViewObserver());
		}
		if (null != listener)
			listener.setImageDisplay();
	}

	private void showImage() {
		if (null == ITVApplication.sharedPreferences)
			return;
		setVisibility(VISIBLE);
	}

	public interface ThemeCollectionListener {
		public void setImageDisplay();
	}

	/**
	 * Only one listener is held; a new call replaces the previous one, and null stops the updates.
	 */
	public void setOnThemeCollectionListener(ThemeCollectionListener listener) {
		this.listener = listener;
	}

	/**
	 * The single listener that sets the image on each notification; it stays null until the owner
	 * registers one.
	 */
	private ThemeCollectionListener listener;

	public class ImageViewObserver implements Observer {
		@Override
		public void update(Observable observable, Object data) {
			// Notifications that arrive before a listener is set do nothing, and the image stays
			// as it was.
			if (null != listener) {
				listener.setImageDisplay();
			}
		}
	}

}
