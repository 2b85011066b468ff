/*
 * Shows an about screen. Its title bar has a back button that finishes the activity, and its
 * version line joins an app name string with the installed version name.
 */
package com.mivinex.news.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.news.base.RequestActivity;
import com.mivinex.news.dianli.R;
import com.mivinex.news.utils.Utility;

public class AboutUsActivity extends RequestActivity {

    @Override
    public int getContentViewId() {
        return com.baidu.navisdk.R.layout.nsdk_layout_common_dialog;
    }

    private ImageView back;
    private TextView titleText;
    private TextView versionText;

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        // Base setup runs first, before the views below are looked up.
        super.initAllMembers(savedInstanceState);
        back = (ImageView)findViewById(R.id.global_title_bar_back);
        titleText = (TextView)findViewById(R.id.global_title_bar_name);
        versionText = (TextView)findViewById(R.id.about_us_version);
        titleText.setText(getResources().getString(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_32));
        String appName = getResources().getString(com.baidu.navisdk.R.string.nsdk_string_navi_route_option);
        // Reads like "Name V1.2" when the version name is 1.2.
        versionText.setText(appName + " V" +
                Utility.getCurrentVersionName(this));
        // Back only finishes this activity and returns to whatever launched it.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
