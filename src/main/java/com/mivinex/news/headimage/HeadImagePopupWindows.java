package com.mivinex.news.headimage;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivinex.news.dianli.R;

/**
 * 更换头像的弹出菜单: take a photo (R.id.item_popupwindows_camera), pick one from the gallery
 * (R.id.item_popupwindows_Photo) or cancel (R.id.item_popupwindows_cancel). Every button's click
 * goes to the listener given, which dismisses the window.
 */
public class HeadImagePopupWindows extends PopupWindow {

	private View mMenuView;

	public HeadImagePopupWindows(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// With a null parent the root's layout params are ignored; the size comes from setWidth
		// and setHeight below.
		mMenuView = LayoutInflater.from(context).inflate(R.layout.head_image_popupwindows, null);
		mMenuView.findViewById(R.id.item_popupwindows_camera).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.item_popupwindows_Photo).setOnClickListener(itemsOnClick);
		mMenuView.findViewById(R.id.item_popupwindows_cancel).setOnClickListener(itemsOnClick);
		setContentView(mMenuView);
		// The menu spans the full window width and is only as tall as its buttons.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup, not the activity below it, receives key events such as BACK.
		setFocusable(true);
		// With a background a touch outside the menu or BACK closes it.
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.head_image_popupwindows_background)));
	}
}
