package com.mivinex.news.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 带右侧字母索引条 (IndexScroller) 的ListView; 搜索模式下不显示索引条。
 * setFastScrollEnabled(true) 创建索引条, 代替系统的快速滚动条。
 */
public class ContactListView extends ListView {

	protected IndexScroller mScroller;
	/** 索引条是否在触摸结束后自动隐藏 */
	protected boolean autoHide;
	private boolean inSearchMode;

	public ContactListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 创建右侧字母索引条
	 */
	public void createScroller() {
		mScroller = new IndexScroller(getContext(), this);
		mScroller.setAutoHide(autoHide);
		if (autoHide) {
			mScroller.hide();
		} else {
			mScroller.show();
		}
	}

	@Override
	public void setFastScrollEnabled(boolean enabled) {
		if (enabled) {
			if (mScroller == null) {
				createScroller();
			}
		} else if (mScroller != null) {
			mScroller.hide();
			mScroller = null;
		}
	}

	public void setInSearchMode(boolean inSearchMode) {
		this.inSearchMode = inSearchMode;
		invalidate();
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		if (mScroller != null && !inSearchMode) {
			mScroller.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mScroller != null && !inSearchMode && mScroller.onTouchEvent(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (mScroller != null) {
			mScroller.setAdapter(adapter);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mScroller != null) {
			mScroller.onSizeChanged(w, h, oldw, oldh);
		}
	}
}
