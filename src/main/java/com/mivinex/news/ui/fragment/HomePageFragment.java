/*
 * Shows the home page, driven by the category result handed to refreshCategoryAdapter. A single
 * channel is opened in place: its info list loads under a slide header, and its sub-categories are
 * requested too. Several channels are shown as a grid inside one list row, and a tap opens
 * CategoryListActivity for that channel. A header pull reloads either the initial request or the
 * single channel's list, depending on slideFolder, which refreshCategoryAdapter sets.
 * refreshInfoList ends the pull and feeds the slide images to the header.
 */
package com.mivinex.news.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mivinex.news.data.model.CategoryInfo;
import com.mivinex.news.data.model.InfoList;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.activity.CategoryListActivity;
import com.mivinex.news.ui.adapter.GridViewCategoryInfoAdapter;
import com.mivinex.news.ui.pulltorefresh.PullToRefresh;
import com.mivinex.news.ui.pulltorefresh.RefreshListener;
import com.mivinex.news.ui.view.MyGridView;
import com.mivinex.news.ui.view.SlideView;

import java.util.ArrayList;
import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class HomePageFragment extends AbstractFragmentCategory {
	private ListView mNewsListView;
	/**
	 * Replaced as a whole in the several-channels branch; the grid row reads it each time its view
	 * is built.
	 */
	private List<CategoryInfo> channels = new ArrayList<CategoryInfo>();
	private String slideFolder;
	private PullToRefresh pullToRefresh;
	

	private SlideView mSlideView;
	@Override
	public int getContentViewId() {
		return R.layout.listview_pull_to_refreshview;
	}
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
        pullToRefresh = new PullToRefresh(mRootView, "HomePage");
        pullToRefresh.initPullToRefresh(true, false);
        pullToRefresh.addRefreshListener(new RefreshListener() {
        	
        	@Override
        	public void onHeaderRefresh() {
        		pullToRefresh.setIsDoMore(false);
        		// slideFolder stays null until refreshCategoryAdapter has seen a single channel
        		// with content; until then (channels shown as a grid) the pull reloads the channels.
        		if (slideFolder == null) {
        			launchRequest(getInitialRequest());
        			pullToRefresh.onHeaderRefreshComplete();
        			return;
        		}
        		startInfoListRequest(slideFolder); // 同时加载幻灯片和内容
        	}
        	
        	@Override
        	public void onFooterRefresh() {
        		
        	}
        	
        });
        
		mNewsListView = (ListView) mRootView.findViewById(R.id.listView);
		// The slide header is added before any adapter is set, which older ListView versions
		// require for header views.
		mSlideView = new SlideView(context);
		mNewsListView.addHeaderView(mSlideView);
	}
	
	
	
	@Override
	protected void refreshCategoryAdapter(List<CategoryInfo> channels) {
		// Any count other than one, including zero, takes the grid branch, so an empty result
		// shows an empty grid. A single channel with both flags "true" sends both requests.
		if (channels.size() == 1) { // 只有1个栏目的时候直接加载该栏目的内容
			CategoryInfo categoryInfo = channels.get(0);
			// The literal comes first, so a null flag simply fails the test.
			if ("true".equals(categoryInfo.getHasContent())) {
				slideFolder = categoryInfo.getFolder();
				startInfoListRequest(categoryInfo.getFolder());
			}
			if ("true".equals(categoryInfo.getHasChildren())) {
				startCategoryRequest(categoryInfo.getFolder());
			}
		}else { // GridView 跳转到其他
			this.channels = channels;
			// A new one-row adapter is built for every category result, so the grid always shows
			// the latest channels.
			ReauestListAdapter adapter = new ReauestListAdapter();
			mNewsListView.setAdapter(adapter);
		}
	}
	
	@Override
	protected void refreshInfoList(InfoList infoList) {
		// The header pull ends here, when the channel's list arrives, rather than when it is
		// launched.
		super.refreshInfoList(infoList);
		pullToRefresh.onHeaderRefreshComplete();
		// Clears any earlier all-loaded state so the list can page again.
		pullToRefresh.isLoadAll(false);
		mSlideView.setSlideViewAdapter(getFragmentManager(), infoList.getImgs());
	}
	
	/**
	 * Always reports a single row holding the whole channel grid, and that row has no item object.
	 */
	private class ReauestListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so the grid and its adapter are rebuilt from channels on
			// every call.
			View view = LayoutInflater.from(context).inflate(R.layout.gridview, null);

			MyGridView mGridView = (MyGridView) view.findViewById(R.id.gridView);

			GridViewCategoryInfoAdapter adapter = new GridViewCategoryInfoAdapter(getActivity(), "1", channels);
			mGridView.setAdapter(adapter);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// A behaviour event is logged before each jump to a channel.
					BeHaviorInfo behaviorInfo = new BeHaviorInfo();
					behaviorInfo.setOperateType("001");
					AnalyticsAgent.setEvent(getActivity(),behaviorInfo);
					CategoryInfo categoryInfo = (CategoryInfo) parent.getItemAtPosition(position);
					Intent intent = new Intent(getActivity(), CategoryListActivity.class);
					Log.d("xx", "==1=channels===="+categoryInfo.getFolder());
					// The channel's name, folder and url travel under the extras "title", "folder"
					// and "urlPath".
					intent.putExtra("title", categoryInfo.getName());
					intent.putExtra("folder", categoryInfo.getFolder());
					intent.putExtra("urlPath", categoryInfo.getUrl());
					startActivity(intent);
				}
			});
			return view;
		}

	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Page start and end are paired with resume and pause under the same page name.
		AnalyticsAgent.onPageStart(context, "MainPageActivity");
	}
	
	@Override
	public void onPause(){
		super.onPause();
		AnalyticsAgent.onPageEnd(context, "MainPageActivity");
	}
}
