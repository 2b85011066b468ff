/*
 * Shows the logged-in member's "reply to me" comments as a paged pull-to-refresh list, with an
 * edit mode for deleting several items at once and a dialog for deleting one item on long press.
 * getInitialRequest builds the page request from the login state stored in shared preferences.
 * onRequestSucess either appends the returned page or shows the empty or error panel. Each delete
 * path removes rows from the local list right away and lowers a per-member count, stored in shared
 * preferences under the member id, before or while the delete request runs. pageNumber and
 * totalPageNumber are shared by the refresh listener, the request builder and the result handler.
 */
package com.mivinex.news.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.base.RequestFragment;
import com.mivinex.news.data.ITVRequestManager;
import com.mivinex.news.data.ITvRequestFactory;
import com.mivinex.news.data.model.ReplyMeInfo;
import com.mivinex.news.data.model.ReplyMeItemInfo;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.activity.NewsCommentActivity;
import com.mivinex.news.ui.adapter.ReplyMeListViewAdapter;
import com.mivinex.news.ui.pulltorefresh.PullToRefresh;
import com.mivinex.news.ui.pulltorefresh.RefreshListener;
import com.mivinex.news.utils.Constant;
import com.mivinex.news.utils.Utility;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.requestmanager.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class ReplyFragment extends RequestFragment {

    private ListView mShowListView;
    private ImageView mCenterIcon;
    private TextView mCenterInfoText;
    private View mCenterInfoView;
    /**
     * Backing list, shared by reference with the adapter, so the delete handlers and result
     * handler change it in place and then call notifyDataSetChanged.
     */
    private List<ReplyMeItemInfo> mReplyMeList = new ArrayList<ReplyMeItemInfo>();
    private ReplyMeListViewAdapter mReplyMeListViewAdapter;
    private TextView mTitleText;
    private View mButtom;
    private TextView mSelectAll;
    private TextView mDelete;
    /**
     * Read from preferences on each initial request; besides being sent to the server, it is the
     * preference key for the stored reply count.
     */
    private String memberId;
    private final String folder = "reply.me";
    private PullToRefresh pullToRefresh;
    /**
     * The page to request next; it is reset to 1 on header refresh and onLaunchRequest, and a
     * value of 1 makes the result handler clear the list.
     */
    private int pageNumber = 1;
    /**
     * Filled from the pager's total page count on each non-empty result; the footer refresh
     * compares it with pageNumber to decide whether another page exists.
     */
    private int totalPageNumber = 1;
    private DelDialog mDelDialog;
    private boolean isLogin;

    /**
     * When false, a successful load leaves the title edit button hidden, even if the fragment is
     * visible.
     */
    private boolean display = true;

    public void setDisplay(boolean display) {
        this.display = display;
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_reply;
    }

    /**
     * The title edit button is looked up in the host activity rather than the fragment's root
     * view, so the activity layout must contain it before this runs.
     */
    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        mShowListView = (ListView) mRootView.findViewById(R.id.show_list);
        mCenterInfoView = mRootView.findViewById(R.id.center_info_view);
        mCenterInfoText = (TextView) mRootView.findViewById(R.id.center_info_text);
        mCenterIcon = (ImageView) mRootView.findViewById(R.id.center_info_icon);
        mDelDialog = new DelDialog(context);
        mTitleText = (TextView) getActivity().findViewById(R.id.reply_edit_textview);
        mButtom = mRootView.findViewById(R.id.edit_buttom_layout);
        mSelectAll = (TextView) mRootView.findViewById(R.id.edit_selete_all);
        mDelete = (TextView) mRootView.findViewById(R.id.edit_delete);
        initViewOperate();
    }

    /**
     * Wires the edit toggle, select-all, bulk delete, item click, long-press delete and
     * pull-to-refresh. It also creates the adapter over mReplyMeList, so it must run before any
     * result arrives.
     */
    private void initViewOperate() {
        mTitleText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The current label doubles as the mode flag: the edit label switches the adapter
                // into checking mode and shows the bottom bar, and any other label switches both
                // back.
                if (mTitleText.getText().equals("编辑")) {
                    mTitleText.setText("完成");
                    mReplyMeListViewAdapter.setChecking(true);
                    mButtom.setVisibility(View.VISIBLE);
                } else {
                    mTitleText.setText("编辑");
                    mReplyMeListViewAdapter.setChecking(false);
                    mButtom.setVisibility(View.GONE);
                }

            }
        });
        mSelectAll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // As with the edit toggle, the button text is the only record of whether
                // everything is currently selected.
                if (mSelectAll.getText().equals("全选")) {
                    mReplyMeListViewAdapter.selectAll(true);
                    mSelectAll.setText("取消");
                } else {
                    mReplyMeListViewAdapter.selectAll(false);
                    mSelectAll.setText("全选");
                }
            }
        });

        mDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Collects the ids of checked rows and removes those rows in one pass. The index
                // only advances when a row is kept, because removal shifts the next row into slot
                // i. For example, [A checked, B, C checked] removes A at 0, keeps B, moves to 1,
                // then removes C, giving ",idA,idC" and removeCount 2.
                String commentIds = "";
                int i = 0;
                int removeCount = 0;
                while (i < mReplyMeList.size()) {
                    if (mReplyMeList.get(i).isCheck()) {
                        commentIds += ("," + mReplyMeList.get(i).getId());
                        mReplyMeList.remove(i);
                        removeCount++;
                    } else {
                        i++;
                    }
                }
                if (!commentIds.equals("")) {
                    // Drops the leading comma, so ",idA,idC" becomes "idA,idC". The request is
                    // only sent when at least one row was checked.
                    commentIds = commentIds.substring(1, commentIds.length());
                    List<Request> requests = new ArrayList<Request>();
                    Request request = new Request(ITvRequestFactory.REQUEST_TYPE_REPLY_ME_DEL);
                    request.put("commentIds", commentIds);
                    requests.add(request);
                    launchRequest(requests);
                }
                // Once the list is empty, edit mode is left and the empty-state panel is shown in
                // place of the list controls.
                if (mReplyMeList.size() == 0) {

                    mTitleText.setVisibility(View.GONE);
                    mButtom.setVisibility(View.GONE);

                    getErrorIndicatorLayout().setVisibility(View.VISIBLE);
                    mCenterIcon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_narrow_left);
                    getErrorMsgTextView().setText("还没有人评论，加油跟贴吧");
                    mReplyMeListViewAdapter.setChecking(false);
                }
                mReplyMeListViewAdapter.notifyDataSetChanged();
                // The stored count is lowered by the number of rows removed and is only written
                // when the result is not negative. For example, 5 stored minus 2 removed saves 3,
                // while 1 minus 2 leaves 1 unchanged.
                int tempSeen = ITVApplication.sharedPreferences.getInt(memberId, 0);
                tempSeen = tempSeen - removeCount;
                if (tempSeen >= 0) {
                    ITVApplication.sharedPreferences.edit().putInt(memberId, tempSeen).commit();
                }

            }
        });
        mReplyMeListViewAdapter = new ReplyMeListViewAdapter(getActivity(), mReplyMeList);

        mShowListView.setAdapter(mReplyMeListViewAdapter);
        mShowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Opens the comment screen for the reply's article and passes the page and index
                // of the reply so that screen can position itself.
                ReplyMeItemInfo mReplyMeItemInfo = (ReplyMeItemInfo) mReplyMeListViewAdapter.getItem(position);
                String infoId = mReplyMeItemInfo.getInfoId();
                Intent intent = new Intent();
                intent.putExtra("infoId", infoId);
                intent.putExtra("currentPage", mReplyMeItemInfo.getPage());
                intent.putExtra("currentIndex", mReplyMeItemInfo.getCurrentIndex());
                intent.putExtra("urlPath", mReplyMeItemInfo.getDetailUrl());
                intent.setClass(getActivity(), NewsCommentActivity.class);
                startActivity(intent);
            }
        });
        mShowListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press only offers single delete outside edit mode.
                if (!mReplyMeListViewAdapter.isChecking()) {
                    // The id and list position go to the dialog; nothing is removed until the user
                    // confirms there.
                    mDelDialog.onDelete(((ReplyMeItemInfo) mReplyMeListViewAdapter.getItem(position)).getId(), position);
                }
                return true;
            }
        });

        // The folder string is passed to PullToRefresh and is also kept as the fragment's constant
        // folder field.
        pullToRefresh = new PullToRefresh(mRootView, folder);
        pullToRefresh.initPullToRefresh(true, true);

        pullToRefresh.addRefreshListener(new RefreshListener() {
            @Override
            public void onHeaderRefresh() {
                // A header pull always restarts from the first page, so the result handler will
                // replace the list instead of appending to it.
                pageNumber = 1;
                pullToRefresh.setIsDoMore(false);
                onPTRRequest();
                pullToRefresh.onHeaderRefreshComplete();
                pullToRefresh.isLoadAll(false);
            }

            @Override
            public void onFooterRefresh() {
                pullToRefresh.setIsDoMore(true);

                // Requests the next page only while pages remain. For example, with total 3 and
                // current 2, pageNumber becomes 3 and a request is sent; with total 3 and current
                // 3, the footer is just marked as fully loaded.
                if (totalPageNumber > pageNumber) {
                    pageNumber += 1;
                    onPTRRequest();
                } else {
                    pullToRefresh.isLoadAll(true);
                }

                pullToRefresh.onFooterRefreshComplete();
            }
        });

    }

    /**
     * @return whether the list has items that can be edited
     */
    public boolean getEditEnabled() {
        // False both before the adapter exists and when the list is empty; true only when there
        // are rows to edit.
        return mReplyMeListViewAdapter == null || mReplyMeList.size() == 0 ? false : true;
    }

    @Override
    public List<Request> getInitialRequest() {
        List<Request> requests = new ArrayList<Request>();
        // Both values are reread on every call, so a login made elsewhere takes effect on the next
        // refresh.
        memberId = ITVApplication.sharedPreferences.getString("user_id", "");
        isLogin = ITVApplication.sharedPreferences.getBoolean("user_is_login", false);
        if (isLogin) {
            mShowListView.setVisibility(View.VISIBLE);
            Request request = new Request(ITvRequestFactory.REQUEST_TYPE_REPLY_ME);
            request.put("siteId", Constant.CURRENT_SITE.getId());
            request.put("memberId", memberId);
            request.put("page", "" + pageNumber);
            requests.add(request);
        } else {
            mShowListView.setVisibility(View.GONE);
            getLoadingIndicatorView().setVisibility(View.GONE);
            getErrorIndicatorLayout().setVisibility(View.VISIBLE);
            getErrorMsgTextView().setText("请您先登录！若已经登录，请刷新");
            // When the user is not logged in, no request is built, the list is hidden and a prompt
            // to log in and refresh is shown; callers receive null, not an empty list.
            requests = null;
        }
        return requests;
    }

    /**
     * Full reload from page 1 with the loading indicator; the delete result handler also uses it
     * to refill after the list has been emptied.
     */
    public void onLaunchRequest() {
        pageNumber = 1;
        onLoadingIndicatorShow();
        onPTRRequest();
    }

    /**
     * Hides the bottom edit bar and the error panel before each page load, so a stale empty-state
     * message does not stay on screen behind new results.
     */
    private void onPTRRequest() {
        mButtom.setVisibility(View.GONE);
        getErrorIndicatorLayout().setVisibility(View.GONE);
        launchRequest(getInitialRequest());
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        if (request != null && resultData != null) {
            switch (request.getRequestType()) {
            case ITvRequestFactory.REQUEST_TYPE_REPLY_ME:
                ReplyMeInfo replyMeInfo = (ReplyMeInfo) resultData.getSerializable(String.valueOf(request
                        .getRequestType()));
                // Page 1 means a fresh load, so earlier rows are cleared before anything is added;
                // later pages append.
                if (pageNumber == 1) {
                    mReplyMeList.clear();
                    if (mReplyMeListViewAdapter != null) {
                        mReplyMeListViewAdapter.notifyDataSetChanged();
                    }
                }
                // An empty or missing page only shows the empty-state panel on page 1; an empty
                // later page leaves the existing rows as they are.
                if (replyMeInfo == null || replyMeInfo.getData().size() == 0) {
                    if (pageNumber == 1) {
                        getErrorIndicatorLayout().setVisibility(View.VISIBLE);
                        mCenterIcon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_narrow_left);
                        getErrorMsgTextView().setText("还没有人评论，加油跟贴吧");
                    }

                } else {
                    // The pager sends counts as strings that are parsed here. Reaching the last
                    // page marks the footer as fully loaded, so further footer pulls do not
                    // request again.
                    totalPageNumber = Integer.parseInt(replyMeInfo.getPager().getTotalPage());
                    if (totalPageNumber == pageNumber) {
                        pullToRefresh.isLoadAll(true);
                    } else {
                        pullToRefresh.isLoadAll(false);
                    }
                    int size = replyMeInfo.getData().size();
                    for (int i = 0; i < size; i++) {
                        mReplyMeList.add(replyMeInfo.getData().get(i));
                    }
                    int totalCount = Integer.parseInt(replyMeInfo.getPager().getTotalCount());

                    // The server's total count replaces the stored count; the delete paths later
                    // lower this same value.
                    ITVApplication.sharedPreferences.edit().putInt(memberId, totalCount).commit();

                    mReplyMeListViewAdapter.setChecking(false);
                    mReplyMeListViewAdapter.notifyDataSetChanged();
                    // A successful load always leaves edit mode and resets the title to the edit
                    // label, but only shows it when the fragment is visible and display is on.
                    if (isVisible() && display) {
                        mTitleText.setVisibility(View.VISIBLE);
                        mTitleText.setText("编辑");
                    }

                }

                break;
            // The result for a bulk delete is judged by a success word inside the returned string;
            // a null string counts as failure, and any other text is shown as it is.
            case ITvRequestFactory.REQUEST_TYPE_REPLY_ME_DEL:

                String result = resultData.getString(String.valueOf(request.getRequestType()));
                if (result == null) {
                    Utility.showToast(context, "删除失败");
                } else if (result.contains("成功")) {
                    int tempSeen = ITVApplication.sharedPreferences.getInt(memberId, 0);
                    // When the list was emptied locally but the stored count says more replies
                    // remain, select-all is reset and page 1 is reloaded to fetch them.
                    if (mReplyMeList.size() == 0 && tempSeen > 0) {
                        mSelectAll.setText("全选");
                        onLaunchRequest();
                    }
                    Utility.showToast(context, "删除成功");
                } else {
                    Utility.showToast(context, result);
                }
                break;
            }
        }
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
        return mRootView.findViewById(R.id.info_loading);
    }

    /**
     * Confirmation dialog for deleting one reply. onDelete must be called first to set the request
     * and position, which the delete button then uses.
     */
    class DelDialog extends Dialog {

        View mRootView;
        Button mDelete;
        Context mContext;
        ITVRequestManager mRequestManager;
        int mPosition;
        /**
         * Replaced on each onDelete call, so the button always sends the request for the most
         * recently chosen item.
         */
        Request request;

        public DelDialog(Context context) {
            super(context, R.style.Theme_NoTitleBar_Fullscreen_CommentDialog);
            this.mContext = context;

            this.mRootView = LayoutInflater.from(mContext).inflate(R.layout.delete_dialog_layout, null);
            mDelete = (Button) mRootView.findViewById(R.id.delete_dialog_del);

            this.setContentView(mRootView);
            Window win = this.getWindow();
            win.setGravity(Gravity.CENTER);
            mRequestManager = ITVRequestManager.from(context);
            mDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // execute the request
                    mRequestManager.execute(request, new RequestManager.RequestListener() {

                        @Override
                        public void onRequestConnectionError(Request request, int statusCode) {
                            Utility.showToast(mContext, "删除失败");
                        }

                        @Override
                        public void onRequestCustomError(Request request, Bundle resultData) {
                            Utility.showToast(mContext, "删除失败");
                        }

                        @Override
                        public void onRequestDataError(Request request) {
                            Utility.showToast(mContext, "删除失败");
                        }

                        @Override
                        public void onRequestFinished(Request request, Bundle resultData) {
                            String result = resultData.getString(String.valueOf(request.getRequestType()));
                            if (result == null) {
                                Utility.showToast(mContext, "删除失败");
                            } else if (result.contains("成功")) {
                            } else {
                                Utility.showToast(mContext, result);
                            }
                        }
                    });
                    // The row is removed and the stored count lowered at once, without waiting for
                    // the server's reply; the count is only written while it stays at zero or
                    // above.
                    mReplyMeList.remove(mPosition);
                    int tempSeen = ITVApplication.sharedPreferences.getInt(memberId, 0);
                    if (--tempSeen >= 0) {
                        ITVApplication.sharedPreferences.edit().putInt(memberId, tempSeen).commit();
                    }
                    // Emptying the list this way shows the same empty state as the bulk delete
                    // path, but does not trigger a reload.
                    if (mReplyMeList.size() == 0) {
                        mTitleText.setVisibility(View.GONE);
                        mButtom.setVisibility(View.GONE);
                        getErrorIndicatorLayout().setVisibility(View.VISIBLE);
                        mCenterIcon.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_narrow_left);
                        getErrorMsgTextView().setText("还没有人评论，加油跟贴吧");
                        mReplyMeListViewAdapter.setChecking(false);
                    }
                    mReplyMeListViewAdapter.notifyDataSetChanged();
                    dismiss();
                }
            });
        }

        /**
         * Stores the id and position for the confirm button and then shows the dialog; the
         * position must still match mReplyMeList when the user confirms.
         */
        public void onDelete(String commentIds, int position) {
            request = new Request(ITvRequestFactory.REQUEST_TYPE_REPLY_ME_DEL);
            request.put("commentIds", commentIds);
            mPosition = position;
            this.show();
        }

    }
}
