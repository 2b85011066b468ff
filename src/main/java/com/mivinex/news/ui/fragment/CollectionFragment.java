/*
 * Hosts the favourites screen: a two-tab pager holding the news and media favourite lists, plus
 * the activity's title-bar edit button, which switches both lists in and out of edit mode. The
 * pager adapter creates or recovers the two child fragments and keeps them in mNews and mMedia.
 * The edit-button handler, the page-change listener and onHiddenChanged then call those children
 * directly. A tab switch uses the newly selected list to decide whether the edit button shows, and
 * showing this fragment again reloads both lists. Page start and page end are reported to the
 * analytics agent on resume and on pause.
 */
package com.mivinex.news.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.mivinex.news.base.RequestFragment;
import com.mivinex.news.ui.view.PagerSlidingTabStrip;
import com.foxykeep.datadroid.requestmanager.Request;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class CollectionFragment extends RequestFragment {

	private PagerSlidingTabStrip mTabPageIndicator;
	private ViewPager mViewPager;
	/**
	 * The number of labels sets the page count; index 0 is news and every other index is media.
	 */
	private String[] title = { "文章", "视频" };
	private CollectedNewsFragment mNews;
	private CollectedMediaFragment mMedia;
	private TextView mTitleText;
	private View weahterView;

	@Override
	public int getContentViewId() {

		return R.layout.nsdk_layout_rg_exitdialog_text;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		mViewPager = (ViewPager) mRootView.findViewById(com.mivinex.news.dianli.R.id.viewPager);

		mTabPageIndicator = (PagerSlidingTabStrip) mRootView
				.findViewById(com.mivinex.news.dianli.R.id.viewIndicator);
		mTabPageIndicator.setVisibility(View.VISIBLE);

		TitlePagerAdapter mAdapter = new TitlePagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mAdapter);
		// A limit of 2 keeps both pages alive, so mNews and mMedia stay attached while the user
		// switches tabs.
		mViewPager.setOffscreenPageLimit(2);
		mTabPageIndicator.setViewPager(mViewPager);
		// Page changes are observed through the tab strip, not registered on the pager directly.
		mTabPageIndicator.setOnPageChangeListener(mOnPageChangeListener);
		//隐藏标题栏中的天气
		weahterView=getActivity().findViewById(com.mivinex.news.dianli.R.id.global_title_bar_weahter);
		weahterView.setVisibility(View.GONE);
		//标题中的编辑按钮
		mTitleText= (TextView)getActivity().findViewById(com.mivinex.news.dianli.R.id.collection_edit_textview);
		mTitleText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button's label holds the mode: "编辑" means not editing, so a tap switches
				// both lists into edit mode and changes the label to "完成", and the next tap
				// reverses this.
				if(mTitleText.getText().equals("编辑")){
					mTitleText.setText("完成");
					mNews.onEditChange(true);
					mMedia.onEditChange(true);
					
				}else{
					mTitleText.setText("编辑");
					mNews.onEditChange(false);
					mMedia.onEditChange(false);
				}
				
			}
		});
	}

	class TitlePagerAdapter extends FragmentPagerAdapter {

		public TitlePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Position 0 gives the news list and any other position gives media; each is created
			// once and then reused.
			Fragment fragment = null;
			if (position == 0) {
				if (mNews == null) {
					mNews = new CollectedNewsFragment();
				}
				fragment = mNews;
			} else {
				if (mMedia == null) {
					mMedia = new CollectedMediaFragment();
				}
				fragment = mMedia;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Pages restored after a recreation come back without getItem, so they are cached here.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if (position == 0) {
				mNews = (CollectedNewsFragment) fragment;
			} else {
				mMedia = (CollectedMediaFragment) fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {

			return title.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return title[position];
		}

	}

	private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int current) {
			try {
				if (current == 0) {
					// The edit button follows the newly selected list and is visible only if that
					// list has items. Only that list's display flag is set, so only its next
					// reload may show the button.
					if (mNews.getEditEnabled()) {
						mTitleText.setVisibility(View.VISIBLE);
					} else {
						mTitleText.setVisibility(View.GONE);
					}
					mNews.setDisplay(true);
					mMedia.setDisplay(false);
				} else {
					if (mMedia.getEditEnabled()) {
						mTitleText.setVisibility(View.VISIBLE);
					} else {
						mTitleText.setVisibility(View.GONE);
					}
					mNews.setDisplay(false);
					mMedia.setDisplay(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	@Override
	public void onRequestSucess(Request request, Bundle result) {
		super.onRequestSucess(request, result);

	}
	//页面可见状态改变时会调用此方法
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Leaving the screen restores the weather view and hides the edit button that belongs to
		// the activity.
		if(hidden){
			weahterView.setVisibility(View.VISIBLE);
			mTitleText.setVisibility(View.GONE);
		}
		else{
			weahterView.setVisibility(View.GONE);
			// Returning resets the label to the non-edit state and reloads both lists, which also
			// hides their bottom bars. The reload is skipped until both children exist.
			mTitleText.setText("编辑");
			if (mNews != null && mMedia != null) {
				mNews.initCursor();
				mMedia.initCursor();
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		AnalyticsAgent.onPageStart(context, "MainPageActivity");
		
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(context, "MainPageActivity");
		
	}
}
