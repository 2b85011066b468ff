/*
 * Shows the comments of one news item in a list with pinned section headers and pages through them
 * with pull-to-refresh at both ends. onCreate reads the item id, an optional starting page and
 * row, and a detail URL from the intent before calling super.onCreate. Each request is built by
 * getInitialRequest from the current pageNumber, and onRequestSucess merges the returned comments
 * into mCommentItems according to state. Pulling the header loads earlier pages, or refreshes once
 * page one is reached; pulling the footer loads the next page. A static PublishObservable lets
 * other code trigger a refresh, and going back may reopen the news detail screen.
 */
package com.mivinex.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.mivinex.news.base.RequestActivity;
import com.mivinex.news.data.ITvRequestFactory;
import com.mivinex.news.data.model.CommentInfo;
import com.mivinex.news.data.model.CommentItemShow;
import com.mivinex.news.ui.adapter.CommentListViewAdapter;
import com.mivinex.news.ui.pulltorefresh.PullToRefresh;
import com.mivinex.news.ui.pulltorefresh.RefreshListener;
import com.mivinex.news.ui.view.CommentDialog;
import com.mivinex.news.ui.view.PinnedSectionListView;
import com.mivinex.news.utils.Constant;
import com.mivinex.news.utils.Utility;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class NewsCommentActivity extends RequestActivity implements Observer {

    /**
     * Id of the commented item: sent as "currInfoid" and handed to the comment dialog and the
     * adapter.
     */
    private String infoId = "";
    /**
     * Raw starting page from the intent; when non-empty, the first load also selects the row given
     * by currentIndex.
     */
    private String currentPage = "";
    private String currentIndex = "";
    private String detailUrl = "";
    
    /**
     * Page sent with each request; after loads it is the deepest page fetched, starting at 1 or at
     * the passed page.
     */
    private int pageNumber = 1;
    /**
     * Read from the pager only on the first successful load; until then the default 1 keeps
     * addMoreDown from requesting anything.
     */
    private int totalPageNumber = 1;
    private int index = 0;
    private boolean isFirstTime = true;
    private CommentDialog mCommentDialog;
    private View mButtomView;
    private PinnedSectionListView mCommentListView;
    private CommentListViewAdapter mCommentListViewAdapter;
    /**
     * Static and replaced by each initAllMembers call, so it holds the observable of the most
     * recently created instance.
     */
    public static PublishObservable publishObservable;
    private PullToRefresh pullToRefresh;

	/**
	 * Decides how onRequestSucess merges a result: rebuild the list, append at the end, or insert
	 * near the top.
	 */
	private final int STATE_REFRESH = 0, STATE_ADD_MORE_DOWN = 1, STATE_ADD_MORE_UP = 2;

	private int state = STATE_REFRESH;
	private List<CommentItemShow> mCommentItems = new ArrayList<CommentItemShow>();
    private final String folder = "news.comment";
    
    @Override
    public int getContentViewId() {
        return R.layout.nsdk_layout_network_dialog;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        infoId = getIntent().getStringExtra("infoId");
        currentPage = getIntent().getStringExtra("currentPage");
        currentIndex = getIntent().getStringExtra("currentIndex");
        detailUrl = getIntent().getStringExtra("urlPath");
        if (!TextUtils.isEmpty(currentPage)) {
            // When currentPage is non-empty both extras must be numeric; e.g. "3" and "12" start
            // at page 3 and later select row 12.
            pageNumber = Integer.parseInt(currentPage);
            index = Integer.parseInt(currentIndex);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        mCommentDialog = new CommentDialog(this, infoId);
        mButtomView = findViewById(com.mivinex.news.dianli.R.id.news_comment_buttom);
        mButtomView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only a logged-in user ("user_is_login" true) gets the comment dialog; anyone
				// else sees a toast and is sent to the login screen.
				if (Utility.getBoolean("user_is_login", false)) {
					
					if (mCommentDialog != null) {
						mCommentDialog.show();
					}
				}else {
					Utility.showToast(context, "请先登录，才能发布评论");
					Intent intent=new Intent(NewsCommentActivity.this, LogInActivity.class);
					startActivity(intent);
					
				}
			}
		});
        mCommentListView = (PinnedSectionListView) findViewById(com.mivinex.news.dianli.R.id.comment_listview);
        mCommentListViewAdapter = new CommentListViewAdapter(NewsCommentActivity.this, mCommentItems, infoId);
        mCommentListView.setAdapter(mCommentListViewAdapter);
        publishObservable = new PublishObservable();
        // Subscribing here means PublishObservable.notifyDataChange reaches update, which reloads
        // from page one.
        publishObservable.addObserver(this);
        mCommentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        		CommentItemShow info = (CommentItemShow) mCommentListViewAdapter.getItem(position);
        		// 点击分组标题时定位到该标题
        		if(info.type == CommentItemShow.SECTION){
        			mCommentListView.setSelection(position);
        		}
        	}
        });
        
        // 设置标题
        ((TextView)findViewById(com.mivinex.news.dianli.R.id.global_title_bar_name)).setText("评论");
        // 顶部返回按钮事件设置
        findViewById(com.mivinex.news.dianli.R.id.global_title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	onBack();
            }
        });
        pullToRefresh = new PullToRefresh(getWindow().getDecorView(), folder);
		pullToRefresh.initPullToRefresh(true, true);
		pullToRefresh.addRefreshListener(new RefreshListener() {
			
			@Override
			public void onHeaderRefresh() {
				addMoreUp();
			}
			
			@Override
			public void onFooterRefresh() {
				addMoreDown();
			}
		});
    }
    

	/**
	 * Earliest page on screen; set to the starting page on the first load and lowered by
	 * addMoreUp. Opened at page 3, the first header pull asks for page 2, the next for page 1, and
	 * the one after refreshes.
	 */
	private int frontPageNumber = 1;

    @Override
    public List<Request> getInitialRequest() {
        List<Request> request = new ArrayList<Request>();
        Request getData = new Request(ITvRequestFactory.REQUEST_TYPE_NEWS_GET_COMMENTS);
        getData.put("siteId", Constant.CURRENT_SITE.getId());
        getData.put("currInfoid", infoId);
        // The page is copied into the request as a string now, so changing pageNumber after this
        // call does not change the request.
        getData.put("page", pageNumber+"");
        request.add(getData);
        return request;
    }

    
    /**
	 * 第一页（pageNumber=1）:显示热门评论和最新评论
	 * 第二页及后面若干页（pageNumber=2/3/4...）：只显示最新评论
	 * 刷新和向下加载更多只参考pageNumber（初始为1，加载更多pageNumber++）；向上加载更多 pageNumber--，直到返回第一页时每次请求回来的数据要和请求第一页回来的数据拼接在一起显示，再请求数据时回到刷新逻辑
	 */
    @Override
    public void onRequestSucess(Request request, Bundle data) {
        if (request == null || data == null) {
            return;
        }

        switch (request.getRequestType()) {
            case ITvRequestFactory.REQUEST_TYPE_NEWS_GET_COMMENTS:
                // The result is stored under the request type converted to a string.
                CommentInfo commentInfo = (CommentInfo) data.getSerializable(request.getRequestType() + "");
                if (commentInfo == null) {
                    return;
                }
                switch (state) {
    			case STATE_REFRESH:
    			{
    				pullToRefresh.onHeaderRefreshComplete();
					// A refresh rebuilds the list: a "热门评论" header with the hot comments, then a
					// "最新评论" header with the newest; an empty group gets no header. Two hot and
					// three new comments give 7 rows.
					mCommentItems.clear();
    				if (commentInfo.getHot().size() != 0) {
						List<CommentItemShow> hotlist = new ArrayList<>();
						int size = commentInfo.getHot().size();
						CommentItemShow commentSection = new CommentItemShow(CommentItemShow.SECTION, "热门评论");
						hotlist.add(0, commentSection);
						for(int i = 0; i < size; i++)	{
							CommentItemShow commentItem = new CommentItemShow(commentInfo.getHot().get(i));
							hotlist.add(commentItem);
						}
						mCommentItems.addAll(0, hotlist);
					}
					if (commentInfo.getData().size() != 0) {
						List<CommentItemShow> datalist = new ArrayList<>();
						CommentItemShow commentSection = new CommentItemShow(CommentItemShow.SECTION, "最新评论");
						datalist.add(0, commentSection);
						int size = commentInfo.getData().size();
						for(int i = 0; i < size; i++)	{
							CommentItemShow commentItem = new CommentItemShow(commentInfo.getData().get(i));
							datalist.add(commentItem);
						}
						mCommentItems.addAll(datalist);
					}
    			}
    				break;
    			case STATE_ADD_MORE_DOWN:
    			{
    				// Appended without a header, so the next page continues the newest-comments
    				// group.
    				pullToRefresh.onFooterRefreshComplete();
    				if (commentInfo.getData().size() != 0) {
						List<CommentItemShow> datalist = new ArrayList<>();
						int size = commentInfo.getData().size();
						for(int i = 0; i < size; i++)	{
							CommentItemShow commentItem = new CommentItemShow(commentInfo.getData().get(i));
							datalist.add(commentItem);
						}
						mCommentItems.addAll(datalist);
					}
    			}
    				break;
    			case STATE_ADD_MORE_UP:
    			{
    				pullToRefresh.onHeaderRefreshComplete();
    				if (commentInfo.getData().size() != 0) {
						List<CommentItemShow> datalist = new ArrayList<>();
						int size = commentInfo.getData().size();
						for(int i = 0; i < size; i++)	{
							CommentItemShow commentItem = new CommentItemShow(commentInfo.getData().get(i));
							datalist.add(commentItem);
						}
						// Inserted after the first row, so an earlier page comes before rows
						// already shown: [header, p3a, p3b] plus page 2's [p2a, p2b] gives
						// [header, p2a, p2b, p3a, p3b].
						mCommentItems.addAll(1, datalist);
					}
    				if (commentInfo.getHot().size() != 0) {
						List<CommentItemShow> hotlist = new ArrayList<>();
						int size = commentInfo.getHot().size();
						CommentItemShow commentSection = new CommentItemShow(CommentItemShow.SECTION, "热门评论");
						hotlist.add(0, commentSection);
						for(int i = 0; i < size; i++)	{
							CommentItemShow commentItem = new CommentItemShow(commentInfo.getHot().get(i));
							hotlist.add(commentItem);
						}
						// Hot comments are placed at the very top, above the newest-comments
						// header.
						mCommentItems.addAll(0, hotlist);
					}
    			}
                break;
    			}
    			mCommentListViewAdapter.refreshListView();
				if (isFirstTime) {
					// The total page count is taken from the first response only; later responses
					// do not change it.
					totalPageNumber = Integer.parseInt(commentInfo.getPager().getTotalPage());
	                if (!TextUtils.isEmpty(currentPage)) {
						// The saved row is selected only on the first load and only when a
						// starting page was passed.
						mCommentListView.setSelection(index);
					}
	                isFirstTime = false;
	                // The first page loaded becomes the front page that header pulls count down
	                // from.
	                frontPageNumber = pageNumber;
				}
                // Load-all is judged against the deepest page loaded.
                if (totalPageNumber > pageNumber) {
                	pullToRefresh.isLoadAll(false);
				}else {
					pullToRefresh.isLoadAll(true);
				}
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isIntercept = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// The back key is always consumed here and routed to onBack, so the default handling
        	// never runs for it.
        	onBack();
        	isIntercept = true;
        }
        if (!isIntercept) {
            return super.onKeyDown(keyCode, event);
        } else {
            return true;
        }
    }
    
    
    /**
     *<p>Description:返回上级事件处理</p> 
     */
    private void onBack() {
    	// With a detail URL the detail screen is opened again before finishing; without one the
    	// screen just closes.
    	if (!TextUtils.isEmpty(detailUrl)) {
    		Intent intent = new Intent();
            intent.putExtra("urlPath", detailUrl);
            intent.setClass(this, NewsDetailActivity.class);
            startActivity(intent);
		}
    	finish();
    }

    public static class PublishObservable extends Observable {
        public void notifyDataChange() {
            // setChanged is required first, since notifyObservers of java.util.Observable does
            // nothing unless the object is marked changed.
            setChanged();
            notifyObservers();
        }

    }
    
    /**
     * 刷新
     */
	private void refresh() {
		state = STATE_REFRESH;
		// Resetting to page 1 with STATE_REFRESH makes onRequestSucess clear and rebuild the whole
		// list.
		pageNumber = 1;
		launchRequest(getInitialRequest());
	}
	
	/**
	 * 上拉加载更多
	 */
	private void addMoreDown() {
		// Nothing is requested once pageNumber has reached totalPageNumber.
		if (pageNumber < totalPageNumber) {
			state = STATE_ADD_MORE_DOWN;
			pageNumber++;
			launchRequest(getInitialRequest());
		} 
	}
	
	/**
	 * 下拉加载更多
	 */
	private void addMoreUp() {
		// Lowered before the check, so a front page of 1 becomes 0 and leads to a full refresh.
		frontPageNumber--;
		if (frontPageNumber > 0) {
			// The earlier page is asked for, while pageNumber stays the deepest page loaded.
			int deepestPage = pageNumber;
			pageNumber = frontPageNumber;
			state = STATE_ADD_MORE_UP;
			launchRequest(getInitialRequest());
			// Restoring is safe because the request built above already holds the earlier page
			// number as a string.
			pageNumber = deepestPage;
		}else{
			// The refresh also resets pageNumber to 1, so later footer pulls continue from page 2.
			refresh();
		}
	}
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes from the static observable.
        publishObservable.deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Any notification reloads the list from page one.
        refresh();
    }

}
