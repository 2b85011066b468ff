/*
 * Turns a version-check result broadcast into feedback: a toast when no check URL was given or the
 * app is already current, and otherwise the update dialog with the APK URL, description and update
 * notes.
 */
package com.mivinex.news.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivinex.news.ui.view.UpVisionDialog;
import com.mivinex.news.utils.Utility;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        if("com.mivinex.news.dianli.version.intentBroadcast".equals(intent.getAction())){
        	//无URL
        	boolean nototaurl = intent.getBooleanExtra("nototaurl", false);
        	// The no-URL flag is checked first, so it wins even if latest is also set; both flags
        	// default to false when absent.
        	if(nototaurl){
    			Utility.showToastInfo(context, "检测升级服务器地址为空!");
        	//已经是最新
        	}else{
        		boolean latest = intent.getBooleanExtra("latest", false);
        		if(latest){
        			Utility.showToastInfo(context, "已经是最新版本!");
        		}else{
                	//需要更新
        			String apkUrl = intent.getStringExtra("apkUrl");
        			String desc = intent.getStringExtra("desc");
        			String updateInfo = intent.getStringExtra("updateInfo");
                	Intent i = new Intent(context,UpVisionDialog.class);
                	// A receiver's context is not an activity, so the new-task flag is needed to
                	// start the dialog activity from here.
                	i.setFlags(Intent. FLAG_ACTIVITY_NEW_TASK);
        			i.putExtra("apkUrl", apkUrl);
        			i.putExtra("desc", desc);
        			i.putExtra("updateInfo", updateInfo);
                    context.startActivity(i);
        		}
        	}
        }
	}
}
