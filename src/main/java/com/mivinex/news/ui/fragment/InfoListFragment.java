/*
 * Shows a paged news list with pull to refresh. A header pull resets pageNumber to 1 and requests
 * the first page. A footer pull requests the page at pageNumber and then increments it. The folder
 * "XinjiangReleased" switches to a fixed path under url, adds a slide header and stores url in the
 * shared ITVApplication.url until destroy. refreshInfoList replaces or appends the rows depending
 * on isDoMore. An empty or failed footer load marks the list as fully loaded.
 */
package com.mivinex.news.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.data.model.Info;
import com.mivinex.news.data.model.InfoList;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.adapter.InfoListAdapter;
import com.mivinex.news.ui.pulltorefresh.PullToRefresh;
import com.mivinex.news.ui.pulltorefresh.RefreshListener;
import com.mivinex.news.ui.view.SlideView;
import com.mivinex.news.utils.Utility;
import com.mivinex.news.utils.WSConfig;

import java.util.ArrayList;
import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class InfoListFragment extends AbstractFragmentInfoList {
	private List<Info> mInfos = new ArrayList<Info>();
	
	private ListView mNewsListView;
	private InfoListAdapter mNewsListAdapter;
	private PullToRefresh pullToRefresh;
	/**
	 * This is the page number the next footer pull requests. After a header pull, the first footer
	 * pull passes 1 to Utility.getPageUrl and leaves 2 for the next.
	 */
	private int pageNumber =1;
	private SlideView mSlideView; // 处理新疆易见中的幻灯片
    private boolean isXJPush  = false;
	@Override
	public int getContentViewId() {
		return R.layout.news_listitem;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		if ("XinjiangReleased".equals(folder)) {
			isXJPush = true;
			// ITVApplication.url is static and shared. It holds url only in this mode and is
			// blanked otherwise and in onDestroy.
			ITVApplication.url = url;
		}else {
			isXJPush = false;
			ITVApplication.url = "";
		}
		pullToRefresh = new PullToRefresh(mRootView, folder);
		pullToRefresh.initPullToRefresh(true, true);
		pullToRefresh.addRefreshListener(new RefreshListener() {

			@Override
			public void onHeaderRefresh() {
				pageNumber = 1;
				pullToRefresh.setIsDoMore(false);
				if (isXJPush) {
					startInfoListRequest(url+"/site/xinjiangfabu/mobile/view/index.html");
				}else {
					startInfoListRequest(WSConfig.getAllNewsListInfoUrl(folder));
				}
				// The header pull ends when the request is launched, not when its response
				// arrives.
				pullToRefresh.onHeaderRefreshComplete();
				pullToRefresh.isLoadAll(false);
			}

			@Override
			public void onFooterRefresh() {
				pullToRefresh.setIsDoMore(true);
				if (isXJPush) {
					startInfoListRequest(Utility.getPageUrl(url+"/site/xinjiangfabu/mobile/view/index.html", pageNumber));
				}else {
					
					startInfoListRequest(Utility.getPageUrl(WSConfig.getAllNewsListInfoUrl(folder), pageNumber));
				}
				// The number rises when the request is launched, so a failed page is not retried
				// by the next pull.
				pageNumber++;
				pullToRefresh.onFooterRefreshComplete();
			}

		});
		mNewsListView = (ListView) mRootView.findViewById(R.id.listView);
		mNewsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				BeHaviorInfo behaviorInfo = new BeHaviorInfo();
				behaviorInfo.setOperateType("004");
				AnalyticsAgent.setEvent(getActivity(),behaviorInfo);
				Info info = (Info) parent.getItemAtPosition(position);
				if(isXJPush){
					// In this mode "xj" and url are passed to the detail page in place of the
					// item's target.
					Utility.intoDetailPage(getActivity(), info.getDetailUrl(),"xj",url);
				}else if (!"serviceHotLine".equals(folder)) { // 当是供电热线时候，内容不可点击进入详情
					Utility.intoDetailPage(getActivity(), info.getDetailUrl(), info.getTarget());
				}
			}
		});
		
		mNewsListAdapter = new InfoListAdapter(getActivity(), mInfos, folder);
		// mSlideView exists only in this mode. It is added before setAdapter, and only this mode's
		// code touches it afterwards.
		if (isXJPush) {
			mSlideView = new SlideView(getActivity());
			mNewsListView.addHeaderView(mSlideView);
		}
        mNewsListView.setAdapter(mNewsListAdapter);
	}

	@Override
	protected void refreshInfoList(InfoList infoList) {
		// A null list or an empty one changes nothing on screen. Only a footer load reports that
		// everything is loaded and stops paging.
		if (infoList == null || (infoList.getInfos() != null && infoList.getInfos().size() == 0)) {
			if (pullToRefresh.isDoMore()) {
				Utility.showToastInfo(context, "已全部加载！");
				pullToRefresh.onFooterRefreshComplete();
				pullToRefresh.isLoadAll(true);
			}
			return;
		}
		if (pullToRefresh.isDoMore()) {
			mInfos.addAll(infoList.getInfos());
		}else {
			if (isXJPush) {
				// Slides are refreshed only on a fresh load, and only in this mode.
				mSlideView.setSlideViewAdapter(getFragmentManager(), infoList.getImgs());
				mInfos = infoList.getImgs();
			}
			mInfos = infoList.getInfos();
		}
		// The adapter gets the list again because a fresh load replaces mInfos with a new list.
		mNewsListAdapter.setData(mInfos);
		
		mNewsListAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onRequestError(int exceptionType) {
		// A failed page load is treated as the end of the list.
		if (pullToRefresh.isDoMore()) {
			Utility.showToastInfo(context, "已全部加载！");
			pullToRefresh.onFooterRefreshComplete();
			pullToRefresh.isLoadAll(true);
		}
		super.onRequestError(exceptionType);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared url so later screens do not reuse this fragment's value.
		ITVApplication.url = "";
	}
	
	@Override
	public void onResume(){
		super.onResume();
		AnalyticsAgent.onPageStart(context, "CategoryListActivity");
	}
	
	@Override
	public void onPause(){
		super.onPause();
		AnalyticsAgent.onPageEnd(context, "CategoryListActivity");
	}

}
