/*
 * Image view that limits its drawing to a circle centred in the view whose diameter is the shorter
 * side.
 */
package com.mivinex.news.headimage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: draws its picture clipped to the largest circle centred in the view.
 */
public class CircularImage extends ImageView {

	private final Path mClipPath = new Path();

	public CircularImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularImage(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The path is reused between frames, so it is cleared first; the view may have changed
		// size since the last draw.
		mClipPath.reset();
		// For a 200x100 view the centre is (100, 50) and the radius 50, so strips on the left and
		// right are cut off.
		mClipPath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		// save and restore keep the clip to this view's own drawing, so whatever is drawn on the
		// canvas afterwards is not clipped.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
