/*
 * Banner carousel that shows a list of Info items in a ViewPager with a circle page indicator and
 * moves to the next page every 5000 ms. A single Handler message with code 0 acts as the timer:
 * each time it is handled it shows page offset, advances offset and posts itself again with the
 * same delay. Touches, new data, attach and detach each remove or re-post that message. The view
 * keeps its own item list for the adapter and re-sends it when the shared image observable
 * notifies.
 */
package com.mivinex.news.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.data.model.Info;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.adapter.SlideViewBannerAdapter;
import com.mivinex.news.utils.Utility;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 轮播分页，SlideView每隔5秒自动切换到下一页，触摸后重新计时。
 * 
 * 
 */
public class SlideView extends RelativeLayout {

	private Context context;

	private CirclePageIndicator viewPagerIndicator;
	private ViewPager viewPager;
	private SlideViewBannerAdapter mBannerAdapter;
	/**
	 * The view's own item list handed to the adapter; setSlideViewAdapter refills it and the image
	 * observer sends it again.
	 */
	private List<Info> minfos = new ArrayList<Info>();
	/**
	 * Index of the next page the timer will show; only the timer and setSlideViewAdapter change
	 * it, so pages the user swipes to do not move it.
	 */
	private int offset = 0;

	public SlideView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	public SlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	public void initView(Context context) {
		this.context = context;
		LayoutInflater inflate = LayoutInflater.from(context);
		View view = inflate.inflate(R.layout.slideview, this);
		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		viewPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Stops parent views from intercepting the gesture, so horizontal swipes reach the
				// pager.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				// Every touch event cancels the pending tick and schedules a new one 5000 ms
				// later, so the pager does not move while it is being touched; returning false
				// lets the pager still handle the event.
				mHandler.removeMessages(0);
				mHandler.sendEmptyMessageDelayed(0, 5000);
				return false;
			}
		});
		Utility.resizeImageViewForGridViewDependentOnScreenSize(viewPager, 1, 0, 2);
		viewPagerIndicator = (CirclePageIndicator) view.findViewById(R.id.viewPagerIndicator);
		viewPagerIndicator.setSnap(true);
		// Created with null data; the pages come later from setSlideViewAdapter.
		mBannerAdapter = new SlideViewBannerAdapter(context, null);
		viewPager.setAdapter(mBannerAdapter);
		viewPagerIndicator.setViewPager(viewPager);
		if (null != ITVApplication.mImageViewObservable) {
			new AttachedObserver(this, ITVApplication.mImageViewObservable, new ImageViewObserver());
		}
	}

	public void setSlideViewAdapter(FragmentManager fm, List<Info> slideViewModels) {
		minfos.clear();
		// The items are copied into the view's own list, so clearing it never empties the
		// caller's list.
		minfos.addAll(slideViewModels);
		mBannerAdapter.setData(minfos);
		mBannerAdapter.notifyDataSetChanged();
		// Cancels the pending tick before restarting, then posts one with no delay, so page 0 is
		// shown at once and the next move comes 5000 ms later.
		mHandler.removeMessages(0);
		viewPagerIndicator.onPageSelected(0);
		// Keeps every page alive off screen; with 5 items, up to 5 pages on each side of the
		// current one are retained.
		viewPager.setOffscreenPageLimit(slideViewModels.size());
		offset = 0;
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Restarts the cycle stopped at detach; with no pages the handler schedules nothing.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!mHandler.hasMessages(0)) {
			mHandler.sendEmptyMessageDelayed(0, 5000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	/**
	 * Created without a looper argument, so it runs on the looper of the thread that builds the
	 * view.
	 */
	public Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// With no adapter or no pages, nothing is shown and nothing is re-posted, which
				// ends the cycle until something posts code 0 again.
				if (viewPager.getAdapter() != null && viewPager.getAdapter().getCount()> 0) {
	  				// Wraps after the last page: with 3 pages, offset runs 0, 1, 2, then reaches 3
	  				// and is reset, so the pager scrolls back to page 0.
	  				if (offset == viewPager.getAdapter().getCount()) {
						offset = 0;
					}
					viewPager.setCurrentItem(offset, true);
					offset++;
					mHandler.sendEmptyMessageDelayed(0, 5000);
				}
				break;
			}
			return false;
		}
	});

	public class ImageViewObserver implements Observer {
		public void update(Observable obs, Object data) {
			// Re-sends the same list and notifies the adapter, so the pages rebuild with the
			// changed images.
			mBannerAdapter.setData(minfos);
			mBannerAdapter.notifyDataSetChanged();
		}
	}
}
