/*
 * Shows the media favourites stored in the local database as a list, and lets the user open one in
 * the player or delete a checked set. initAllMembers finds the views, wires the click handlers and
 * then calls initCursor. initCursor rebuilds mDataList from the database and either attaches a
 * fresh adapter or shows the empty-state view. CollectionFragment drives edit mode through
 * onEditChange, and uses setDisplay and getEditEnabled to decide whether the shared title-bar edit
 * button shows. The load, delete and edit paths all read or replace the same mDataList and
 * mDataAdapter.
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
import com.mivinex.news.dianli.R;
import com.mivinex.news.provider.SQLDataBase;
import com.mivinex.news.provider.SQLDataItemModel;
import com.mivinex.news.provider.SQLDataOperationMethod;
import com.mivinex.news.ui.adapter.CollectionMediaListViewAdapter;
import com.mivinex.news.ui.player.PlayerPageActivity;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

public class CollectedMediaFragment extends RequestFragment {

	private ListView mShowListView;
	private CollectionMediaListViewAdapter mDataAdapter;
	private List<SQLDataItemModel> mDataList = new ArrayList<SQLDataItemModel>();
	/**
	 * mButtom is the bottom bar that holds select-all and delete; each load hides it, and only
	 * edit mode shows it.
	 */
	private View mCenterInfoView, mButtom;
	private ImageView mCenterIcon;
	/**
	 * mTitleText is looked up in the hosting activity, not in this fragment's layout, so the
	 * sibling tab and the pager fragment change the same view.
	 */
	private TextView mCenterInfoText, mSelectAll, mDelete,mTitleText;
	/**
	 * When true, a load that finds items makes the title-bar edit button visible; the pager sets
	 * it to true only for the selected tab.
	 */
	private boolean display=false;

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
		mTitleText = (TextView)getActivity().findViewById(R.id.collection_edit_textview);
		// The listeners are wired before the first load; they read mDataAdapter when clicked, so
		// they use whichever adapter the latest load or delete installed.
		initViewOperate();
		initCursor();
	}

	/**
	 * Each call starts from scratch: it hides the bottom bar, clears the list and builds a new
	 * adapter, so earlier check marks are lost. The pager also calls this whenever the screen is
	 * shown again.
	 */
	public void initCursor() {
		mButtom.setVisibility(View.GONE);
		Cursor cursor;
		// Only media-type rows are read, ordered on the time column by the flag given to
		// addSortOrder.
		cursor = SQLDataOperationMethod.searchData(getActivity(), SQLDataItemModel.TYPE_MEDIA,
				SQLDataBase.addSortOrder("time", false));
		mDataList.clear();
		// A null cursor counts as no rows and leads to the empty-state branch below.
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
			mDataList.add(sqlDataItemModel);

		}
		if (cursor != null) {
			cursor.close();
		}
		// The load is synchronous, so the loading indicator is hidden here rather than after a
		// request.
		this.getLoadingIndicatorView().setVisibility(View.GONE);
		if (mDataList.size() > 0) {
			// This only shows the edit button; the empty branch leaves its visibility unchanged.
			if(display)
			{
				mTitleText.setVisibility(View.VISIBLE);
			}
			mDataAdapter = new CollectionMediaListViewAdapter(getActivity(),
					mDataList);
			mShowListView.setAdapter(mDataAdapter);
			mCenterInfoView.setVisibility(View.GONE);
		} else {
			mCenterInfoText.setText("暂无收藏");
			mCenterIcon
					.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_narrow_left);
			mCenterInfoView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Media favourites need no server data, so no request is returned and the indicator is hidden
	 * at once.
	 */
	@Override
	public List<Request> getInitialRequest() {
		onLoadingIndicatorHide();

		return null;
	}

	private void initViewOperate() {
		mSelectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button's own label holds the toggle state: "全选" selects every row and
				// switches the label to "取消"; a second tap reverses both.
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
				// Checked rows are deleted from the database one at a time, and unchecked rows are
				// kept in their original order. Example: with 3 rows and only the middle one
				// checked, one record is deleted and a 2-item list remains.
				List<SQLDataItemModel> tempList = new ArrayList<SQLDataItemModel>();
				int size = mDataList.size();
				for (int i = 0; i < size; i++) {
					if (mDataList.get(i).isCheck()) {
						SQLDataOperationMethod.deleteData(context, SQLDataItemModel.TYPE_MEDIA, mDataList
								.get(i).getDataId());
					} else {
						tempList.add(mDataList.get(i));
					}
				}
				if (tempList.size() == 0) {
					mTitleText.setVisibility(View.GONE);
					mButtom.setVisibility(View.GONE);
					mCenterInfoText.setText("暂无收藏");
					mCenterIcon
							.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_narrow_left);
					mCenterInfoView.setVisibility(View.VISIBLE);
					mDataList.clear();
				} else {
					// A new adapter is built over the remaining items and left in checking mode,
					// so the user stays in edit mode after deleting.
					mDataList = tempList;
					mDataAdapter = new CollectionMediaListViewAdapter(
							getActivity(), mDataList);
					mShowListView.setAdapter(mDataAdapter);
					mDataAdapter.setChecking(true);
				}
				// In the empty case this refreshes the existing adapter after mDataList has been
				// cleared.
				mDataAdapter.notifyDataSetChanged();
			}
		});
		//给每个子项添加单击事件
		mShowListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,int position, long arg3) {
				// Rows whose item is null or has no detail URL do nothing when tapped.
				SQLDataItemModel sqlDataItemModel = (SQLDataItemModel) adapterView
						.getItemAtPosition(position);
				if (sqlDataItemModel == null
						|| TextUtils.isEmpty(sqlDataItemModel.getDetailUrl())) {
					return;
				}
				Intent intent = new Intent();
				// The player reads the URL from the "detailUrlPath" extra.
				intent.putExtra("detailUrlPath", sqlDataItemModel.getDetailUrl());
				intent.setClass(getActivity(),
						PlayerPageActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * True only after a load has produced at least one item; the pager uses it to decide whether
	 * to show the edit button.
	 */
	public boolean getEditEnabled() {
		return !(mDataAdapter == null || mDataList.size() <= 0);
	}

	/**
	 * Ignored while there is nothing to edit; otherwise the row check boxes and the bottom bar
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
