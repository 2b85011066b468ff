/*
 * Loads a section's category list and passes results to subclasses. In onCreate the "folder"
 * argument picks the category URL, and the initial request fetches that list through
 * RequestFragment. onRequestSucess sorts each result by request type: a category list goes to
 * refreshCategoryAdapter, which subclasses must implement, and a news list goes to
 * refreshInfoList, which does nothing unless overridden. Subclasses can start more fetches with
 * startCategoryRequest or startInfoListRequest, and their results come back through the same
 * onRequestSucess.
 */
package com.mivinex.news.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.mivinex.news.base.RequestFragment;
import com.mivinex.news.data.ITvRequestFactory;
import com.mivinex.news.data.model.CategoryInfo;
import com.mivinex.news.data.model.InfoList;
import com.mivinex.news.utils.WSConfig;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractFragmentCategory extends RequestFragment {
	/**
	 * urlPath holds the URL built from folder in onCreate, and it is what getInitialRequest sends.
	 */
	protected String urlPath, folder;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		folder = getArguments().getString("folder");
		urlPath= getArguments().getString("urlPath");
		urlPath = WSConfig.getAllCategoryInfoUrl(folder); 
		// A null or empty folder switches to the all-channel URL in place of a category URL.
		if (TextUtils.isEmpty(folder)) {
			urlPath = WSConfig.getAllChannelInfoUrl();
		}
		super.onCreate(savedInstanceState);
	}

	/**
	 * Returns a single category request for the URL chosen in onCreate.
	 */
	@Override
	public List<Request> getInitialRequest() {
		// request type 3: category list
		Request request = new Request(ITvRequestFactory.REQUEST_TYPE_GET_ALL_CATEGORY);
		List<Request> requests = new ArrayList<Request>();
		request.put("urlPath", urlPath);
		requests.add(request);
		return requests;
	}
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		if (request != null && resultData != null) {
			switch (request.getRequestType()) {
			case ITvRequestFactory.REQUEST_TYPE_GET_ALL_CATEGORY:
				// The result bundle is keyed by the request type as a string, and the category
				// list is the first element of the parcelable list stored there.
				@SuppressWarnings("unchecked")
				List<CategoryInfo> channels = (List<CategoryInfo>) resultData
						.getParcelableArrayList(request.getRequestType() + "").get(0);
				if (channels != null) {
					// An empty list returns early, so the subclass keeps whatever it showed
					// before.
					if (channels.size() == 0) {
						return;
					}
					refreshCategoryAdapter(channels);
				}
				break;

			case ITvRequestFactory.REQUEST_TYPE_GET_ALL_NEWS_LIST:
				// News-list results are stored as a Serializable rather than a parcelable list.
				InfoList infolist = (InfoList) resultData
						.getSerializable(request.getRequestType() + "");
				if (infolist != null) {
					refreshInfoList(infolist);
				}
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Builds the URL straight from the given folder, so an empty folder gets no fallback to the
	 * channel URL.
	 */
	protected void startCategoryRequest(String folder) {
		Request request = new Request(ITvRequestFactory.REQUEST_TYPE_GET_ALL_CATEGORY);
		List<Request> requests = new ArrayList<Request>();
		request.put("urlPath", WSConfig.getAllCategoryInfoUrl(folder));
		requests.add(request);
		launchRequest(requests);
	}
	protected void startInfoListRequest(String folder) {
		// request type 4: news list
		Request request = new Request(ITvRequestFactory.REQUEST_TYPE_GET_ALL_NEWS_LIST);
		List<Request> requests = new ArrayList<Request>();
		request.put("urlPath", WSConfig.getAllNewsListInfoUrl(folder));
		requests.add(request);
		launchRequest(requests);
	}
	protected abstract void refreshCategoryAdapter(List<CategoryInfo> channels);
	/**
	 * Does nothing here; subclasses that start news-list requests override it to receive the
	 * results.
	 */
	protected void refreshInfoList(InfoList infolist){
		
	}
}
