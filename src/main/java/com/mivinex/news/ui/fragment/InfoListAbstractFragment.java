/*
 * Base for fragments that show an info list. onCreate reads urlPath and showType from the
 * arguments, and getInitialRequest turns urlPath into one news-list request. Each success unpacks
 * the InfoList from the result bundle and hands it to the subclass's refreshInfoList.
 * startInfoListRequest sends the same kind of request for any url, which refresh and paging use.
 */
package com.mivinex.news.ui.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.mivinex.news.base.RequestFragment;
import com.mivinex.news.data.ITvRequestFactory;
import com.mivinex.news.data.model.InfoList;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

public abstract class InfoListAbstractFragment extends RequestFragment {

	protected String urlPath; // 请求信息列表地址
    protected String showType;
	protected Activity activity;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getArguments() must be non-null here, or this line throws.
		urlPath = getArguments().getString("urlPath");
		// showType falls back to "0" when the argument is absent.
		showType = getArguments().getString("showType", "0");
		activity = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public List<Request> getInitialRequest() {
		Request infoListRequest = new Request(ITvRequestFactory.REQUEST_TYPE_GET_ALL_NEWS_LIST);
		List<Request> requests = new ArrayList<Request>();
		infoListRequest.put("urlPath", urlPath);
		requests.add(infoListRequest);
		return requests;
	}
	
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		// A null bundle ends here, and refreshInfoList is not called.
		if (resultData != null) {
			// The key is the request type written as a decimal string, so type 3 reads key "3". A
			// missing key passes null on to refreshInfoList.
			InfoList infoList = (InfoList) resultData.getSerializable(request.getRequestType() + "");
			refreshInfoList(infoList);
		}
	}
	
	/**
	 * 发起信息列表请求
	 */
	protected void startInfoListRequest(String urlPath) {
		Request infoListRequest = new Request(ITvRequestFactory.REQUEST_TYPE_GET_ALL_NEWS_LIST);
		List<Request> requests = new ArrayList<Request>();
		infoListRequest.put("urlPath", urlPath);
		requests.add(infoListRequest);
		launchRequest(requests);
	}
	
	protected abstract void refreshInfoList(InfoList infoList);
}
