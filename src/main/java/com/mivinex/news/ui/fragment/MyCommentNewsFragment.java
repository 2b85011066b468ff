/*
 * Shows the logged-in member's commented news as a paged list with pull-to-refresh. A header pull
 * reloads from page 1, and a footer pull asks for the next page while the last response reported
 * more pages. Each request is built from the login state and member id stored in shared
 * preferences, the current site id and the page number. On success, page 1 replaces the list and
 * later pages are appended, and the total page count sets the load-all state. A failed load-more
 * steps the page counter back. The refresh listeners and the request callbacks share pageNumber
 * and totalPageNumber.
 */
package com.mivinex.news.ui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.base.RequestFragment;
import com.mivinex.news.data.ITvRequestFactory;
import com.mivinex.news.data.model.Info;
import com.mivinex.news.data.model.MyCommentNewsInfo;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.adapter.MyCommentNewsListViewAdapter;
import com.mivinex.news.ui.pulltorefresh.PullToRefresh;
import com.mivinex.news.ui.pulltorefresh.RefreshListener;
import com.mivinex.news.utils.Constant;
import com.mivinex.news.utils.Utility;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

public class MyCommentNewsFragment extends RequestFragment {

    private MyCommentNewsListViewAdapter mNewsListAdapter;

    private ListView mShowListView;

    /**
     * The adapter is given this same list object, so in-place changes followed by
     * notifyDataSetChanged refresh the view; reassigning the field would detach it from the
     * adapter.
     */
    private List<Info> myNewsList = new ArrayList<Info>();

    private final String folder = "my.comment.news";
    private PullToRefresh pullToRefresh;
    /**
     * Page to request next; it starts at 1 and is reset to 1 by header pulls and onLaunchRequest.
     */
    private int pageNumber = 1;
    /**
     * Taken from the last successful response; with its initial value of 1, a footer pull before
     * any response just marks everything as loaded.
     */
    private int totalPageNumber = 1;

    private View mCenterInfoView;
    private ImageView mCenterIcon;
    private TextView mCenterInfoText;

    private String memberId;
    private boolean isLogin;

    @Override
    public int getContentViewId() {
        return R.layout.fragment_reply;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        mShowListView = (ListView) mRootView.findViewById(R.id.show_list);

        mCenterInfoView = mRootView.findViewById(R.id.center_info_view);
        mCenterInfoText = (TextView) mRootView.findViewById(R.id.center_info_text);
        mCenterIcon = (ImageView) mRootView.findViewById(R.id.center_info_icon);

        mNewsListAdapter = new MyCommentNewsListViewAdapter(getActivity(), myNewsList);
        mShowListView.setAdapter(mNewsListAdapter);
        mShowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id) {
                // The item is read back from the adapter at the tapped position, and its detail
                // URL and target decide which page opens.
                Info info = (Info) mNewsListAdapter.getItem(position);
                Utility.intoDetailPage(getActivity(), info.getDetailUrl(), info.getTarget());
            }
        });

        pullToRefresh = new PullToRefresh(mRootView, folder);

        pullToRefresh.initPullToRefresh(true, true);
        pullToRefresh.addRefreshListener(new RefreshListener() {

            @Override
            public void onHeaderRefresh() {

                pageNumber = 1;
                // Marks this load as not a load-more, so a failure does not make onRequestError
                // step the page back.
                pullToRefresh.setIsDoMore(false);
                onPTRRequest();

                pullToRefresh.onHeaderRefreshComplete();
                pullToRefresh.isLoadAll(false);
            }

            @Override
            public void onFooterRefresh() {

                pullToRefresh.setIsDoMore(true);
                // For example, with 3 total pages and pageNumber 2, page 3 is requested; with
                // pageNumber 3, no request is sent and load-all is shown.
                if (totalPageNumber > pageNumber) {
                    pageNumber++;
                    onPTRRequest();
                } else {
                    pullToRefresh.isLoadAll(true);
                }
                pullToRefresh.onFooterRefreshComplete();
            }
        });

    }

    @Override
    public List<Request> getInitialRequest() {
        List<Request> requests = new ArrayList<Request>();

        SharedPreferences sharedPreferences = ITVApplication.sharedPreferences;
        // Login state is read each time a request is built, so a login after the first load takes
        // effect on the next refresh.
        memberId = sharedPreferences.getString("user_id", "");
        isLogin = sharedPreferences.getBoolean("user_is_login", false);
        if (isLogin) {
            mShowListView.setVisibility(View.VISIBLE);
            Request request = new Request(ITvRequestFactory.REQUEST_TYPE_MY_COMMENT_NEWS);
            request.put("siteId", Constant.CURRENT_SITE.getId());
            request.put("memberId", memberId);
            // The page number is sent as a string.
            request.put("page", "" + pageNumber);
            requests.add(request);
        } else {
            mShowListView.setVisibility(View.GONE);
            getLoadingIndicatorView().setVisibility(View.GONE);
            getErrorIndicatorLayout().setVisibility(View.VISIBLE);
            getErrorMsgTextView().setText("请您先登录！若已经登录，请刷新");
            // When logged out, no request list is returned and the error panel is left showing the
            // login prompt instead of the list.
            requests = null;
        }
        return requests;
    }

    /**
     * Public entry point that starts again from page 1 with the loading indicator shown.
     */
    public void onLaunchRequest() {
        pageNumber = 1;
        onLoadingIndicatorShow();
        onPTRRequest();
    }

    private void onPTRRequest() {
        // Hides any earlier error or empty message before each request so it does not stay over
        // fresh results.
        getErrorIndicatorLayout().setVisibility(View.GONE);
        launchRequest(getInitialRequest());
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        if (request == null || resultData == null) return;
        // The result is stored in the bundle under the request type turned into a string.
        MyCommentNewsInfo myCommentNewsInfo = (MyCommentNewsInfo) resultData.getSerializable(request.getRequestType() + "");

        if (myCommentNewsInfo != null) {
            // The pager's total page count arrives as text; text that is not a number throws
            // NumberFormatException here.
            totalPageNumber = Integer.parseInt(myCommentNewsInfo.getPager().getTotalPage());
            // For example, with 2 total pages and page 2 just loaded, load-all is turned on; on
            // page 1 it stays off.
            if (totalPageNumber == pageNumber) {
                pullToRefresh.isLoadAll(true);
            } else {
                pullToRefresh.isLoadAll(false);
            }

            // Only a page-1 result clears the list, so a refresh replaces the contents and later
            // pages append.
            if (pageNumber == 1) {
                myNewsList.clear();
            }
            int size = myCommentNewsInfo.getData().size();
            for (int i = 0; i < size; i++) {
                // Null entries in the response are skipped.
                if (myCommentNewsInfo.getData().get(i) != null)
                    myNewsList.add(myCommentNewsInfo.getData().get(i));
            }
            mNewsListAdapter.notifyDataSetChanged();
        } else {
            // A response with no parsed result is shown as the empty state, with its own icon and
            // message.
            getErrorIndicatorLayout().setVisibility(View.VISIBLE);
            mCenterIcon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_narrow_left);
            getErrorMsgTextView().setText("您还没有跟贴，加油跟贴吧");
        }

    }

    @Override
    public void onRequestError(int exceptionType) {
        // A failed load-more steps the counter back, so the next footer pull asks for that page again.
        if (pullToRefresh.isDoMore() && pageNumber > 1) {
            pageNumber--;
        }
        super.onRequestError(exceptionType);
    }

    @Override
    public View getErrorIndicatorLayout() {
        return mCenterInfoView;
    }

    @Override
    public TextView getErrorMsgTextView() {
        return mCenterInfoText;
    }

    @Override
    public View getLoadingIndicatorView() {
        // Looked up from the root view on every call, not cached.
        return mRootView.findViewById(R.id.info_loading);
    }
}
