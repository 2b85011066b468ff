/*
 * Small working replacement for jfeinstein10's SlidingMenu, written from the app's callers: a
 * FrameLayout holding the menu (behind view) under the content (above view). showMenu() makes the
 * menu the one the user sees, showContent() the content. There is no sliding, shadow or fade: the
 * setters for those only take their values.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int TOUCHMODE_FULLSCREEN = 1;

    private final FrameLayout mBehind;
    private final FrameLayout mAbove;

    public SlidingMenu(Context context) {
        super(context);
        mBehind = new FrameLayout(context);
        mAbove = new FrameLayout(context);
        addView(mBehind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mAbove, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mBehind.setVisibility(View.INVISIBLE);
    }

    public void setContent(View view) {
        mAbove.removeAllViews();
        mAbove.addView(view);
    }

    public void setMenu(View view) {
        mBehind.removeAllViews();
        mBehind.addView(view);
    }

    public void showMenu() {
        mBehind.setVisibility(View.VISIBLE);
        // The content is hidden whole, where the library slides it aside and leaves the behind
        // offset of it showing.
        mAbove.setVisibility(View.INVISIBLE);
    }

    public void showContent() {
        mAbove.setVisibility(View.VISIBLE);
        mBehind.setVisibility(View.INVISIBLE);
    }

    /** The width of the screen the open menu leaves uncovered on the right. */
    public void setBehindOffset(int offset) {
        ((LayoutParams) mBehind.getLayoutParams()).rightMargin = offset;
        mBehind.requestLayout();
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setFadeDegree(float degree) {
    }

    public void setBehindScrollScale(float scale) {
    }

    public void setTouchModeAbove(int mode) {
    }
}
