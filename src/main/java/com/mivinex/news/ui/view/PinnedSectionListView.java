package com.mivinex.news.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题悬停的ListView: the section row (a row whose view type the adapter calls pinned) of the
 * topmost visible row stays drawn at the top of the list while its rows scroll under it; the next
 * section row pushes it up. A tap on the pinned row clicks that section row.
 */
public class PinnedSectionListView extends ListView {

	/**
	 * Adapter that tells which view types are section rows.
	 */
	public interface PinnedSectionListAdapter extends ListAdapter {
		/**
		 * Called with a view type from getItemViewType, not a position.
		 */
		boolean isItemViewTypePinned(int viewType);
	}

	private PinnedSectionListAdapter mPinnedAdapter;
	// 当前悬停的分组标题
	private View mPinnedView;
	/**
	 * -1 while no section row has been copied.
	 */
	private int mPinnedPosition = -1;
	// Negative while the next section row pushes the pinned row up.
	private int mPinnedOffset;

	private boolean mPinnedTouched;
	private float mDownX, mDownY;
	private int mTouchSlop;

	public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PinnedSectionListView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any other adapter turns pinning off, and updatePinnedView then draws nothing.
		mPinnedAdapter = adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
		// The old copy came from the old adapter, so it is dropped.
		mPinnedView = null;
		mPinnedPosition = -1;
		super.setAdapter(adapter);
	}

	private boolean isPinned(ListAdapter adapter, int position) {
		return mPinnedAdapter.isItemViewTypePinned(adapter.getItemViewType(position));
	}

	/**
	 * Finds the section row of the topmost visible row and where to draw it.
	 */
	private void updatePinnedView() {
		ListAdapter adapter = getAdapter();
		if (mPinnedAdapter == null || adapter == null || getChildCount() == 0) {
			mPinnedView = null;
			return;
		}
		int first = getFirstVisiblePosition();
		// Walks back from the first visible row to the nearest section row at or above it.
		int section = Math.min(first, adapter.getCount() - 1);
		while (section >= 0 && !isPinned(adapter, section)) {
			section--;
		}
		// A section row that is itself wholly shown at the top needs no copy.
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop())) {
			mPinnedView = null;
			return;
		}
		if (mPinnedView == null || section != mPinnedPosition) {
			// A new copy only when the section changes; null as convertView keeps it apart from
			// the list's recycled rows.
			mPinnedView = adapter.getView(section, null, this);
			mPinnedPosition = section;
		}
		// Measured each time, as the row's content may have been bound again.
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(),
				MeasureSpec.EXACTLY);
		mPinnedView.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Laid out at 0,0; dispatchDraw moves the canvas to the padding and offset instead.
		mPinnedView.layout(0, 0, mPinnedView.getMeasuredWidth(), mPinnedView.getMeasuredHeight());

		mPinnedOffset = 0;
		int pinnedHeight = mPinnedView.getMeasuredHeight();
		// Stops at the first section row below. If its top is within the pinned height, the pinned
		// row is pushed up: height 48 and a next top of 30 give offset -18.
		for (int i = 1; i < getChildCount() && first + i < adapter.getCount(); i++) {
			if (isPinned(adapter, first + i)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < pinnedHeight) {
					mPinnedOffset = top - pinnedHeight;
				}
				break;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Worked out after the rows are drawn, so the copy is painted over them at the current
		// scroll.
		updatePinnedView();
		if (mPinnedView != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + mPinnedOffset);
			mPinnedView.draw(canvas);
			canvas.restore();
		}
	}

	private boolean isInPinnedView(float x, float y) {
		// The hit area follows the drawn position, including the push-up offset.
		float top = getPaddingTop() + mPinnedOffset;
		return mPinnedView != null && x >= getPaddingLeft() && x < getPaddingLeft() + mPinnedView.getWidth()
				&& y >= top && y < top + mPinnedView.getHeight();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only a down on the pinned copy can become its click.
			mPinnedTouched = isInPinnedView(ev.getX(), ev.getY());
			mDownX = ev.getX();
			mDownY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that starts on the pinned row scrolls the list as usual.
			if (mPinnedTouched && (Math.abs(ev.getX() - mDownX) > mTouchSlop || Math.abs(ev.getY() - mDownY) > mTouchSlop)) {
				mPinnedTouched = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mPinnedTouched) {
				mPinnedTouched = false;
				// The row under the pinned one must not take this tap.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				// Clicks only if the finger is still on the pinned row when lifted.
				if (isInPinnedView(ev.getX(), ev.getY())) {
					performItemClick(mPinnedView, mPinnedPosition, getAdapter().getItemId(mPinnedPosition));
				}
				// Consumed: the list never sees this up.
				return true;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mPinnedTouched = false;
			break;
		}
		// Every other event reaches the list unchanged, so it scrolls as usual under the pinned
		// row.
		return super.dispatchTouchEvent(ev);
	}
}
