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

    public HotKeyGridViewAdapter(Context context, List<CategoryInfo> hotKeys) {
        this.mHotKeys = hotKeys;
        this.mLayoutInflater = LayoutInflater.from(context);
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
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.hotkey_gridview_item, null);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.hotkey_item_textview);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.textView.setText(mHotKeys.get(position).getName());
        return convertView;
    }
}
