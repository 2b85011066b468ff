package com.mivinex.news.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinex.news.dianli.R;

/**
 * 分类标签条: one tab (R.layout.pager_sliding_tab) per page title of the pager's adapter, in a row
 * that scrolls sideways when it is wider than the strip. A tap on a tab shows its page; the tab of
 * the page shown is selected. The strip becomes the pager's page change listener and passes every
 * page event on to the listener given to setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	private LinearLayout mTabsContainer;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mDelegatePageListener;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stretches the tab row to the strip's width when the tabs are narrower.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Builds the tabs from the pager's adapter; called again (a new adapter on the same pager) it
	 * builds them anew.
	 */
	public void setViewPager(ViewPager pager) {
		mViewPager = pager;
		// Replaces any page listener set on the pager before; give that one to
		// setOnPageChangeListener to keep it.
		pager.setOnPageChangeListener(this);
		// The adapter must be set first; titles are read only here, so changed titles need another
		// setViewPager call.
		PagerAdapter adapter = pager.getAdapter();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mTabsContainer.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tab = (TextView) inflater.inflate(R.layout.pager_sliding_tab, mTabsContainer, false);
			tab.setText(adapter.getPageTitle(i));
			// Each tab's listener opens its own page.
			final int position = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab);
		}
		// Marks the page shown now, as no page event comes for it.
		selectTab(pager.getCurrentItem());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mDelegatePageListener = listener;
	}

	/**
	 * Marks the tab of the page shown and scrolls it to the middle of the strip.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			mTabsContainer.getChildAt(i).setSelected(i == position);
		}
		// Null when the position has no tab, as with an empty adapter.
		View tab = mTabsContainer.getChildAt(position);
		if (tab != null) {
			// Centres the tab: a strip 720 wide and a tab at 900, 120 wide, scrolls to 900 - 300 =
			// 600; the scroll view clamps to its range.
			smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mDelegatePageListener != null) {
			mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (mDelegatePageListener != null) {
			mDelegatePageListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mDelegatePageListener != null) {
			mDelegatePageListener.onPageScrollStateChanged(state);
		}
	}
}
