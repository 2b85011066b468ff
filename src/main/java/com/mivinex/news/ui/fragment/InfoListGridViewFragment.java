/*
 * Shows news items as a grid inside the single row of a pull-to-refresh list, under a slide
 * header. A header pull resets pageNumber to 1 and requests the first page. A footer pull requests
 * the page at pageNumber and then increments it. refreshInfoList shows or hides the slide header,
 * then replaces or appends mInfos. It installs a new one-row adapter on the first page and
 * notifies the existing one on later pages. Every rebuild of the row rereads mInfos.
 */
package com.mivinex.news.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.mivinex.news.data.model.Info;
import com.mivinex.news.data.model.InfoList;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.adapter.InfoListGridViewAdapter;
import com.mivinex.news.ui.player.PlayerPageActivity;
import com.mivinex.news.ui.pulltorefresh.PullToRefresh;
import com.mivinex.news.ui.pulltorefresh.RefreshListener;
import com.mivinex.news.ui.view.MyGridView;
import com.mivinex.news.ui.view.SlideView;
import com.mivinex.news.utils.Utility;
import com.mivinex.news.utils.WSConfig;

import java.util.ArrayList;
import java.util.List;

public class InfoListGridViewFragment extends AbstractFragmentInfoList{
	
	private List<Info> mInfos = new ArrayList<Info>();
	private ListView mNewsListView;
	private ReauestListAdapter adapter;
	private PullToRefresh pullToRefresh;
	/**
	 * The header pull sets this to 1, and each footer pull sends the current value and then adds
	 * one.
	 */
	private int pageNumber = 1; // 页面变量
	private SlideView mSlideView;

	@Override
	public int getContentViewId() {
		return R.layout.listview_pull_to_refreshview;
	}
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		pullToRefresh = new PullToRefresh(mRootView, folder);
        pullToRefresh.initPullToRefresh(true, true);
        pullToRefresh.addRefreshListener(new RefreshListener() {
        	
        	@Override
        	public void onHeaderRefresh() {
        		pageNumber = 1;
        		pullToRefresh.setIsDoMore(false);
        		startInfoListRequest(WSConfig.getAllNewsListInfoUrl(folder));
        		// The pull ends when the request is launched, not when its response arrives.
        		pullToRefresh.onHeaderRefreshComplete();
				pullToRefresh.isLoadAll(false);
        	}
        	
        	@Override
        	public void onFooterRefresh() {
				pullToRefresh.setIsDoMore(true);
				startInfoListRequest(Utility.getPageUrl(WSConfig.getAllNewsListInfoUrl(folder), pageNumber));
				pageNumber++;
				pullToRefresh.onFooterRefreshComplete();
        	}
        	
        });
        
		mNewsListView = (ListView) mRootView.findViewById(R.id.listView);
		mSlideView = new SlideView(context);
		// The header is added before any adapter is set, which older ListView versions require.
		mNewsListView.addHeaderView(mSlideView);
	}
	

	@Override
	protected void refreshInfoList(InfoList infoList) {
		// Slides are present only on the first page; a fresh load that returns none removes the
		// header, and a later one with slides puts it back.
		if (infoList.getImgs() != null && infoList.getImgs().size() > 0) { // 当Level返回有幻灯片的时候才处理，否则认为时翻页
			// The header count check keeps the slide view from being added twice.
			if (mNewsListView.getHeaderViewsCount() == 0) {
				mNewsListView.addHeaderView(mSlideView);
			}
			mSlideView.setSlideViewAdapter(getFragmentManager(), infoList.getImgs());
		} else if (!pullToRefresh.isDoMore()){
			mNewsListView.removeHeaderView(mSlideView);
		}
		
		if (infoList.getInfos() != null && infoList.getInfos().size() > 0) {
			if (pullToRefresh.isDoMore()) {
				mInfos.addAll(infoList.getInfos());
			} else {
				mInfos = infoList.getInfos();
			}
			
			// A value of 1 means no footer pull has run since the last header pull or the first
			// load. Example: a footer pull sends page 1 and leaves pageNumber at 2, so its
			// response only notifies. The notify rebuilds the row from mInfos, so appended items
			// show.
			if (pageNumber == 1) {
				adapter = new ReauestListAdapter();
				mNewsListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}

		} else {
			// An empty page from a footer load shows the all-loaded toast and stops paging. An
			// empty fresh load leaves the current items.
			if (pullToRefresh.isDoMore()) {
				Utility.showToastInfo(context, "已全部加载！");
				pullToRefresh.onFooterRefreshComplete();
				pullToRefresh.isLoadAll(true);
			}
		}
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
	
	/**
	 * Always one row with no item object; the grid inside that row holds every Info.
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
			// convertView is ignored, so each call builds a new grid and adapter over the current
			// mInfos.
			View view = LayoutInflater.from(context).inflate(R.layout.video_gridview, null);

			MyGridView mGridView = (MyGridView) view.findViewById(R.id.gridView);
			InfoListGridViewAdapter mGridViewAdapter = new InfoListGridViewAdapter(getActivity(), mInfos,showType);
			// The grid has two columns unless showType is "1", which gives one column.
			mGridView.setNumColumns(2);
			if("1".equals(showType)){
				mGridView.setNumColumns(1);
			}
			mGridView.setAdapter(mGridViewAdapter);
			mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Info info = (Info) parent.getItemAtPosition(position);
					// Items whose isContainVideo is "1" open the player with the detail url under
					// "detailUrlPath". Every other item goes through Utility.intoDetailPage.
					if(!TextUtils.isEmpty(info.getIsContainVideo()) && info.getIsContainVideo().equals("1")){
						Intent intent = new Intent(context, PlayerPageActivity.class);
						intent.putExtra("detailUrlPath", info.getDetailUrl());
						context.startActivity(intent);
					}else{
						Utility.intoDetailPage(context, info.getDetailUrl(), info.getTarget());
					}
				}
			});
			return view;
		}

	}

}
