/*
 * A contact list view whose createScroller builds the side index scroller with a set index text
 * color and background color, then shows or hides it according to the inherited autoHide flag.
 */
package com.mivinex.news.weather;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.navisdk.R;

/**
 * 通讯录列表显示View实现类
 *
 */
public class ContactListViewImpl extends ContactListView {

    private Context context;

	public ContactListViewImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
        // Kept for the color lookups in createScroller.
        this.context = context;
	}

	/**
	 * 创建通讯录右侧字母滚动View
	 */
	@Override
	public void createScroller() {
		mScroller = new IndexScroller(getContext(), this);
		mScroller.setAutoHide(autoHide);
		mScroller.setShowIndexContainer(true);

        //设置滚动条颜色
        mScroller.setIndexPaintColor(context.getResources().getColor(R.id.bnav_rg_rem_dist_icon));

        //设置滚动条背景颜色
        mScroller.setIndexbarContainerBgColor(context.getResources().getColor(io.vov.vitamio.R.color.transparent));
		if (autoHide) {
			mScroller.hide();
		} else {
			mScroller.show();
		}
	}
}
