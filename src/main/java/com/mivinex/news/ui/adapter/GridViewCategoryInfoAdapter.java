package com.mivinex.news.ui.adapter;

import android.content.Context;

import com.mivinex.news.data.model.CategoryInfo;
import com.mivinex.news.dianli.R;

import java.util.List;

/**
 * 首页栏目宫格适配：每格显示一个栏目的名称。
 * The show type is the caller's layout code; channel cells have one style, so it selects nothing
 * here.
 */
public class GridViewCategoryInfoAdapter extends HotKeyGridViewAdapter {

    public GridViewCategoryInfoAdapter(Context context, String showType, List<CategoryInfo> categoryInfos) {
        // The list goes to HotKeyGridViewAdapter as given, with gridview_category_item as the
        // layout of every cell.
        super(context, categoryInfos, R.layout.gridview_category_item);
    }
}
