/*
 * An activity with no title bar that offers an update described by the intent extras apkUrl, desc
 * and updateInfo. onCreate builds a Downloader for apkUrl, registers downloadListener on it, then
 * shows a two-button dialog. Choosing to update opens a horizontal progress dialog, runs the
 * download on a new thread and stores version data in the shared preferences. Progress sizes
 * travel from the listener to UpdateHandler as messages. Download statuses, or dismissing the
 * dialog without updating, finish the activity.
 */
package com.mivinex.news.ui.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.download.DownloadListener;
import com.mivinex.news.download.Downloader;
import com.mivinex.news.utils.ApiUtils;
import com.mivinex.news.utils.ConfigUtil;

public class UpVisionDialog extends Activity {
	private Context context;
	private ProgressDialog progressdialog;
	private Downloader downloader;
	private Handler handler ;
	/**
	 * Starts true so any dismissal of the offer dialog, including the later button or back,
	 * finishes the activity; only the update button clears it.
	 */
	boolean finishOnDismiss = true;
	/**
	 * The progress maximum in whole megabytes, set once the downloading status arrives.
	 */
	private int max;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = UpVisionDialog.this;
		Intent intent = getIntent();
		String apkUrl = intent.getStringExtra("apkUrl");
		// Created in onCreate on the main thread, so the handler binds to that thread's looper and
		// progress sent from the download thread is applied there.
		handler = new UpdateHandler();
		downloader = ApiUtils.getInstance(context).getDownLoaderByUrlPath(context, apkUrl);
		// downloadListener is a field initializer, so it is already built when onCreate registers
		// it.
		downloader.register(downloadListener);
		
		String desc = intent.getStringExtra("desc");
		String updateInfo = intent.getStringExtra("updateInfo");
		showUpdateVersionDialog(apkUrl, desc, updateInfo);
	}
	
	private void showUpdateVersionDialog(final String apkUrl, final String desc,String updateInfo){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(desc);
		builder.setMessage(updateInfo);
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing finishOnDismiss before dismiss tells the dismiss listener that the user chose to
				// update, so the activity stays open to show progress.
				finishOnDismiss = false;
				dialog.dismiss();
				// The progress dialog is created before the download thread starts, so
				// progressdialog is non-null by the time the listener touches it.
				showDownloadProgress(desc);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						downloader.download();
					}
				}).start();
				ConfigUtil configUtil = new ConfigUtil(getApplicationContext());
				// Each value goes through its own edit and commit, writing versionURL from the
				// AUTH_URL config value and versionCode from getVersionCode, which may be 0.
				ITVApplication.sharedPreferences.edit().putString("versionURL", configUtil.getValue("AUTH_URL")).commit();
				ITVApplication.sharedPreferences.edit().putInt("versionCode", getVersionCode()).commit();
			}
		});
		
		builder.setNegativeButton("稍后更新", new DialogInterface.OnClickListener() {
		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Dismissing with finishOnDismiss still true runs the dismiss listener below,
				// which finishes the activity.
				dialog.dismiss();
			}
		});
		Dialog noticeDialog = builder.create();
		noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(finishOnDismiss){
					// Declining or otherwise closing the offer writes isUPText as false before
					// finishing.
					SharedPreferences.Editor editor = ITVApplication.sharedPreferences.edit();
					editor.putBoolean("isUPText", false);
					editor.commit();
					
					finish();
				}
			}
		});
		noticeDialog.show();
	}
	
	private void showDownloadProgress(String desc) {
		progressdialog = new ProgressDialog(context);
		// Not cancelable, so the progress stays on screen until the install status, or the status
		// of a failed download, finishes the activity.
		progressdialog.setCancelable(false);
		progressdialog.setTitle(desc);
		progressdialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressdialog.show();
	}
	
	DownloadListener downloadListener = new DownloadListener() {
		
		@Override
		public void onDownloadStatus(String status) {
			// Statuses are matched by exact string: the downloading status sets the maximum, the
			// install status finishes the activity, and the download status, marked as failure,
			// finishes it too. Any other status is ignored.
			if("正在下载".equals(status)){
				// Integer division truncates to whole megabytes. For example, 52428800 bytes gives
				// 50, and any file under 1048576 bytes gives a maximum of 0.
				max = downloader.getDownloadInfo().getFileSize()/1024/1024;
				progressdialog.setMax(max);
			}else if("安装".equals(status)){
				//等待安装
				finish();
			}else if("下载".equals(status)){
				//下载失败
				finish();
			}
		}
		
		@Override
		public void onDownloadSize(int size, String complete) {
			// The size goes in arg1 and the complete string in obj under what 1003; UpdateHandler
			// reads only arg1.
			Message message = Message.obtain();
			message.what = 1003;
			message.obj = complete;
			message.arg1 = size;
			handler.sendMessage(message);
		}
	};
	
	class UpdateHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1003:
				// Although named complete, this is the size carried in arg1. It is scaled the same
				// way as max, so 1572864 bytes shows as 1.
				int complete = msg.arg1;
				progressdialog.setProgress(complete/1024/1024);
				break;
			default:
				break;
			}
		}
	}
	
	public int getVersionCode() {
		PackageManager pm = this.getPackageManager();
		// Stays 0 if the package lookup throws or returns null, and that 0 is what the update
		// button then stores as versionCode.
		int versionCode = 0;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
			if (packageInfo != null) {
				versionCode = packageInfo.versionCode;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionCode;
	}

}
