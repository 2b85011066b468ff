/*
 * Lists the news favourites stored in the local database and fetches each item's comment count
 * from the server. initCursor rebuilds mDataList and infoIds from the database, then calls
 * getInitialRequest. That method either attaches a new adapter and builds one comment-count
 * request, or shows the empty state; any request it returns goes to launchRequest. onRequestSucess
 * matches the returned counts back to items by id and refreshes the adapter. Delete, open and edit
 * mode work on the same mDataList and mDataAdapter, with CollectionFragment driving edit mode
 * through onEditChange, setDisplay and getEditEnabled.
 */
package com.mivinex.news.ui.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivinex.news.base.RequestFragment;
import com.mivinex.news.data.ITvRequestFactory;
import com.mivinex.news.data.model.CommentCount;
import com.mivinex.news.dianli.R;
import com.mivinex.news.provider.SQLDataBase;
import com.mivinex.news.provider.SQLDataItemModel;
import com.mivinex.news.provider.SQLDataOperationMethod;
import com.mivinex.news.ui.activity.NewsDetailActivity;
import com.mivinex.news.ui.adapter.CollectionNewsListViewAdapter;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

public class CollectedNewsFragment extends RequestFragment {

	private ListView mShowListView;
	/**
	 * mButtom is the bottom bar with select-all and delete; it is visible only in edit mode.
	 */
	private View mCenterInfoView, mButtom;
	private ImageView mCenterIcon;
	/**
	 * mTitleText comes from the hosting activity and is shared with the media tab and the pager
	 * fragment.
	 */
	private TextView mCenterInfoText, mSelectAll, mDelete,mTitleText;
	private CollectionNewsListViewAdapter mDataAdapter;
	/**
	 * Comma-joined dataIds built in initCursor. Example: ids a, b give ",a,b", which the count request
	 * sends as "a,b".
	 */
	private String infoIds = "";
	private List<SQLDataItemModel> mDataList = new ArrayList<SQLDataItemModel>();
	/**
	 * Starts as true because news is the first tab; the pager flips it on each page change.
	 */
	private boolean display=true;


	public void setDisplay(boolean display){
		this.display=display;
	}
	@Override
	public int getContentViewId() {

		return R.layout.fragment_collection;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		mShowListView = (ListView) mRootView.findViewById(R.id.show_list);
		mCenterInfoView = mRootView.findViewById(R.id.center_info_view);
		mCenterInfoText = (TextView) mRootView
				.findViewById(R.id.center_info_text);
		mCenterIcon = (ImageView) mRootView.findViewById(R.id.center_info_icon);
		mButtom = mRootView.findViewById(R.id.edit_buttom_layout);
		mSelectAll = (TextView) mRootView.findViewById(R.id.edit_selete_all);
		mDelete = (TextView) mRootView.findViewById(R.id.edit_delete);
		//标题中的编辑按钮
		mTitleText= (TextView)getActivity().findViewById(R.id.collection_edit_textview);
		// The handlers are wired before the first load and read mDataAdapter when clicked, so they
		// act on the latest adapter.
		initViewOperate();
		initCursor();
	}

	public void initCursor() {

		// Each call resets the bottom bar, infoIds and mDataList before reading, so a reload never
		// appends to earlier contents.
		mButtom.setVisibility(View.GONE);
		Cursor cursor;
		// Only news-type rows are read, ordered on the time column by the flag given to
		// addSortOrder.
		cursor = SQLDataOperationMethod.searchData(getActivity(), SQLDataItemModel.TYPE_NEWS,
				SQLDataBase.addSortOrder("time", false));
		infoIds = "";
		mDataList.clear();
		while (cursor != null && cursor.moveToNext()) {
			String dataId = cursor.getString(cursor
					.getColumnIndex("dataId"));
			String title = cursor.getString(cursor
					.getColumnIndex("title"));
			String posterUrl = cursor.getString(cursor
					.getColumnIndex("posterUrl"));
			String author = cursor.getString(cursor
					.getColumnIndex("author"));
			long time = cursor.getLong(cursor
					.getColumnIndex("time"));
			String detailUrl = cursor.getString(cursor
					.getColumnIndex("detailUrl"));
			SQLDataItemModel sqlDataItemModel = new SQLDataItemModel(dataId,
					detailUrl);
			sqlDataItemModel.setTitle(title);
			sqlDataItemModel.setPosterUrl(posterUrl);
			sqlDataItemModel.setAuthor(author);
			sqlDataItemModel.setTime(time);
			// A comma is prepended for every id, the first one included, which is why
			// getInitialRequest drops exactly one leading character.
			infoIds += "," + dataId;
			mDataList.add(sqlDataItemModel);

		}
		if (cursor != null) {
			cursor.close();
		}

		// Unlike the media tab, the adapter and the empty state are set inside getInitialRequest.
		// A request is launched only when there are items.
		List<Request> initialRequests = getInitialRequest();
		if (initialRequests != null) {
			launchRequest(initialRequests);
		}
	}

	private void initViewOperate() {
		mSelectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSelectAll.getText().equals("全选")) {
					mDataAdapter.selectAll(true);
					mSelectAll.setText("取消");
				} else {
					mDataAdapter.selectAll(false);
					mSelectAll.setText("全选");
				}
			}
		});

		mDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checked items are removed from the database; unchecked ones are kept in order to
				// form the new list.
				List<SQLDataItemModel> tempList = new ArrayList<SQLDataItemModel>();
				int size = mDataList.size();
				for (int i = 0; i < size; i++) {
					if (mDataList.get(i).isCheck()) {
						SQLDataOperationMethod.deleteData(context, SQLDataItemModel.TYPE_NEWS, mDataList
								.get(i).getDataId());
					} else {
						tempList.add(mDataList.get(i));
					}
				}
				// No items remain, so the edit controls are hidden and the empty state is shown.
				if (tempList.size() == 0) {
					mTitleText.setVisibility(View.GONE);
					mButtom.setVisibility(View.GONE);
					mCenterInfoText.setText("暂无收藏");
					mCenterIcon
							.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_narrow_left);
					mCenterInfoView.setVisibility(View.VISIBLE);
					mDataList.clear();
				} else {
					// Edit mode continues on a new adapter over the remaining items.
					mDataList = tempList;
					mDataAdapter = new CollectionNewsListViewAdapter(
							getActivity(), mDataList);
					mShowListView.setAdapter(mDataAdapter);
					mDataAdapter.setChecking(true);
				}
				// In the empty case this refreshes the old adapter after mDataList was cleared.
				mDataAdapter.notifyDataSetChanged();
			}
		});
		//给每个子项添加单击事件
		mShowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long arg3) {
				SQLDataItemModel sqlDataItemModel = (SQLDataItemModel) adapterView
						.getItemAtPosition(position);
				if (sqlDataItemModel == null
						|| TextUtils.isEmpty(sqlDataItemModel.getDetailUrl())) {
					return;
				}
				Intent intent = new Intent();
				// The news detail screen reads the URL from "urlPath", which is a different key
				// from the media tab's.
				intent.putExtra("urlPath", sqlDataItemModel.getDetailUrl());
				intent.setClass(getActivity(), NewsDetailActivity.class);
				startActivity(intent);

			}
		});

	}

	@Override
	public List<Request> getInitialRequest() {
		List<Request> requests = null;

		// Every listed item added at least a comma to infoIds, so substring(1) always has a
		// character to remove here.
		if (mDataList.size() > 0) {
			mCenterInfoView.setVisibility(View.GONE);
			requests = new ArrayList<Request>();
			// A single request carries all the ids at once.
			Request commentCountRequest = new Request(ITvRequestFactory.REQUEST_TYPE_NEWS_COMMENT_COUNT);
			commentCountRequest.put("infoIds", infoIds.substring(1, infoIds.length()));
			requests.add(commentCountRequest);
			// The edit button is only shown here, and only for the selected tab.
			if(display){
			mTitleText.setVisibility(View.VISIBLE);
			}
			// A fresh adapter is built on each load; the counts arrive later and are written into
			// the same item objects.
			mDataAdapter = new CollectionNewsListViewAdapter(getActivity(),
					mDataList);
			mShowListView.setAdapter(mDataAdapter);

		} else {
			mCenterInfoText.setText("暂无收藏");
			mCenterIcon
					.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_narrow_left);
			mCenterInfoView.setVisibility(View.VISIBLE);
			// With nothing to fetch, the loading indicator is hidden straight away.
			onLoadingIndicatorHide();
		}

		return requests;
	}

	@Override
	public void onRequestSucess(Request request, Bundle result) {

		// A missing request or result is ignored.
		if (request == null || result == null) {
			return;
		}
		switch (request.getRequestType()) {

		case ITvRequestFactory.REQUEST_TYPE_NEWS_COMMENT_COUNT:
			// The result stores a list under the request type's number as its key, and the first
			// element of that list is the list of counts.
			List<CommentCount> commentCounts = (List<CommentCount>) result
					.getParcelableArrayList(request.getRequestType() + "")
					.get(0);
			// A missing or empty count list leaves the items without counts.
			if (commentCounts != null && commentCounts.size() > 0) {
				int size = commentCounts.size();
				// The counts follow the order of the ids sent; each goes to the item with that id
				// if it is still listed (items deleted meanwhile are skipped).
				String[] ids = request.getString("infoIds").split(",");
				// Example: infoIds "a,b" with counts [5, 2] sets a to 5 and b to 2. Counts beyond
				// the number of ids fall outside the loop bound and are ignored.
				for (int i = 0; i < size && i < ids.length; i++) {
					for (SQLDataItemModel item : mDataList) {
						if (ids[i].equals(item.getDataId())) {
							item.setCommentCount(commentCounts.get(i).getCount());
						}
					}
				}
				mDataAdapter.notifyDataSetChanged();
			}
			break;
		}

	}

	/**
	 * True only when a load has produced items; the pager uses it to decide whether the edit
	 * button shows.
	 */
	public boolean getEditEnabled() {
		return !(mDataAdapter == null || mDataList.size() <= 0);
	}

	/**
	 * Ignored when there is nothing to edit; otherwise the row check boxes and the bottom bar
	 * switch together.
	 */
	public void onEditChange(boolean edit) {
		if (mDataAdapter == null || mDataList.size() <= 0)
			return;
		mDataAdapter.setChecking(edit);
		if (edit) {
			mButtom.setVisibility(View.VISIBLE);
		} else {
			mButtom.setVisibility(View.GONE);
		}
	}

}
