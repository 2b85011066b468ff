package com.mivinex.news.ui.adapter;

import android.content.Context;

import com.mivinex.news.provider.SQLDataItemModel;

import java.util.List;

/**
 * 视频收藏适配：视频收藏的行、编辑勾选和全选与新闻收藏相同，所以直接沿用 CollectionNewsListViewAdapter。
 * Media items carry no comment count, so the comment label of the row stays hidden.
 */
public class CollectionMediaListViewAdapter extends CollectionNewsListViewAdapter {

    public CollectionMediaListViewAdapter(Context mContext, List<SQLDataItemModel> dataList) {
        // Everything is handed to the news adapter; this class adds no fields or overrides.
        super(mContext, dataList);
    }
}
