/*
 * Drives a DataDroid request screen through a fixed order in onCreate: it sets up the view and the
 * back button, calls initAllMembers, registers the theme observer, and then either launches
 * getInitialRequest or reports a network error. Every launched request stays in mRequestList until
 * one of its callbacks removes it, and the list survives recreation through the saved state.
 * Success and each error kind end in the hooks onRequestSucess and onRequestError, which
 * subclasses override. The error views come from getErrorIndicatorLayout and getErrorMsgTextView,
 * both null here.
 */
package com.mivinex.news.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.mivinex.news.data.ITVRequestManager;
import com.mivinex.news.utils.Utility;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Activity counterpart of RequestFragment: sets the content view, runs the initial requests and
 * routes every DataDroid callback into loading and error display. It also follows the day/night
 * theme, wires the title bar's back button and can finish on a swipe to the right.
 */
public abstract class RequestActivity extends FragmentActivity implements
        RequestBaseUi {

	// Bundle key for the saved state
	protected static final String SAVED_STATE_REQUEST_LIST = "savedStateRequestList";

	/**
	 * Created in initAllMembers, so launchRequest only works after that call.
	 */
	protected ITVRequestManager mRequestManager = null;
	/**
	 * Requests sent but not yet answered; onRequestFinished ignores any request missing from it,
	 * and contains/remove rely on Request equality.
	 */
	protected ArrayList<Request> mRequestList = null;

	/**
	 * Set when the activity is destroyed so late callbacks do not touch views that are gone.
	 */
	protected boolean mContextDestroyed = false;

	protected Context context = null;

	/**
	 * Status and message from the last custom error; msgString is also the text shown for
	 * EXCEPTION_TYPE_EMPTY_RESULT.
	 */
	String statuString = "";
	String msgString = "";

	private ThemeViewObserver mThemeViewObserver;

	/**
	 * The detector is built on the first setNeedBackGesture call whatever the flag, so whenever
	 * mNeedBackGesture is true, dispatchTouchEvent has a detector to use.
	 */
	private boolean mNeedBackGesture = false;
	private GestureDetector mBackGestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses use context inside initAllMembers.
		context = this;

		// The findViewById calls below and getLoadingIndicatorView look up views in this layout,
		// so it must be set first.
		setContentView(getContentViewId());

		// Wired before initAllMembers so a subclass can still set its own listener there.
		View back = findViewById(com.mivinex.news.dianli.R.id.global_title_bar_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}

		// Runs before any request is launched because it creates mRequestManager and mRequestList.
		initAllMembers(savedInstanceState);

		// Registered with the application-wide observable and removed in onDestroy, so the
		// observable does not keep this activity alive.
		mThemeViewObserver = new ThemeViewObserver();
		ITVApplication.mViewObservable.addObserver(mThemeViewObserver);
		initTheme();

		// Without a network no request is sent and the network error goes straight to
		// onRequestError.
		if (Utility.isNetworkAvailable(context)) {
			if (needShowLoadingIndicator()) {
				onLoadingIndicatorShow();
			}
			launchRequest(getInitialRequest());
		} else {
			handleException(EXCEPTION_TYPE_NETWORK);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applied on every resume, so a brightness change made elsewhere shows when returning
		// here.
		Utility.setScreenBrightness(this);
	}

	@Override
	protected void onDestroy() {
		// Set before super.onDestroy so callbacks arriving later are dropped by onRequestFinished
		// and handleException.
		mContextDestroyed = true;
		ITVApplication.mViewObservable.deleteObserver(mThemeViewObserver);
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putParcelableArrayList(SAVED_STATE_REQUEST_LIST, mRequestList);
	}

	/**
	 * With the gesture on, a quick swipe to the right (longer than a quarter of the screen width and
	 * clearly more horizontal than vertical) finishes the activity.
	 */
	public void setNeedBackGesture(boolean needBackGesture) {
		mNeedBackGesture = needBackGesture;
		if (mBackGestureDetector == null) {
			mBackGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					float distanceX = e2.getX() - e1.getX();
					float distanceY = Math.abs(e2.getY() - e1.getY());
					// Integer quarter of the width: on a 1080 px screen the limit is 270, so 300
					// px right with 100 px vertical finishes (300 > 200), but 300 px right with
					// 160 px vertical does not (300 < 320).
					if (distanceX > getResources().getDisplayMetrics().widthPixels / 4
							&& distanceX > 2 * distanceY) {
						finish();
						return true;
					}
					return false;
				}
			});
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mNeedBackGesture) {
			// The detector only watches events; super still dispatches every one, so child views
			// keep receiving touches.
			mBackGestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	public class ThemeViewObserver implements Observer {

		@Override
		public void update(Observable observable, Object data) {
			initTheme();
		}

	}

	public void initTheme() {
		Window localWindow = getWindow();
		WindowManager.LayoutParams localLayoutParams = localWindow.getAttributes();
		// Without preferences the attributes are written back unchanged; otherwise the light theme
		// gives alpha 1 and any other theme 0.5.
		if (ITVApplication.sharedPreferences != null) {
			if (Utility.getThemeLight()) {
				localLayoutParams.alpha = 1F;
			} else {
				localLayoutParams.alpha = 0.5F;
			}

		}
		localWindow.setAttributes(localLayoutParams);
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		mContextDestroyed = false;
		mRequestManager = ITVRequestManager.from(this);
		// After recreation the saved requests are kept, so their late callbacks still match the
		// list.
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
		return null;
	}

	@Override
	public boolean needShowLoadingIndicator() {
		return true;
	}

	@Override
	public View getLoadingIndicatorView() {
		return findViewById(com.mivinex.news.dianli.R.id.info_loading);
	}

	@Override
	public final void launchRequest(List<Request> requestlList) {
		// A null or empty list sends nothing and leaves the error view as it is.
		if (requestlList == null || requestlList.isEmpty()) {
			return;
		}
		for (Request request : requestlList) {
			mRequestManager.execute(request, this);
			mRequestList.add(request);
		}

		View errorIndicatorLayout = getErrorIndicatorLayout();
		// INVISIBLE hides the error but keeps its space in the layout.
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
		// A status code of -1 is reported as a network failure; any other code counts as a server
		// response error.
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

		// The server message is shown as a toast and also kept for the error view of
		// EXCEPTION_TYPE_EMPTY_RESULT.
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
		// If the callback is passed after the activity has been destroyed, we
		// discard it.
		if (!mContextDestroyed && mRequestList.contains(request)) {
			// The loading view is hidden on the first finished request even if others are still
			// pending, and initLoader runs before the subclass gets the data.
			onLoadingIndicatorHide();
			initLoader();
			onRequestSucess(request, resultData);

			// Removed only after onRequestSucess, so the request still counts as pending while the
			// subclass handles it.
			mRequestList.remove(request);
		}
	}

	@Override
	public final void handleException(int exceptionType) {
		// After the activity is destroyed, errors are ignored along with their indicator updates.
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
		// Both views default to null here, so no error is displayed unless a subclass supplies
		// both.
		if (errorIndicatorLayout == null || errorMsgTextView == null)
			return;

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
			// Shows the text kept by onRequestCustomError, not a fixed string.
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
