/*
 * Shows search-history keywords, one row per string, in the order of the list given. setData only
 * swaps the list reference, so the caller must still call notifyDataSetChanged before the list
 * shows the new rows. Each new row keeps its TextView in a holder stored as the view's tag, so a
 * recycled row skips findViewById.
 */
package com.mivinex.news.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivinex.news.dianli.R;

import java.util.List;

/**
 * 搜索历史适配：每行一个关键词，按传入列表的顺序显示（点击时调用方按同一顺序重新读库取词）。
 */
public class SearchHistoryListViewAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<String> mHistory;

    public SearchHistoryListViewAdapter(List<String> history, Context context) {
        this.mHistory = history;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<String> history) {
        this.mHistory = history;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list draws no rows instead of failing.
        return mHistory == null ? 0 : mHistory.size();
    }

    @Override
    public Object getItem(int position) {
        return mHistory.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a keyword's id changes whenever the history order
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.search_history_list_item, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.search_history_item_textview);
            convertView.setTag(viewHolder);
        } else {
            // Rows reaching here were made by the branch above, so their tag is always a holder.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(mHistory.get(position));
        return convertView;
    }
}
