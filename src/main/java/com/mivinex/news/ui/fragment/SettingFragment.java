/*
 * Drives a settings screen that shows the external cache size and app version, and routes every
 * row tap through one onClick switch. Clearing the cache runs synchronously and then posts
 * CACHEFINISH to the fragment's handler, which toasts and hides the size label. The version row
 * checks stored flags before starting UpgradeService. Logout resets stored and static login state
 * and edits views owned by the host activity. onResume and onHiddenChanged re-sync the logout row
 * and the cache label, because the fragment may be shown or hidden again without being rebuilt.
 */
package com.mivinex.news.ui.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.base.RequestFragment;
import com.mivinex.news.data.model.AlertDialogInfo;
import com.mivinex.news.dianli.R;
import com.mivinex.news.headimage.CircularImage;
import com.mivinex.news.service.upgrade.UpgradeService;
import com.mivinex.news.ui.activity.AboutUsActivity;
import com.mivinex.news.ui.activity.SettingFeedbackActivity;
import com.mivinex.news.utils.Constant;
import com.mivinex.news.utils.Utility;

import java.io.File;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class SettingFragment extends RequestFragment implements
		View.OnClickListener {

	private View mClear;
	private View mFeedback;
	private View mLogout;
	private View mShare;
	private View mVersionUpdate;
	private TextView clearMemory;
	private TextView currentVersion;
	/**
	 * Read from the stored "isUPText" flag in initAllMembers and onResume; while true, the version
	 * row only shows a toast and never starts UpgradeService.
	 */
	private boolean isUpText = false;
	private RelativeLayout aboutUs;
	/**
	 * Message code 0, posted after cache clearing; it is the handler's only case.
	 */
	private final int CACHEFINISH = 0;

	@Override
	public int getContentViewId() {
		return R.layout.user_center_setting;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		mClear = mRootView.findViewById(R.id.setting_clear);
		mFeedback = mRootView.findViewById(R.id.setting_feedback);
		mLogout = mRootView.findViewById(R.id.exit_current_user_layout);
		mShare = mRootView.findViewById(R.id.setting_share_app);
		mVersionUpdate = mRootView.findViewById(R.id.version_update_layout);
		clearMemory = (TextView) mRootView
				.findViewById(R.id.setting_clear_textview);
		currentVersion = (TextView) mRootView
				.findViewById(R.id.current_version);
		aboutUs = (RelativeLayout) mRootView.findViewById(R.id.setting_about_us);
		// A zero size hides the label, but its text is still set on the next line. This method
		// never shows it again; onHiddenChanged does.
		if (getCacheSize() == 0) {
			clearMemory.setVisibility(View.GONE);
		}
		clearMemory.setText(getCacheSizeString());
		currentVersion.setText(Utility.getCurrentVersionName(context));

		mClear.setOnClickListener(this);
		mFeedback.setOnClickListener(this);
		mLogout.setOnClickListener(this);
		mShare.setOnClickListener(this);
		mVersionUpdate.setOnClickListener(this);
		aboutUs.setOnClickListener(this);

		currentVersion.setVisibility(View.VISIBLE);
		isUpText = Utility.getBoolean("isUPText",false);
		// The logout row is only made visible here; tapping logout is what hides it.
		if (Utility.getBoolean("user_is_login", false)) {
			mLogout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_clear:
			// The cache is measured again on each tap rather than read from the label, so an empty
			// cache only toasts and nothing is cleared.
			if (getCacheSize() != 0) {
				Utility.cleanExternalCache(context);
				// Clearing finishes before the message is posted, so the handler's measurement
				// sees the emptied cache.
				handler.sendEmptyMessage(CACHEFINISH);
			} else {
				Utility.showToastInfo(context, "您没有需要清理的缓存！");
			}

			break;
		case R.id.setting_share_app://分享
			Utility.shareApp(getActivity());

			break;
		case R.id.version_update_layout:// 版本升级 
			BeHaviorInfo info = new BeHaviorInfo();
			info.setOperateType("027");
			AnalyticsAgent.setEvent(context, info);
			 
			// The checks run in order: isUpText, then "nototaurl", then "otaurlnotavail".
			// UpgradeService starts with auto=true only when all three are false.
			if(isUpText){
				Utility.showToastInfo(context,"已是最新版本");
			}else{
				boolean nototaurl = ITVApplication.sharedPreferences.getBoolean("nototaurl",false);
				if(nototaurl){
					Utility.showToastInfo(context,"检测升级服务器地址为空!");
				}else{
					boolean otaurlnotavail = ITVApplication.sharedPreferences.getBoolean("otaurlnotavail",false);
					if(otaurlnotavail){
						Utility.showToastInfo(context,"升级服务器响应异常!");
					}else{
						Intent intent = new Intent(context, UpgradeService.class);
						intent.putExtra("auto", true);
						getActivity().startService(intent);
					}
				}
			}
			break;
		case R.id.setting_about_us:// 关于我们
			Intent aboutUsIntent = new Intent(getActivity(),
					AboutUsActivity.class);
			startActivity(aboutUsIntent);
			break;
		case R.id.setting_feedback:// 意见反馈
			Intent feedbackIntent = new Intent(getActivity(),
					SettingFeedbackActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.exit_current_user_layout:// 注销账号

			// 注销登陆行为统计
			BeHaviorInfo logoutInfo = new BeHaviorInfo();
			// The analytics event is recorded before any login state is cleared.
			logoutInfo.setOperateType("016");
			AnalyticsAgent.setEvent(getActivity(), logoutInfo);

			// Both the persisted flag and Constant.hadLogIn are cleared so their readers agree.
			// onResume and onHiddenChanged read the persisted one.
			Utility.saveBoolean("user_is_login", false);
			Constant.hadLogIn = false;
			// These views come from the host activity, not mRootView, so this case needs the
			// activity's layout to contain login_text, cover_user_photo and listView.
			TextView loginText = (TextView) getActivity().findViewById(
					R.id.login_text);
			loginText
					.setText(getString(com.baidu.navisdk.R.string.nsdk_string_rp_toast_offline_avoid_tafficjam_error));
			CircularImage userPhoto = (CircularImage) getActivity()
					.findViewById(R.id.cover_user_photo);
			userPhoto
					.setImageResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_speed_2);
			mLogout.setVisibility(View.GONE);
			// After the toast, replyMeNum is emptied and the activity list's adapter is notified,
			// so the list redraws without a reply count.
			Utility.showToast(context,"退出成功！");

			// 退出登录后，清除回复数
			Constant.replyMeNum = "";
			((BaseAdapter) ((ListView) getActivity().findViewById(
					R.id.listView)).getAdapter()).notifyDataSetChanged();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns 0 when external storage is not mounted or has no cache directory, so an unmounted
	 * card reads as "nothing to clear" rather than an error.
	 */
	private long getCacheSize() {
		long cacheSize = 0;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// getExternalCacheDir can return null even when mounted.
			File cacheDirectory = context.getExternalCacheDir();
			if (cacheDirectory != null) {
				cacheSize = Utility.getFolderSize(cacheDirectory);
			}
		}
		return cacheSize;
	}

	/**
	 * Builds a confirm dialog. The positive button cancels it, clears the cache and posts
	 * CACHEFINISH, as the direct path does; the negative button only cancels. Any exception during
	 * creation or getButton is printed and swallowed, which leaves the listeners unattached.
	 */
	private void showAlertDialog(final Context context) {
		AlertDialogInfo alertDialogInfo = new AlertDialogInfo();
		alertDialogInfo.setTitile("清理缓存");
		alertDialogInfo.setContent("亲,清理缓存有可能会降低流畅的.确定要清理吗?！");
		alertDialogInfo.setPositiveText("清理");
		alertDialogInfo.setNegativeText("取消");

		AlertDialog alertDialog = null;
		try {
			alertDialog = Utility.createAlertDialog(context, alertDialogInfo);
			// The anonymous listeners need a final reference. alertDialog cannot be final because
			// it is assigned inside the try.
			final AlertDialog finalDialog = alertDialog;
			alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finalDialog.cancel();
					Utility.cleanExternalCache(context);
					handler.sendEmptyMessage(CACHEFINISH);
				}
			});

			alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finalDialog.cancel();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getCacheSizeString() {
		// Turns the byte count into a size with units chosen by the platform Formatter.
		return Formatter.formatFileSize(context, getCacheSize());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (Utility.getBoolean("user_is_login", false)) {
			mLogout.setVisibility(View.VISIBLE);
		}
		// Runs on both hide and show. This is the only place the label becomes visible again after
		// being set to GONE.
		if (getCacheSize() == 0) {
			clearMemory.setVisibility(View.GONE);
		} else {
			clearMemory.setText(getCacheSizeString());
			clearMemory.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		// Re-read on every resume, since the stored flag may change while the fragment is paused.
		isUpText = Utility.getBoolean("isUPText",false);
		if (Utility.getBoolean("user_is_login", false)) {
			mLogout.setVisibility(View.VISIBLE);
		}
		super.onResume();
		// Uses the same page name as onPageEnd in onPause, so start and end events pair up.
		AnalyticsAgent.onPageStart(context, "MainPageActivity");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AnalyticsAgent.onPageEnd(context, "MainPageActivity");
	}
	/**
	 * Handler() binds to the looper of the thread that constructs the fragment, and handleMessage
	 * runs there when it updates clearMemory.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CACHEFINISH:
				Toast.makeText(context, "已清理完", Toast.LENGTH_SHORT).show();
				// The label text is set to the re-measured size before it is hidden, so
				// onHiddenChanged shows it again only if the cache has grown.
				String cacheSizeString = getCacheSizeString();
				clearMemory.setText(cacheSizeString);
				clearMemory.setVisibility(View.GONE);
				break;
			}
		};
	};

}
