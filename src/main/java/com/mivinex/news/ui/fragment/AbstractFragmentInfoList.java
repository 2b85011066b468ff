/*
 * Fetches one news list and hands it to a subclass. onCreate reads folder, urlPath, type and
 * showType from the arguments and keeps the host activity. The initial request builds its URL from
 * folder, except for one folder whose page sits under the "urlPath" argument. onRequestSucess
 * passes each InfoList it receives to the abstract refreshInfoList.
 */
package com.mivinex.news.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.mivinex.news.base.RequestFragment;
import com.mivinex.news.data.ITvRequestFactory;
import com.mivinex.news.data.model.InfoList;
import com.mivinex.news.utils.WSConfig;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFragmentInfoList extends RequestFragment {
	protected String url, type, folder,showType;
	protected Activity activity;
	@SuppressLint("NewApi") @Override
	public void onCreate(Bundle savedInstanceState) {
		folder = getArguments().getString("folder");
		url = getArguments().getString("urlPath");
		type = getArguments().getString("type");
		// The two-argument getString returns "0" when no showType argument is present.
		showType = getArguments().getString("showType","0");
		activity = getActivity();
		super.onCreate(savedInstanceState);
	}

	@Override
	public List<Request> getInitialRequest() {
		// request type 4: news list
		 Request request = new Request(ITvRequestFactory.REQUEST_TYPE_GET_ALL_NEWS_LIST);
		List<Request> requests = new ArrayList<Request>();
		// For this one folder the URL is a fixed page path appended to the urlPath argument, not a
		// folder URL from WSConfig.
		if ("XinjiangReleased".equals(folder)) {
			 request.put("urlPath", url + "/site/xinjiangfabu/mobile/view/index.html");
		}else{
			request.put("urlPath", WSConfig.getAllNewsListInfoUrl(folder));
		}
		
		 requests.add(request);
		return requests;
	}
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		if (resultData != null) {
			// Every successful result is read as a news list, whatever its request type.
			InfoList infolist = (InfoList) resultData
					.getSerializable(request.getRequestType() + "");
			if (infolist != null) {
				refreshInfoList(infolist);
			}
		}
	}
	
	/**
	 * Takes a complete URL rather than a folder, unlike the category base class.
	 */
	protected void startInfoListRequest(String urlPath) {
		Request request = new Request(ITvRequestFactory.REQUEST_TYPE_GET_ALL_NEWS_LIST);
		List<Request> requests = new ArrayList<Request>();
		request.put("urlPath", urlPath);
		requests.add(request);
		launchRequest(requests);
	}
	protected abstract void refreshInfoList(InfoList infolist);
}
