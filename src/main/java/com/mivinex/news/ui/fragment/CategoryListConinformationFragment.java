/*
 * Builds a search screen with three parts: a grid of hot keywords filled from the category result,
 * a list of past searches stored in DBAdapter under the type "poi", and a keyword box. Four things
 * start a search: the search button, the keyboard's search or enter action, a grid tap and a
 * history tap. Each goes through startSearch, which hides the keyboard and saves the keyword with
 * the current time. It then refreshes the history list and opens LocationAndPoi with the keyword.
 * A grid item whose folder is "serviceHotLine" opens CategoryListActivity instead of searching.
 * The footer row clears all stored history.
 */
package com.mivinex.news.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.mivinex.news.baidumap.poi.LocationAndPoi;
import com.mivinex.news.data.model.CategoryInfo;
import com.mivinex.news.ui.activity.CategoryListActivity;
import com.mivinex.news.ui.adapter.HotKeyGridViewAdapter;
import com.mivinex.news.ui.adapter.SearchHistoryListViewAdapter;
import com.mivinex.news.ui.view.MyListView;
import com.mivinex.news.utils.DBAdapter;
import com.mivinex.news.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CategoryListConinformationFragment extends AbstractFragmentCategory {
	private MyListView mListView;
	private List<CategoryInfo> titlesList;
	private GridView mGridView;
	private InputMethodManager imm;
	private DBAdapter db;
	private View mHistoryLayout;
	private ImageButton search;
	private SearchHistoryListViewAdapter mlistViewAdapter;
	private String key;
	private AutoCompleteTextView keyWorldsView = null;
	/**
	 * Every history read, write and delete is limited to rows of this type.
	 */
	private final String SEARCH_TYPE = "poi";
	@Override
	public int getContentViewId() {
		return R.layout.nsdk_layout_rg_hud_dialog;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		this.getActivity().getWindow()
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		db = new DBAdapter(context);
		mHistoryLayout = mRootView.findViewById(com.mivinex.news.dianli.R.id.history_layout);
		search = (ImageButton) mRootView.findViewById(com.mivinex.news.dianli.R.id.search);
		keyWorldsView = (AutoCompleteTextView) mRootView.findViewById(com.mivinex.news.dianli.R.id.keyword_search_input_bar_edittext);
		mGridView= (GridView) mRootView.findViewById(com.mivinex.news.dianli.R.id.gridView);
		mGridView.setNumColumns(4);
		mListView= (MyListView) mRootView.findViewById(com.mivinex.news.dianli.R.id.listView);
		// The footer is inflated against the list only to get its layout parameters and is
		// attached through addFooterView.
		View clearHistory = inflater.inflate(
				R.layout.nsdk_layout_rg_more_horizontal_list_item, mListView,
				false);
		mListView.addFooterView(clearHistory);
		// Hides the history section when the database holds no entries yet.
		if (!(getSearchHistory().size() > 0)) {
			mHistoryLayout.setVisibility(View.GONE);
		}
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				key = keyWorldsView.getText().toString();
				if (!TextUtils.isEmpty(key)) {
					startSearch();
				} else {
					Toast.makeText(getActivity(), "请输入搜索关键词！",
							Toast.LENGTH_LONG).show();
				}

			}
		});
		keyWorldsView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean ret = false;
				// && binds tighter than ||, so the branch runs on IME_ACTION_SEARCH, or on a
				// non-null event whose key is SEARCH or ENTER.
				if ((actionId == EditorInfo.IME_ACTION_SEARCH)
						|| (event != null)
						&& ((event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) || (event
								.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
					key = keyWorldsView.getText().toString();
					if (!TextUtils.isEmpty(key)) {
						startSearch();
					} else {
						Toast.makeText(getActivity(), "请输入搜索关键词！",
								Toast.LENGTH_LONG).show();
					}
					// The action counts as handled even for an empty keyword, so only the toast
					// appears.
					ret = true;
				}
				return ret;
			}
		});
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// titlesList is set by refreshCategoryAdapter when the grid gets its adapter, so
				// it is filled before any grid item can be tapped.
				if ("serviceHotLine".equals( titlesList.get(position).getFolder())) {
					Intent intent = new Intent(getActivity(),CategoryListActivity.class);
					intent.putExtra("title", titlesList.get(position).getName());
					intent.putExtra("folder", titlesList.get(position).getFolder());
					startActivity(intent);
				}else {
					key = titlesList.get(position).getName().toString();
					if (!TextUtils.isEmpty(key)) {
						startSearch();
					}
				}
			
			}
		});
		clearHistory.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utility.savePoiHistory(null);
				db.open();
				// Removes only rows of the "poi" type before the list and section are refreshed
				// and hidden.
				db.deleteAllContact(SEARCH_TYPE);
				db.close();
				refreshHistoryListView();
				mHistoryLayout.setVisibility(View.GONE);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// History is read again from the database, in the same way as the adapter's list,
				// so the tapped position maps to the keyword shown there.
				key = getSearchHistory().get(position);
				startSearch();
			}
		});
	}
	@Override
	protected void refreshCategoryAdapter(List<CategoryInfo> channels) {
		titlesList = channels;
		mGridView.setAdapter(new HotKeyGridViewAdapter(context,titlesList));
		// Builds the history adapter from the current database contents.
		mlistViewAdapter = new SearchHistoryListViewAdapter(getSearchHistory(),
				context);
		mListView.setAdapter(mlistViewAdapter);
	}
	private void startSearch() {

		imm.hideSoftInputFromWindow(keyWorldsView.getWindowToken(), 0);
		// The keyword is stored before the refresh so that it shows in the list at once.
		insertHistory(key);
		refreshHistoryListView();
		mHistoryLayout.setVisibility(View.VISIBLE);
		Intent intent = new Intent(getActivity(),LocationAndPoi.class);
		intent.putExtra("key", key);
		startActivity(intent);
	}
	@SuppressLint("SimpleDateFormat")
	private String getNowTime() {
		// Builds the timestamp saved with each history entry when it is added or updated.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日  HH:mm:ss ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);
	}
	private List<String> getSearchHistory() {
		db.open();
		List<String> list = new ArrayList<String>();
		Cursor mCursor = db.getAllContacts(SEARCH_TYPE);

		while (mCursor.moveToNext()) {
			// Each row's keyword is read from its second column (index 1).
			list.add(mCursor.getString(1));
		}
		mCursor.close();
		db.close();
		return list;
	}
	/**
	 * Ignores empty keywords. A keyword already stored only gets a new time, so no duplicate row
	 * is made. The database is opened and closed around each call.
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
	private void refreshHistoryListView() {
		// Before any categories have come (or when none come) the list has no adapter yet.
		if (mlistViewAdapter == null) {
			mlistViewAdapter = new SearchHistoryListViewAdapter(getSearchHistory(), context);
			mListView.setAdapter(mlistViewAdapter);
		}
		// Reloads from the database on every call, so the list matches what is stored.
		mlistViewAdapter.setData(getSearchHistory());
		mlistViewAdapter.notifyDataSetChanged();
	}
}
