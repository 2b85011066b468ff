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
 * 首页栏目宫格适配：每格显示一个栏目的名称。
 * The show type is the caller's layout code; channel cells have one style, so it selects nothing
 * here.
 */
public class GridViewCategoryInfoAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private List<CategoryInfo> mCategoryInfos;

    public GridViewCategoryInfoAdapter(Context context, String showType, List<CategoryInfo> categoryInfos) {
        this.mCategoryInfos = categoryInfos;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mCategoryInfos == null ? 0 : mCategoryInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategoryInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.gridview_category_item, null);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.category_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.titleTextView.setText(mCategoryInfos.get(position).getName());
        return convertView;
    }
}
