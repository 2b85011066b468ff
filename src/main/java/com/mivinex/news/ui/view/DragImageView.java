package com.mivinex.news.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片: the picture is shown whole (fit center); two fingers zoom it (up to
 * MAX_SCALE times), one finger moves a zoomed picture within its edges, and a single tap calls
 * the listener back. While a zoomed picture can still move sideways, canScrollHorizontally says
 * so, which keeps a ViewPager from turning the page.
 */
public class DragImageView extends ImageView {

	/**
	 * Limit relative to the fit-center scale: a picture fitted at 0.5 can reach 2.0.
	 */
	private static final float MAX_SCALE = 4f;

	public interface OnDragImageViewListener {
		/**
		 * 单击图片
		 */
		void callBack();
	}

	private OnDragImageViewListener mListener;
	private GestureDetector mGestureDetector;
	private ScaleGestureDetector mScaleGestureDetector;

	// The fit-center matrix the zoom started from, and the current one.
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mMatrix = new Matrix();
	private final RectF mRect = new RectF();
	private final float[] mValues = new float[9];

	private float mLastX, mLastY;

	public DragImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragImageView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setScaleType(ScaleType.FIT_CENTER);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (mListener != null) {
					mListener.callBack();
				}
				return true;
			}
		});
		mScaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				// With no picture, returning false ignores this gesture.
				if (getDrawable() == null) {
					return false;
				}
				// The first zoom captures the current fit-center matrix as the base, so the
				// picture does not jump when the scale type changes.
				if (getScaleType() != ScaleType.MATRIX) {
					mBaseMatrix.set(getImageMatrix());
					mMatrix.set(mBaseMatrix);
					setScaleType(ScaleType.MATRIX);
					setImageMatrix(mMatrix);
				}
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float scale = getScale(mMatrix);
				float baseScale = getScale(mBaseMatrix);
				// Clamped between the fit scale and MAX_SCALE times it: base 0.5, scale 1.8 and
				// factor 1.5 give 2.7, clamped to 2.0.
				float target = Math.max(baseScale, Math.min(scale * detector.getScaleFactor(), baseScale * MAX_SCALE));
				// postScale multiplies, so the ratio target/scale lands exactly on target, about
				// the fingers' focus point.
				mMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
				// Scaling about a point can open gaps at the edges; this closes them.
				fixTranslation();
				setImageMatrix(mMatrix);
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				// Zoomed back out to the whole picture: back to plain fit center.
				if (!isZoomed()) {
					resetImageMatrix();
				}
			}
		});
	}

	public void setOnDragImageViewListener(OnDragImageViewListener listener) {
		mListener = listener;
	}

	/**
	 * 还原图片: shows the whole picture again, unzoomed.
	 */
	public void resetImageMatrix() {
		// FIT_CENTER ignores mMatrix; the next zoom takes the fit matrix again in onScaleBegin.
		mMatrix.reset();
		setScaleType(ScaleType.FIT_CENTER);
	}

	private float getScale(Matrix matrix) {
		matrix.getValues(mValues);
		// Only the x scale is read; every matrix here scales x and y alike.
		return mValues[Matrix.MSCALE_X];
	}

	/**
	 * Whether the picture is shown larger than its whole-picture size.
	 */
	public boolean isZoomed() {
		// 1% slack, so rounding after zooming back out does not leave the picture counted as
		// zoomed.
		return getScaleType() == ScaleType.MATRIX && getScale(mMatrix) > getScale(mBaseMatrix) * 1.01f;
	}

	/**
	 * The picture's bounds on the view under the current matrix.
	 */
	private RectF getImageRect() {
		// Needs a drawable; callers reach here only while zooming or zoomed.
		Drawable drawable = getDrawable();
		mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mMatrix.mapRect(mRect);
		return mRect;
	}

	/**
	 * Keeps a picture larger than the view covering it, and a smaller one centred.
	 */
	private void fixTranslation() {
		RectF rect = getImageRect();
		float dx = 0, dy = 0;
		int width = getWidth();
		int height = getHeight();
		if (rect.width() <= width) {
			// Narrower than the view: centred. With width 1080 and a picture 800 wide at left 100,
			// dx = 140 - 100 = 40.
			dx = (width - rect.width()) / 2 - rect.left;
		} else if (rect.left > 0) {
			// Wider than the view: no gap allowed at either side.
			dx = -rect.left;
		} else if (rect.right < width) {
			dx = width - rect.right;
		}
		if (rect.height() <= height) {
			dy = (height - rect.height()) / 2 - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < height) {
			dy = height - rect.bottom;
		}
		mMatrix.postTranslate(dx, dy);
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		if (!isZoomed() || getDrawable() == null) {
			return false;
		}
		RectF rect = getImageRect();
		// 1 px of slack, so rounding does not stop the pager from turning at an edge.
		return direction > 0 ? rect.right > getWidth() + 1 : rect.left < -1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event, the tap detector first.
		mGestureDetector.onTouchEvent(event);
		mScaleGestureDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Goes on from the finger that stays down.
			int index = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(index);
			mLastY = event.getY(index);
			break;
		case MotionEvent.ACTION_MOVE:
			// One-finger panning only while zoomed and not scaling.
			if (!mScaleGestureDetector.isInProgress() && event.getPointerCount() == 1 && isZoomed()) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				fixTranslation();
				setImageMatrix(mMatrix);
			}
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		}
		// Always consumes, so the view keeps receiving the whole gesture.
		return true;
	}
}
