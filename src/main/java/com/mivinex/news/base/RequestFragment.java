/*
 * Base fragment that inflates a layout, sends a first batch of DataDroid requests and turns their
 * outcomes into success or error callbacks. onCreateView inflates getContentViewId and calls
 * initAllMembers. It then either shows the loading view and launches getInitialRequest, or reports
 * a network error. mRequestList tracks requests in flight and is kept across recreation through
 * the saved state; a result is delivered only for a request still in that list and while the view
 * exists. Subclasses override onRequestSucess and the error-view getters, while the listener
 * callbacks are final.
 */
package com.mivinex.news.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.mivinex.news.data.ITVRequestManager;
import com.mivinex.news.utils.Utility;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

public abstract class RequestFragment extends Fragment implements
        RequestBaseUi {

	public LayoutInflater inflater;

	// Bundle key for the saved state
	protected static final String SAVED_STATE_REQUEST_LIST = "savedStateRequestList";

	protected ITVRequestManager mRequestManager = null;
	protected ArrayList<Request> mRequestList = null;

	/**
	 * Set in onDestroyView and cleared in initAllMembers; while it is true, results and errors are
	 * dropped because the views they would touch are gone.
	 */
	protected boolean mContextDestroyed = false;

	protected View mRootView = null;

	protected Context context = null;
	
	/**
	 * Filled by onRequestCustomError from the result's "status" and "msg" keys; msgString becomes
	 * the error text for EXCEPTION_TYPE_EMPTY_RESULT.
	 */
	String statuString = "";
	String msgString = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		this.inflater = inflater;
		
		// 创建fragment的视图
		mRootView = inflater.inflate(getContentViewId(), container, false);

		// Must run before launchRequest, which uses the mRequestManager and mRequestList set up
		// here.
		initAllMembers(savedInstanceState);

		if (Utility.isNetworkAvailable(context)) {
			if (needShowLoadingIndicator()) {
				onLoadingIndicatorShow();
			}
			launchRequest(getInitialRequest());
		} else {
			// Going through handleException hides the loading view and lets onRequestError show
			// the network message; no request is sent.
			handleException(EXCEPTION_TYPE_NETWORK);
		}
		// 返回mRootView视图
		return mRootView;
	}

	@Override
	public void onDestroyView() {
		mContextDestroyed = true;
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelableArrayList(SAVED_STATE_REQUEST_LIST, mRequestList);
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		mContextDestroyed = false;
		mRequestManager = ITVRequestManager.from(getActivity());
		// After recreation the saved list is restored, so results for requests sent before then
		// still pass the check in onRequestFinished.
		if (savedInstanceState != null) {
			mRequestList = savedInstanceState
					.getParcelableArrayList(SAVED_STATE_REQUEST_LIST);
		}
		if (mRequestList == null) {
			mRequestList = new ArrayList<Request>();
		}
	}

	@Override
	public void initLoader() {

	}

	@Override
	public List<Request> getInitialRequest() {
		// Returning null makes launchRequest return at once, so a subclass that does not override
		// this sends nothing.
		return null;
	}

	@Override
	public boolean needShowLoadingIndicator() {
		return true;
	}

	@Override
	public View getLoadingIndicatorView() {
		// findViewById returns null if the layout has no info_loading view, and the show and hide
		// methods then do nothing.
		return mRootView.findViewById(com.mivinex.news.dianli.R.id.info_loading);
	}

	@Override
	public final void launchRequest(List<Request> requestlList) {
		if (requestlList == null || requestlList.isEmpty()) {
			return;
		}
		// Each request is both executed with this fragment as its listener and recorded, so its
		// later callbacks pass the contains checks.
		for (Request request : requestlList) {
			mRequestManager.execute(request, this);
			mRequestList.add(request);
		}

		// A new launch hides an error view left from an earlier failure; INVISIBLE keeps its space
		// in the layout.
		View errorIndicatorLayout = getErrorIndicatorLayout();
		if (errorIndicatorLayout != null
				&& errorIndicatorLayout.getVisibility() == View.VISIBLE) {
			errorIndicatorLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void onRequestConnectionError(Request request,
			int statusCode) {
		if (mRequestList.contains(request)) {
			mRequestList.remove(request);
		}
		// A status of -1 is reported as EXCEPTION_TYPE_NETWORK, and any other code, for example
		// 500, as EXCEPTION_TYPE_SERVER_RESPONSE_ERROR.
		if (statusCode != -1) {
			handleException(EXCEPTION_TYPE_SERVER_RESPONSE_ERROR);
		} else {
			handleException(EXCEPTION_TYPE_NETWORK);
		}
	}

	@Override
	public final void onRequestCustomError(Request request,
			Bundle resultData) {
		if (mRequestList.contains(request)) {
			mRequestList.remove(request);
		}
		
		// Read before handleException so that onRequestError can show msgString; the same message
		// is also shown as a toast.
		statuString = resultData.getString("status");
		msgString = resultData.getString("msg");
		Utility.showToastInfo(context, msgString);
		
		handleException(EXCEPTION_TYPE_EMPTY_RESULT);
	}

	@Override
	public final void onRequestDataError(Request request) {
		if (mRequestList.contains(request)) {
			mRequestList.remove(request);
		}
		handleException(EXCEPTION_TYPE_DATA);
	}

	@Override
	public final void onRequestFinished(Request request,
			Bundle resultData) {
		// If the callback is passed after the view has been destroyed, we
		// discard it.
		if (!mContextDestroyed && mRequestList.contains(request)) {
			// Order: hide the loading view, run initLoader, deliver the result, then forget the
			// request. The list check means any later callback for the same request is ignored.
			onLoadingIndicatorHide();
			initLoader();
			onRequestSucess(request, resultData);

			mRequestList.remove(request);
		}
	}

	@Override
	public final void handleException(int exceptionType) {
		// Also called directly from onCreateView; after onDestroyView it does nothing.
		if (!mContextDestroyed) {
			onLoadingIndicatorHide();
			onRequestError(exceptionType);
		}
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {

	}

	@Override
	public void onRequestError(int exceptionType) {

		View errorIndicatorLayout = getErrorIndicatorLayout();
		TextView errorMsgTextView = getErrorMsgTextView();
		// With the default null getters, no error text is shown here.
		if (errorIndicatorLayout == null || errorMsgTextView == null)
			return;

		// Codes without a case, such as EXCEPTION_NONE, EXCEPTION_TYPE_AUTH and custom codes from
		// 10000 up, leave the error view unchanged.
		switch (exceptionType) {
		case EXCEPTION_TYPE_NETWORK:
			errorMsgTextView.setText(R.string.nsdk_string_rp_avoid_trafficjam_error);
			errorIndicatorLayout.setVisibility(View.VISIBLE);
			break;
		case EXCEPTION_TYPE_DATA:
			errorMsgTextView.setText(R.string.nsdk_string_rp_on2off_network_error);
			errorIndicatorLayout.setVisibility(View.VISIBLE);
			break;
		case EXCEPTION_TYPE_SERVER_RESPONSE_ERROR:
			errorMsgTextView.setText(R.string.nsdk_string_rp_toast_loc_invalid);
			errorIndicatorLayout.setVisibility(View.VISIBLE);
			break;
		case EXCEPTION_TYPE_EMPTY_RESULT:
			// Shows the server's msg text saved in onRequestCustomError.
			errorMsgTextView.setText(msgString);
			errorIndicatorLayout.setVisibility(View.VISIBLE);
			break;
		default:
			// Wrong exception received
			break;
		}
	}

	@Override
	public final void onLoadingIndicatorShow() {
		View view = getLoadingIndicatorView();
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onLoadingIndicatorHide() {
		View view = getLoadingIndicatorView();
		if (view != null) {
			// GONE, unlike the INVISIBLE used for the error view, also frees the layout space.
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public View getErrorIndicatorLayout() {
		return null;
	}

	@Override
	public TextView getErrorMsgTextView() {
		return null;
	}

}
