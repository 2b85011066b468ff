/*
 * One download thread's byte range, progress, total file size and URL, all fixed at construction.
 */
package com.mivinex.news.download;

/**
 * 下载线程信息
 */
public class DownloadInfo {

	private int threadId;// 线程id
	private int startPos;// 开始位置
	/**
	 * Positions and sizes are ints, so they cannot exceed 2147483647 bytes, about 2 GB.
	 */
	private int endPos;// 结束位置
	private int compeleteSize;// 完成度
	private int fileSize;// 文件大小
	private String url;// 下载地址

	public DownloadInfo(int threadId, int startPos, int endPos,
			int compeleteSize, int fileSize, String url) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.fileSize = fileSize;
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public int getFileSize() {
		return fileSize;
	}

}
