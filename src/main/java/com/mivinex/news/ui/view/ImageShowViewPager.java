package com.mivinex.news.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 大图浏览的ViewPager. mDragImageView is the picture of the page shown (set by the adapter). The
 * pager leaves a two-finger zoom to it, and does not turn the page while the zoomed picture can
 * still move that way (DragImageView.canScrollHorizontally).
 */
public class ImageShowViewPager extends ViewPager {

	public DragImageView mDragImageView;

	public ImageShowViewPager(Context context) {
		super(context);
	}

	public ImageShowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// With two or more fingers down the pager does not intercept, so the page's picture gets
		// the pinch.
		if (mDragImageView != null && ev.getPointerCount() > 1) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
