/*
 * Downloads one file over HTTP to a local path on a background thread, then opens the system
 * package installer on it. download() first probes the URL for the content length and pre-sizes
 * the file. It then starts DownloadThread, which copies the stream, adds to compeleteSize and
 * polls the shared state field, so pause() and continuedown() take effect between reads. One
 * registered DownloadListener gets a status label from getDownStatus() at each change of state,
 * and a size and percent after each chunk.
 */
package com.mivinex.news.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载类
 */
public class Downloader {
	private Context context;
	// 下载状态
	public static final int INIT = 1;
	public static final int DOWNLOADING = 2;
	public static final int PAUSE = 3;
	public static final int DOWNLOADED = 4;
	public static final int IDLE = 5;
	public int state = IDLE;

	private String urlstr;// 下载的地址
	private String localfile;// 保存路径

	public int fileSize = 0;
	private DownloadInfo info;
	private DownloadListener downloadListener = null;
	public int compeleteSize = 0;// 完成度

	public Downloader(Context context, String urlstr, String localfile,
			int threadcount) {
		this.context = context;
		this.urlstr = urlstr;
		this.localfile = localfile;
	}

	/** 判断是否正在下载 */
	public boolean isdownloading() {
		return state == DOWNLOADING;
	}

	/** 判断是否下载完毕 */
	public boolean isdownloadcomplete() {
		return state == DOWNLOADED;
	}

	public boolean isdownloadpause() {
		return state == PAUSE;
	}

	/** 初始化下载线程信息 */
	public DownloadInfo initDownloadInfos() {
		int range = init();// 初始化访问服务器信息
		Log.i("zhc", "initDownloadInfos fileSize " + range);
		// With a fileSize of 8192 this passes 8191 and 8192, and when the probe fails or the
		// length is unknown, range is 0 or -1 and the arguments follow from it.
		return new DownloadInfo(0, 0, range - 1, 0, range, urlstr);
	}

	/** 初始化 */
	private int init() {
		try {
			URL url = new URL(this.urlstr);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestMethod("GET");
			// 获得文件的长度
			fileSize = conn.getContentLength();
			File file = new File(this.localfile);
			if (!file.exists()) {
				file.createNewFile();
			}

			// The file is opened only to set its length and is closed straight away, so the thread
			// can reopen it for writing.
			RandomAccessFile accessFile = new RandomAccessFile(file, "rwd");
			if (fileSize > 0) { // 判断下载的文件的大小
				accessFile.setLength(fileSize);// 设置当前下载文件的大小
			}
			accessFile.close();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If an exception occurs it is only printed, and fileSize is returned as it stood at that
		// moment.
		return fileSize;
	}

	/***
	 * 开始下载
	 */
	public void download() {
		state = INIT;

		if (downloadListener != null) {
			downloadListener.onDownloadStatus(getDownStatus());
		}

		// The probe runs on the caller's thread, so download() waits on the network before the
		// background thread starts.
		info = initDownloadInfos();
		if (info != null) {
			state = DOWNLOADING;
			if (downloadListener != null) {
				downloadListener.onDownloadStatus(getDownStatus());
			}
			// 开启下载线程
			DownloadThread downloadThread;
			downloadThread = new DownloadThread(info.getUrl());
			// Priority 7 is above Thread.NORM_PRIORITY, which is 5.
			downloadThread.setPriority(7);
			downloadThread.start();
		}
	}

	public DownloadInfo getDownloadInfo() {
		return this.info;
	}

	public void pause() {
		state = PAUSE;
	}

	public void continuedown() {
		state = DOWNLOADING;
	}

	/**
	 * Only one listener is kept, and registering replaces any earlier one.
	 */
	public void register(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	/**
	 * Clears the listener whichever one is passed.
	 */
	public void unregister(DownloadListener downloadListener) {
		this.downloadListener = null;
	}

	/**
	 * 安装应用程序.
	 * 
	 * @param filePath
	 */
	private void installApplication(final String filePath) {
		if (null != filePath && !"".equals(filePath)) {
			File updateFile = new File(filePath);
			try {
				// Mode 604 gives the owner read and write and everyone else read, which lets other
				// processes such as the installer open the file.
				String[] chmodCommand = { "chmod", "604", updateFile.getPath() };
				Runtime.getRuntime().exec(chmodCommand);
				// ACTION_VIEW with the APK MIME type hands the file to the activity that handles
				// package installs, and any failure is only printed.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(updateFile),
						"application/vnd.android.package-archive");
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 下载线程
	 */
	public class DownloadThread extends Thread {
		private String urlstr;

		public DownloadThread(String urlstr) {
			this.urlstr = urlstr;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream in = null;
			RandomAccessFile accessFile = null;
			try {
				URL url = new URL(this.urlstr);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestMethod("GET");

				accessFile = new RandomAccessFile(localfile, "rwd");
				// Writing always starts at offset 0, so each run writes the file from its
				// beginning rather than resuming.
				accessFile.seek(0);
				in = conn.getInputStream();
				byte[] buffer = new byte[1024 * 4];
				int len;
				int i = 0;
				while ((len = in.read(buffer)) != -1) {
					accessFile.write(buffer, 0, len);
					// compeleteSize counts the bytes written so far and is the numerator of the
					// percent computed below.
					compeleteSize = compeleteSize + len;
					// 暂停时等待，直到继续下载
					while (state == PAUSE) {
						if (downloadListener != null) {
							downloadListener.onDownloadStatus(getDownStatus());
						}

						synchronized (this) {
							wait(500);
						}
					}
					if (downloadListener != null) {
						// For example, 2048 of 8192 bytes gives 25.0, which is cast to 25 and
						// shown as "25%".
						float t = (float) compeleteSize * 100 / fileSize;
						i = (int) t;
						String percent = i + "%";
						downloadListener
								.onDownloadSize(compeleteSize, percent);
						downloadListener
								.onDownloadStatus(getDownStatus());
					}

				}
				// 下载成功
				state = DOWNLOADED;
				if (downloadListener != null) {
					downloadListener.onDownloadStatus(getDownStatus());
				}
				installApplication(localfile);
			} catch (Exception e) {
				e.printStackTrace();
				// 下载失败，回到可重新下载的状态
				state = IDLE;
				if (downloadListener != null) {
					downloadListener.onDownloadStatus(getDownStatus());
				}
			} finally {
				try {
					if (in != null) {
						in.close();
					}
					accessFile.close();
					conn.disconnect();
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * Maps each of the five states to a fixed label for the listener, and any other value yields
	 * an empty string.
	 */
	public String getDownStatus() {
		String status = "";
		switch (state) {
		case INIT:
			status = "初始化";
			break;
		case DOWNLOADING:
			status = "正在下载";
			break;
		case PAUSE:
			status = "继续下载";
			break;
		case DOWNLOADED:
			status = "安装";
			break;
		case IDLE:
			status = "下载";
			break;
		default:
			break;
		}
		return status;
	}
}
