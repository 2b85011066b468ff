/*
 * Feeds a grid with one cell per CategoryInfo in the given list, each cell showing that entry's
 * name. A cell is inflated once from the item layout and then reused, with only its text set
 * again. A null list gives an empty grid.
 */
package com.mivinex.news.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivinex.news.data.model.CategoryInfo;
import com.mivinex.news.dianli.R;

import java.util.List;

/**
 * 热门搜索关键词适配：每格显示一个栏目名作为关键词。
 */
public class HotKeyGridViewAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<CategoryInfo> mHotKeys;
    /** The cell layout: a single TextView. */
    private int mItemLayout;

    public HotKeyGridViewAdapter(Context context, List<CategoryInfo> hotKeys) {
        this(context, hotKeys, R.layout.hotkey_gridview_item);
    }

    /**
     * The layout given here must have a TextView as its root, since getView casts the inflated
     * view itself to TextView.
     */
    protected HotKeyGridViewAdapter(Context context, List<CategoryInfo> hotKeys, int itemLayout) {
        this.mHotKeys = hotKeys;
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mItemLayout = itemLayout;
    }

    @Override
    public int getCount() {
        return mHotKeys == null ? 0 : mHotKeys.size();
    }

    @Override
    public Object getItem(int position) {
        return mHotKeys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with no parent, so the layout's own root layout params are not applied; the
            // grid gives the cell its own.
            convertView = mLayoutInflater.inflate(mItemLayout, null);
        }
        ((TextView) convertView).setText(mHotKeys.get(position).getName());
        return convertView;
    }
}
