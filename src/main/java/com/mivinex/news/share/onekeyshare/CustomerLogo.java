/*
 * Plain holder for a custom share entry: its icon bitmap, display label and click listener.
 */
package com.mivinex.news.share.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
    /**
     * 自定义Logo的图标，加上必要的Logo图标平台才能支持分享
     */
    public Bitmap logo;

    /**
     * Logo的显示标签
     */
    public String label;

    /**
     * Logo的点击监听器，由SDK内部定义何时回调
     */
    public View.OnClickListener listener;
}
