/*
 * Runs an update check on the IntentService worker thread. It fetches version data from the
 * current site's upgrade URL, picks the first entry of type "phone" and compares its version code
 * with the installed package's. The result is reported through preference flags and a broadcast.
 * The auto extra decides whether the no-source and already-latest outcomes are broadcast, while an
 * available update is broadcast either way. An unreachable URL, an empty list, a failed package
 * lookup or an exception ends the check without a broadcast.
 */
package com.mivinex.news.service.upgrade;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.mivinex.news.utils.ApiUtils;
import com.mivinex.news.utils.Constant;
import com.mivinex.news.utils.Utility;

/**
 * 版本更新检查
 */
public class UpgradeService extends IntentService {
    private static final String TAG = "UpgradeService";
    private Context context = this;
    /**
     * Set from each intent before any branch reads it.
     */
    public Boolean auto;// 是否自动检测更新

    public UpgradeService() {
        super("UpgradeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        auto = intent.getBooleanExtra("auto", false);

        // An empty upgrade URL (or no site of this app in the site list) is recorded in preferences
        // so other screens can tell that no update source exists.
        if (Constant.CURRENT_SITE == null || TextUtils.isEmpty(Constant.CURRENT_SITE.getUpgradeUrl())) {
            Utility.saveBoolean("nototaurl", true);
            if (auto) {
                Intent intentBroadcast = new Intent("com.mivinex.news.dianli.version.intentBroadcast");
                intentBroadcast.putExtra("nototaurl", true);
                sendBroadcast(intentBroadcast);
            }
        } else {
            // An unreachable upgrade URL only sets a flag and stops, with no broadcast even when
            // auto is true.
            if(!ApiUtils.checkUrlAvailable(Constant.CURRENT_SITE.getUpgradeUrl())){
                Utility.saveBoolean("otaurlnotavail",true);
                return;
            }
            try {
                UpgradeInfo versionInfos = ApiUtils.getInstance(context).getVersionInfoByUrlPath(Constant.CURRENT_SITE.getUpgradeUrl());
                // A null result or an empty data list ends the check quietly.
                if ((versionInfos == null) || (versionInfos.getData().isEmpty())) {
                    return;
                }
                // Only the first "phone" entry is used, and its download URL is saved before the
                // version comparison.
                for (UpgradeAppVersionInfo versionInfo : versionInfos.getData()) {
                    Log.d("devlog","versionInfo=="+versionInfo.getType());
                    if ("phone".equals(versionInfo.getType())) {
                        Utility.saveString("ota_app_url", versionInfo.getURL());
                        Log.d("devlog","versionInfos==dddd");
                        checkVersionUpdate(versionInfos, versionInfo);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 检查客户端版本和服务器最新版本是否一致
     */
    private void checkVersionUpdate(UpgradeInfo versionInfos,
                                    UpgradeAppVersionInfo versionInfo) {
        PackageInfo packageInfo = getPackageInfo(versionInfos.getPackageName());
        Log.d("devlog","packageInfo=="+packageInfo);
        // A failed package lookup gives null here, which ends the check silently.
        if (packageInfo != null) {
            int installedVersion = packageInfo.versionCode;
            int serverVersion = versionInfo.getVersionCode();
            Log.d("devlog", "update==" + installedVersion+"==="+serverVersion);

            Intent intentBroadcast = new Intent("com.mivinex.news.dianli.version.intentBroadcast");

            String url = versionInfo.getURL();

            // For example, installed 7 and server 7 count as latest, while installed 5 and server
            // 7 broadcast apkUrl, desc and updateInfo so a receiver can offer the download.
            if (installedVersion >= serverVersion) {
                Utility.saveBoolean("isUPText", true);
                if (auto) {
                    intentBroadcast.putExtra("latest", true);
                    sendBroadcast(intentBroadcast);
                }
                Log.i(TAG, "the latest version");
            } else {
                // isUPText records whether the installed build is current.
                Utility.saveBoolean("isUPText", false);
                intentBroadcast.putExtra("apkUrl", url);
                intentBroadcast.putExtra("desc", versionInfos.getDescription());
                intentBroadcast.putExtra("updateInfo", versionInfo.getUpdate_info());
                sendBroadcast(intentBroadcast);
                Log.i(TAG, "downloading URL " + url);
            }
        }

    }

    /**
     * 返回指定包名的PackageInfo信息
     *
     * @param packageName 包名
     * @return PackageInfo
     */
    private PackageInfo getPackageInfo(String packageName) {
        PackageManager pm = getPackageManager();
        PackageInfo info = null;
        try {
            // Flags 0 asks only for basic package data such as versionCode.
            info = pm.getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
