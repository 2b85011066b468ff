/*
 * Search screen fragment that runs a server search on each edit of the search box and shows the
 * results in a list. Each text change clears the shared `infos` list, resets to page 1 and
 * launches a request. `onRequestSucess` either appends a further page (after a footer pull) or
 * hands the response to `refreshSearchResult`, which shows titles only through
 * `AutoCompleteAdapter`. Pressing search reuses the already loaded `infos`, records the keyword in
 * the `DBAdapter` history and swaps in an `InfoListAdapter`. `showLayout` toggles the result,
 * no-result and history panels from `isHaveResult`.
 */
package com.mivinex.news.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.news.base.RequestFragment;
import com.mivinex.news.data.ITvRequestFactory;
import com.mivinex.news.data.model.Info;
import com.mivinex.news.data.model.InfoList;
import com.mivinex.news.dianli.R;
import com.mivinex.news.ui.adapter.InfoListAdapter;
import com.mivinex.news.ui.adapter.SearchHistoryListViewAdapter;
import com.mivinex.news.ui.pulltorefresh.PullToRefresh;
import com.mivinex.news.ui.pulltorefresh.RefreshListener;
import com.mivinex.news.utils.DBAdapter;
import com.mivinex.news.utils.Utility;
import com.foxykeep.datadroid.requestmanager.Request;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class SearchFragment extends RequestFragment implements View.OnTouchListener{
	
	private View mParentView;
	private ListView mListView;
	private ListView mResultListView;
	private ListView mHistoryListView;
	private ImageButton mSearchImageView;
	private View mSearchNoResultLayout;
	private View mSearchResultLayout;
	private View mHistoryLayout;
	private AutoCompleteTextView mSearchEditText;
	private PullToRefresh pullToRefresh;
	private InfoListAdapter mAdapter;
	private SearchHistoryListViewAdapter mHistoryListViewAdapter;
	private InputMethodManager imm;

	/**
	 * Set by every result path and read only by showLayout: true shows the result panel, false the
	 * no-result panel.
	 */
	private boolean isHaveResult = false;
	/**
	 * Set by the TextWatcher so that refreshSearchResult knows to rebuild the title-only adapter;
	 * cleared once that adapter is built.
	 */
	private boolean afterTextChanged = false;
	
	/**
	 * Last searched text, taken from the box on search, on a history click or on each first-page
	 * response; footer loads reuse it unencoded, and startSearch encodes it.
	 */
	private String keyword;

	private AutoCompleteAdapter adapter= null;
	private boolean toastOnEmptyKey = true;
	/**
	 * Page requested next; reset to 1 on every text change and incremented by each footer pull.
	 */
	private int pageNumber = 1;
	/**
	 * Category key under which this screen's history rows are stored, read and deleted in the
	 * DBAdapter.
	 */
	private final String SEARCH_TYPE = "news";//数据库
	
	private DBAdapter db;


	/**
	 * Shared result list read by row clicks and HandSearch; refreshSearchResult may replace it
	 * with the response's own list object.
	 */
	private List<Info> infos = new ArrayList<Info>();
	@Override
	public int getContentViewId() {
		return R.layout.news_search_keyword;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);	
	
		
		pullToRefresh = new PullToRefresh(mRootView, "search");
		pullToRefresh.initPullToRefresh(false, true);
		pullToRefresh.addRefreshListener(new RefreshListener() {
			
			@Override
			public void onHeaderRefresh() {
				
			}
			
			// Loading more: marks the pending response as an append, then asks for the next page
			// with the same keyword, e.g. page 1 shown, first pull requests "2".
			@Override
			public void onFooterRefresh() {
				pullToRefresh.setIsDoMore(true);
				pageNumber ++;
				startSearch(keyword, pageNumber+"");
				pullToRefresh.onFooterRefreshComplete();
			}
		});
		
		db = new DBAdapter(context);
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mParentView = mRootView.findViewById(R.id.home_root);

		getSearchHistory();

		mHistoryLayout = mRootView.findViewById(R.id.history_layout);
		mSearchNoResultLayout = mRootView.findViewById(R.id.search_no_result_layout);
		mSearchResultLayout = mRootView.findViewById(R.id.search_result_layout);
		mHistoryListView = (ListView) mRootView.findViewById(R.id.history_listView);
		// Inflated row added as a list footer; it is the tap target that clears all history.
		View clearHistory = inflater.inflate(com.baidu.navisdk.R.layout.nsdk_layout_rg_more_horizontal_list_item, mListView, false);
		mHistoryListView.addFooterView(clearHistory);
		mHistoryListViewAdapter = new SearchHistoryListViewAdapter(getSearchHistory(), context);
		mHistoryListView.setAdapter(mHistoryListViewAdapter);
		// Hides the history panel when the database holds no entries for SEARCH_TYPE.
		if (getSearchHistory().size() <=0) {
			mHistoryLayout.setVisibility(View.GONE);
		}
		clearHistory.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Utility.savePoiHistory(null);
				db.open();
				// Removes every stored row of this screen's category, then reloads the list so it
				// shows empty.
				db.deleteAllContact(SEARCH_TYPE);
				db.close();
				refreshHistoryListView();
				mHistoryLayout.setVisibility(View.GONE);
			}
		});
		mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
				// The position indexes a fresh query, so it matches the row only while the
				// adapter's order equals getAllContacts' order.
				keyword = getSearchHistory().get(position);
				insertHistory(keyword);
				mSearchEditText.setText(keyword);
				// Setting the text starts a search through the TextWatcher. toastOnEmptyKey is set back to
				// true after that call, so an empty key in later searches shows the toast again.
				toastOnEmptyKey = true;
			}
		});
		mSearchEditText = (AutoCompleteTextView) mRootView.findViewById(R.id.keyword_search_input_bar_edittext);
		mSearchEditText.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
					// Each edit starts from a clean state: the list is emptied, paging restarts at
					// 1 and the next response replaces rather than appends.
					afterTextChanged = true;
					adapter = null;
					mResultListView.setAdapter(adapter);
					pageNumber = 1;
					infos.clear();
					pullToRefresh.setIsDoMore(false);
					startSearch(s.toString(),pageNumber+"");
				
			}
		});

		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts the keyboard's search action or a hardware search or enter key; returns
				// true to consume it, false lets other keys through.
				if(actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH || event.getKeyCode() == KeyEvent.KEYCODE_ENTER ))){
					imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
					keyword = mSearchEditText.getText().toString();
					if(TextUtils.isEmpty(keyword)){
						Utility.showToastInfo(context, getString(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_17));
					}else{
						mHistoryLayout.setVisibility(View.GONE);
						// Sends no request; it shows whatever the text-change search already
						// loaded into infos.
						HandSearch(infos);
					}
					return true;
				}
				return false;
			}
		});
		mSearchImageView = (ImageButton) mRootView.findViewById(R.id.search);
		mSearchImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Records an analytics event before the search runs.
				BeHaviorInfo behaviorInfo = new BeHaviorInfo();
				behaviorInfo.setOperateType("017");
				AnalyticsAgent.setEvent(context, behaviorInfo);
				imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
				keyword = mSearchEditText.getText().toString();
				if(TextUtils.isEmpty(keyword)){
					Utility.showToastInfo(context, getString(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_17));
				}else{
					mHistoryLayout.setVisibility(View.GONE);
					HandSearch(infos);
				}
			}

		});
		mResultListView = (ListView) mRootView.findViewById(R.id.listView);
		mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row position indexes infos directly, so the list rows must stay in the same
				// order as infos.
				Utility.intoDetailPage(context, 
						infos.get(position).getDetailUrl(),"" );
			}
		});
			
		// The title bar menu button belongs to the host activity, which must be a
		// SlidingFragmentActivity for the cast to work; the keyboard is hidden before the menu
		// opens.
		getActivity().findViewById(R.id.global_title_bar_menu).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
				((SlidingFragmentActivity)getActivity()).getSlidingMenu().showMenu();
			}
		});
		
		mParentView.setOnTouchListener(this);
		mResultListView.setOnTouchListener(this);
		mHistoryListView.setOnTouchListener(this);
		clearHistory.setOnTouchListener(this);
	}
	
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		// The response is stored under the request type converted to a string.
		InfoList searchResult = (InfoList) resultData.getSerializable(request.getRequestType() + "");
		
		if (searchResult != null) {
			if(pullToRefresh.isDoMore()){
				// A null or empty extra page means nothing more to load: paging is closed and the
				// method returns before showLayout, leaving the current panels as they are.
				if(searchResult.getInfos() == null || (searchResult.getInfos() != null && searchResult.getInfos().size() <= 0)){
					isHaveResult = false;
					pullToRefresh.isLoadAll(true);
					pullToRefresh.setIsDoMore(false);
					Utility.showToastInfo(context, "已全部加载！");
					return;
				}else{
					isHaveResult = true;
					// The AutoCompleteAdapter built in refreshSearchResult wraps the same list
					// object as infos, so appending here and notifying the adapter shows the new
					// rows.
					infos.addAll(searchResult.getInfos());
					((BaseAdapter) mResultListView.getAdapter()).notifyDataSetChanged();
				}
				
			}else{
				isHaveResult = true;
				refreshSearchResult(searchResult);
			}
		} else {
			Log.d("SearchFragment", "服务器数据返回为空！");
			isHaveResult = false;
		}
		showLayout();
	}
	
	/**
	 * Sends one search request through RequestFragment with the given key and page number as a
	 * string; the reply arrives in onRequestSucess.
	 */
	public void startSearch(String key, String page) {	
		
		mHistoryLayout.setVisibility(View.GONE);
		
		// An empty key sends no request. The toast appears only while toastOnEmptyKey is true;
		// onHiddenChanged clears toastOnEmptyKey before clearing the text, so the empty text it produces
		// does not show the toast.
		if(TextUtils.isEmpty(key)){
			if(toastOnEmptyKey){
				Utility.showToastInfo(context, getString(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_17));
			}
		}else{
			try {
				// Trims and URL-encodes the key, e.g. "a b " becomes "a+b"; if encoding fails the
				// raw key is sent.
				key = URLEncoder.encode(key.trim(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			List<Request> requestlList = new ArrayList<Request>();
			
			Request request = new Request(ITvRequestFactory.REQUEST_TYPE_SEARCH);
			request.put("key", key);
			request.put("page", page);
			requestlList.add(request);
			launchRequest(requestlList);
		}
		
	}
	
	
	/**
	 * Handles a first-page response: an empty or null list shows the no-result panel; otherwise
	 * infos takes the new items and, after a text edit, the title-only list is rebuilt.
	 */
	public void refreshSearchResult(InfoList infoList) {
		keyword = mSearchEditText.getText().toString();
		
		if (infoList.getInfos() == null || (infoList.getInfos() != null && infoList.getInfos().size() <= 0)) {
			isHaveResult = false;
			showLayout();
		} else {
			if(infoList.getInfos() != null && infoList.getInfos().size() > 0) {
				isHaveResult = true;
				mResultListView.setVisibility(View.VISIBLE);
				if(pullToRefresh.isDoMore()){
					infos.addAll(infoList.getInfos());
				}else{
					// infos now refers to the response's list, so later appends and row clicks use
					// that object.
					infos = infoList.getInfos();
				}
				if (afterTextChanged) {
					AutoSearch(infoList.getInfos());
					afterTextChanged = false;
				}
			}
			showLayout();
		}
	}

	/**
	 * List adapter showing only each result's title, parsed as HTML; the context must be an
	 * Activity for the inflater cast, and item ids equal positions.
	 */
	class AutoCompleteAdapter extends BaseAdapter { 
		private Context context;
		private List<Info>result;
		LayoutInflater mLayoutInflater = null;

		public AutoCompleteAdapter(Context context,List<Info> result){
			
			this.context = context;
			this.result = result;
			mLayoutInflater = ((Activity)context).getLayoutInflater();
		}
		@Override
		public int getCount() {
			return result.size();
		}

		@Override
		public Object getItem(int location) {
			return result.get(location);
		}

		@Override
		public long getItemId(int location) {
			return location;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	    	// Inflates a new row on every call rather than reusing convertView.
	    	View appView = mLayoutInflater.inflate(R.layout.search_auto_list_item, null, false);
	    	TextView tv = (TextView) appView.findViewById(R.id.search_auto_item_tetxview);
			tv.setText(Html.fromHtml( result.get(position).getTitle()));
	    	return appView;
		}
		
	}

	
	/**
	 * Installs the title-only adapter over the given list, or shows the no-result panel if it is
	 * empty, and clears afterTextChanged.
	 */
	private void AutoSearch(List<Info> infos) {
		
		adapter = new AutoCompleteAdapter(context, infos);
		if (adapter.isEmpty()) {
			isHaveResult = false;
			showLayout();
		} else {
			isHaveResult = true;
			mResultListView.setAdapter(adapter);
		}
		afterTextChanged = false;
		showLayout();
	}
	
	/**
	 * Manual search over the loaded results: an empty or null list shows the no-result panel;
	 * otherwise the keyword goes into history and the full-item adapter replaces the title-only
	 * one.
	 */
	private void HandSearch(List<Info> infos){
		if (infos == null || (infos != null && infos.size() <= 0)) {
			isHaveResult = false;
			showLayout();
		} else {
			isHaveResult = true;
			insertHistory(keyword);

			mAdapter = new InfoListAdapter(getActivity(), infos,"0");
			mResultListView.setAdapter(mAdapter);
			}
			showLayout();
	}
	
	/*
	 * 显示状态切换时清空搜索框，并重新显示搜索历史
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Clearing the text fires the TextWatcher with an empty key; this flag keeps that from
		// toasting, and it stays false until a history item is clicked.
		toastOnEmptyKey = false;
		mSearchEditText.setText("");
		mSearchResultLayout.setVisibility(View.GONE);
		mSearchNoResultLayout.setVisibility(View.GONE);
		if (getSearchHistory().size() <= 0) {
			mHistoryLayout.setVisibility(View.GONE);
		} else {
			mHistoryLayout.setVisibility(View.VISIBLE);
			refreshHistoryListView();
		}
		
	}
	
	/**
	 * The history panel is hidden in both branches; only onHiddenChanged and startup show it
	 * again.
	 */
	private void showLayout() {
		if(isHaveResult) {
			mSearchNoResultLayout.setVisibility(View.GONE);
			mSearchResultLayout.setVisibility(View.VISIBLE);
			mHistoryLayout.setVisibility(View.GONE);
		} else {
			mSearchNoResultLayout.setVisibility(View.VISIBLE);
			mSearchResultLayout.setVisibility(View.GONE);
			mHistoryLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取当前时间
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	private String getNowTime() {
		// Pattern gives year, month and day with Chinese unit characters, then 24-hour time and a
		// trailing space; stored as the history entry's time.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日  HH:mm:ss ");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	/**
	 * Opens the database, reads column 1 of every row in this category, and closes both the cursor
	 * and the database; returns an empty list when none exist.
	 */
	private List<String> getSearchHistory() {
		db.open();
		List<String> list = new ArrayList<String>();
		Cursor mCursor = db.getAllContacts(SEARCH_TYPE);
		while (mCursor.moveToNext()) {
			list.add(mCursor.getString(1));
		}
		mCursor.close();
		db.close();
		return list;
	}

	/**
	 * Null or empty keys are ignored; a key already present only has its time updated, so the same
	 * key is not inserted twice.
	 */
	public void insertHistory(String key) {
		if (!TextUtils.isEmpty(key)) {
			db.open();
			boolean isIn = db.isExistContact(key, SEARCH_TYPE);

			db.close();

			if (isIn) {
				db.open();
				db.updateContactBykey(key, SEARCH_TYPE, getNowTime());
				db.close();
			} else {
				db.open();
				db.insertContact(key, SEARCH_TYPE, getNowTime());
				db.close();
			}
		}
	}
	
	/**
	 * Re-queries the history and notifies the adapter so the list reflects inserts or the clear
	 * action.
	 */
	private void refreshHistoryListView() {
		mHistoryListViewAdapter.setData(getSearchHistory());
		mHistoryListViewAdapter.notifyDataSetChanged();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Touching any registered view other than the search box hides the keyboard; returning
		// false lets the touch still scroll or click normally.
		if(v.getId() != R.id.keyword_search_input_bar_edittext){
			imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
		}
		return false;
	}

	/**
	 * 页面统计
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Page timing is paired: started here and ended in onPause under the same page name.
		AnalyticsAgent.onPageStart(context, "MainPageActivity");
	}

	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(context, "MainPageActivity");
	}

}
