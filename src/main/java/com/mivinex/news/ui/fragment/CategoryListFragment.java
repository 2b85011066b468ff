/*
 * Shows categories as swipeable tabs. When the base class delivers a category list, one pager page
 * is built per category, with the tab strip bound to the pager. The page type depends on two
 * things: this fragment's own folder ("turpanTV" or "turpanImpression" gives a grid fragment), or
 * else whether the category has a URL (web view) or not (news list). Analytics page start and end
 * are reported on resume and pause.
 */
package com.mivinex.news.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.navisdk.R;
import com.mivinex.news.data.model.CategoryInfo;
import com.mivinex.news.ui.view.PagerSlidingTabStrip;
import com.mivinex.news.utils.WSConfig;

import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class CategoryListFragment extends AbstractFragmentCategory {
	private PagerSlidingTabStrip tabs;
	private ViewPager mViewPager;
	private List<CategoryInfo> titlesList;
	@Override
	public int getContentViewId() {
		return R.layout.nsdk_layout_rg_exitdialog_text;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		mViewPager = (ViewPager) mRootView.findViewById(com.mivinex.news.dianli.R.id.viewPager);
		tabs = (PagerSlidingTabStrip) mRootView.findViewById(com.mivinex.news.dianli.R.id.viewIndicator);
	}
	
	
	@Override
	protected void refreshCategoryAdapter(List<CategoryInfo> channels) {
		// titlesList must be set before the adapter is made, because getCount and getItem read it.
		titlesList = channels;
		TitlePagerAdapter mPagerAdapter = new TitlePagerAdapter(
				getChildFragmentManager());
		mViewPager.setAdapter(mPagerAdapter);
		// With the page limit equal to the page count, every page fragment stays alive once it has
		// been created.
		mViewPager.setOffscreenPageLimit(mPagerAdapter.getCount());
		tabs.setViewPager(mViewPager);
	}
	class TitlePagerAdapter extends FragmentPagerAdapter {

		public TitlePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only for a position whose fragment does not exist
			// yet.
			CategoryInfo channelInfo = titlesList.get(position);

			Log.e("devtrace","WSConfig.getAllNewsListInfoUrl(channelInfo.getFolder() "+WSConfig.getAllNewsListInfoUrl(channelInfo.getFolder()));
			Bundle mBundle = new Bundle();
			mBundle.putString("folder", channelInfo.getFolder());
			mBundle.putString("showType", channelInfo.getLayout());
			
			Fragment fragment = new Fragment();
			// This checks the outer fragment's folder, not the category's, so every page in those
			// two sections is a grid fragment.
			if ("turpanTV".equals(folder)||"turpanImpression".equals(folder)) {
				fragment = new InfoListGridViewFragment();			
			}else {
				if (!TextUtils.isEmpty(channelInfo.getUrl())) {
					fragment = WebViewFragment.newInstance(channelInfo.getUrl());
					// Only web pages get "urlPath"; all page types get folder and showType.
					mBundle.putString("urlPath", channelInfo.getUrl());	
				}else {
					fragment = new InfoListFragment();			
				}
			}
			
			fragment.setArguments(mBundle);
			return fragment;
		}
		@Override
		public int getCount() {
			return titlesList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {			
			return titlesList.get(position).getName();
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page start under the activity's name; onPause reports the matching end.
		AnalyticsAgent.onPageStart(context, "CategoryListActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(context, "CategoryListActivity");
	}
	
}
