package com.mivinex.news.ui.pulltorefresh;

/**
 * 下拉刷新、上拉加载更多的回调
 * 
 */
public interface RefreshListener {

	/**
	 * 下拉刷新
	 */
	public void onHeaderRefresh();

	/**
	 * 上拉加载更多
	 */
	public void onFooterRefresh();
}
