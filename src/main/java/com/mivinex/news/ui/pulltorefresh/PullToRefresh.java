package com.mivinex.news.ui.pulltorefresh;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivinex.news.dianli.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 下拉刷新、上拉加载更多。
 * 
 * Finds the vertical LinearLayout R.id.pull_refresh_view inside the root view, puts a header
 * (R.id.pull_refresh_header) above its content and a footer (R.id.pull_refresh_footer) below it.
 * A downward drag while the list is at its top, released past the pull distance, asks for a
 * header refresh; an upward drag while the list is at its bottom, the user scrolling the list to
 * its bottom, or a tap on the footer asks for a footer refresh.
 */
public class PullToRefresh {

	/**
	 * Which edge the current drag has taken over; PULL_NONE leaves the touch to the list.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_HEADER = 1;
	private static final int PULL_FOOTER = 2;

	/**
	 * Time of the last finished header refresh of each tag, shown in the header while pulling.
	 */
	private static final Map<String, Long> sLastUpdated = new HashMap<String, Long>();

	/**
	 * Key into sLastUpdated: instances with the same tag share one last-updated time for the life
	 * of the process.
	 */
	private String mTag;
	private LinearLayout mContainer;
	private TextView mHeaderView;
	private TextView mFooterView;
	// 接收拖动的列表(或容器本身)
	private View mPullView;
	private RefreshListener mRefreshListener;

	private boolean mHeaderEnabled;
	private boolean mFooterEnabled;
	private boolean mHeaderRefreshing;
	private boolean mFooterRefreshing;
	private boolean mLoadAll;
	// 当前请求是否是加载更多
	private boolean mIsDoMore;

	private int mPullState = PULL_NONE;
	/**
	 * NaN means no start point is known for the current drag.
	 */
	private float mDownY = Float.NaN;
	private int mPullDistance;
	private int mTouchSlop;

	public PullToRefresh(View root, String tag) {
		mTag = tag;
		// The root must contain a LinearLayout with this id, or construction fails.
		mContainer = (LinearLayout) root.findViewById(R.id.pull_refresh_view);
		// 60 dp in pixels; at density 2.0 a pull must reach 120 px to count on release.
		mPullDistance = (int) (60 * root.getResources().getDisplayMetrics().density);
		// 8 dp: smaller movements stay with the list, so taps and jitter are not taken as pulls.
		mTouchSlop = (int) (8 * root.getResources().getDisplayMetrics().density);
		mPullView = findPullView(mContainer);
		// With no list or scroll view, the container takes the drags; it cannot scroll either way,
		// so any drag past the slop pulls.
		if (mPullView == null) {
			mPullView = mContainer;
		}
		// The content takes the height left over, so the footer stays on screen below it.
		for (int i = 0; i < mContainer.getChildCount(); i++) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer.getChildAt(i).getLayoutParams();
			if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
				lp.height = 0;
				lp.weight = 1;
			}
		}
		LayoutInflater inflater = LayoutInflater.from(root.getContext());
		mHeaderView = (TextView) inflater.inflate(R.layout.pull_to_refresh_header, mContainer, false);
		mFooterView = (TextView) inflater.inflate(R.layout.pull_to_refresh_footer, mContainer, false);
		// Index 0 puts the header before the content; the footer is appended after it.
		mContainer.addView(mHeaderView, 0);
		mContainer.addView(mFooterView);
		// Both stay hidden until initPullToRefresh says which are enabled.
		mHeaderView.setVisibility(View.GONE);
		mFooterView.setVisibility(View.GONE);

		mHeaderView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startHeaderRefresh();
			}
		});
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startFooterRefresh();
			}
		});
		// This replaces any touch listener set on the list before.
		mPullView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onPullTouch(v, event);
			}
		});
		if (mPullView instanceof AbsListView) {
			((AbsListView) mPullView).setOnScrollListener(new AbsListView.OnScrollListener() {
				private boolean mScrolledByUser;

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Set by any touch or fling scroll, so only the idle that ends it checks for
					// the bottom.
					if (scrollState != SCROLL_STATE_IDLE) {
						mScrolledByUser = true;
					} else if (mScrolledByUser) {
						mScrolledByUser = false;
						// 用户滑到底部时加载更多
						if (!view.canScrollVertically(1)) {
							startFooterRefresh();
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				}
			});
		}
	}

	/**
	 * The first list or scroll view inside the group, or null.
	 */
	private static View findPullView(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof AbsListView || child instanceof ScrollView) {
				return child;
			}
			if (child instanceof ViewGroup) {
				View found = findPullView((ViewGroup) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * 设置是否可以下拉刷新、上拉加载更多
	 */
	public void initPullToRefresh(boolean headerEnabled, boolean footerEnabled) {
		mHeaderEnabled = headerEnabled;
		mFooterEnabled = footerEnabled;
		// The header shows only while pulling or refreshing.
		mHeaderView.setVisibility(View.GONE);
		mFooterView.setVisibility(footerEnabled ? View.VISIBLE : View.GONE);
		updateFooterText();
	}

	public void addRefreshListener(RefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setIsDoMore(boolean isDoMore) {
		mIsDoMore = isDoMore;
	}

	public boolean isDoMore() {
		return mIsDoMore;
	}

	/**
	 * 下拉刷新结束
	 */
	public void onHeaderRefreshComplete() {
		mHeaderRefreshing = false;
		sLastUpdated.put(mTag, System.currentTimeMillis());
		mHeaderView.setVisibility(View.GONE);
	}

	/**
	 * 加载更多结束
	 */
	public void onFooterRefreshComplete() {
		mFooterRefreshing = false;
		updateFooterText();
	}

	/**
	 * true: 已全部加载，不再加载更多; false: 可以继续加载
	 */
	public void isLoadAll(boolean loadAll) {
		mLoadAll = loadAll;
		updateFooterText();
	}

	private void startHeaderRefresh() {
		// No second request while one runs; only onHeaderRefreshComplete clears the flag.
		if (!mHeaderEnabled || mHeaderRefreshing) {
			return;
		}
		mHeaderRefreshing = true;
		mHeaderView.setVisibility(View.VISIBLE);
		mHeaderView.setText(R.string.pull_to_refresh_refreshing);
		if (mRefreshListener != null) {
			mRefreshListener.onHeaderRefresh();
		}
	}

	private void startFooterRefresh() {
		// The same for the footer; mLoadAll also blocks it.
		if (!mFooterEnabled || mFooterRefreshing || mLoadAll) {
			return;
		}
		mFooterRefreshing = true;
		updateFooterText();
		if (mRefreshListener != null) {
			mRefreshListener.onFooterRefresh();
		}
	}

	private void updateFooterText() {
		// Precedence: all loaded, then loading, then the idle text.
		if (mLoadAll) {
			mFooterView.setText(R.string.pull_to_refresh_footer_load_all);
		} else if (mFooterRefreshing) {
			mFooterView.setText(R.string.pull_to_refresh_footer_loading);
		} else {
			mFooterView.setText(R.string.pull_to_refresh_footer_pull);
		}
	}

	private void showHeaderPull(boolean release) {
		String text = mHeaderView.getResources().getString(
				release ? R.string.pull_to_refresh_release : R.string.pull_to_refresh_pull);
		// No time is shown before the first finished refresh under this tag.
		Long lastUpdated = sLastUpdated.get(mTag);
		if (lastUpdated != null) {
			text += "\n" + mHeaderView.getResources().getString(R.string.pull_to_refresh_last_updated,
					DateFormat.format("MM-dd HH:mm", lastUpdated));
		}
		mHeaderView.setText(text);
		mHeaderView.setVisibility(View.VISIBLE);
	}

	/**
	 * Follows one drag on the list. The drag is taken over (and the list told to cancel its own
	 * handling) once it moves past the touch slop towards an edge the list cannot scroll past.
	 */
	private boolean onPullTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getRawY();
			mPullState = PULL_NONE;
			// false leaves the down event to the list, so taps and normal scrolling still work.
			return false;
		case MotionEvent.ACTION_MOVE:
			// A row may have taken the down event: the drag then starts at the first move seen.
			if (Float.isNaN(mDownY)) {
				mDownY = event.getRawY();
			}
			// Screen coordinates: the list moves down when the header shows.
			float dy = event.getRawY() - mDownY;
			if (mPullState == PULL_NONE) {
				// A header pull starts only from a list already at its top, moving down by more
				// than the slop.
				if (dy > mTouchSlop && mHeaderEnabled && !mHeaderRefreshing && !v.canScrollVertically(-1)) {
					mPullState = PULL_HEADER;
				} else if (dy < -mTouchSlop && mFooterEnabled && !mFooterRefreshing && !mLoadAll
						&& !v.canScrollVertically(1)) {
					mPullState = PULL_FOOTER;
				}
				if (mPullState != PULL_NONE) {
					// The list has already seen the down and may be scrolling; the cancel ends its
					// press and scroll before the drag is taken over.
					MotionEvent cancel = MotionEvent.obtain(event);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					v.onTouchEvent(cancel);
					cancel.recycle();
				}
			}
			if (mPullState == PULL_HEADER) {
				// With a 120 px pull distance, dy 130 shows the release text and dy 100 the pull
				// text.
				showHeaderPull(dy >= mPullDistance);
				return true;
			}
			if (mPullState == PULL_FOOTER) {
				// An upward drag gives a negative dy, hence -dy.
				mFooterView.setText(-dy >= mPullDistance ? R.string.pull_to_refresh_footer_release
						: R.string.pull_to_refresh_footer_pull);
				return true;
			}
			return false;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int state = mPullState;
			// A cancel, or an up with no start point, counts as distance 0, so it never starts a
			// refresh.
			boolean released = event.getAction() == MotionEvent.ACTION_UP && !Float.isNaN(mDownY);
			float distance = released ? event.getRawY() - mDownY : 0;
			mPullState = PULL_NONE;
			mDownY = Float.NaN;
			if (state == PULL_HEADER) {
				if (distance >= mPullDistance) {
					startHeaderRefresh();
				} else {
					// Pulled too short: the header hides again without a refresh.
					mHeaderView.setVisibility(View.GONE);
				}
				return true;
			}
			if (state == PULL_FOOTER) {
				if (-distance >= mPullDistance) {
					startFooterRefresh();
				} else {
					// Puts back the footer's normal text after the release text.
					updateFooterText();
				}
				return true;
			}
			return false;
		}
		// Other actions, such as a second finger, are consumed only while a pull is in progress.
		return mPullState != PULL_NONE;
	}
}
