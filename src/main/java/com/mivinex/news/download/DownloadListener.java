package com.mivinex.news.download;

/**
 * 下载监听类
 */
public interface DownloadListener {
	/** 下载进度监听 */
	void onDownloadSize(int size, String percent);

	/** 下载状态监听 */
	void onDownloadStatus(String status);
}
