package com.mivinex.news.ui.listener;

/**
 * Reading settings pushed to a page: a text zoom percentage and day or night mode.
 */
public interface WebViewSettingListener {

	/**
	 * 字号大小调整
	 * 
	 * @param typeSize
	 */
	public void onTextSizeChange(int typeSize);

	/**
	 * 日夜间模式切换
	 * 
	 * @param mIsNight
	 */
	public void onModeChange(boolean mIsNight);
}
