/*
 * Shows the user agreement screen opened from registration, loading the protocol layout, setting
 * the title and showing the back arrow, with nothing to submit.
 */
package com.mivinex.news.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivinex.news.base.RequestActivity;
import com.mivinex.news.dianli.R;

public class UserRegisterProtocolActivity extends RequestActivity {
    private TextView mTitleName;

    private ImageView mButtonBack;

    @Override
    public int getContentViewId() {
        return R.layout.user_center_protocol;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        mTitleName = (TextView) findViewById(R.id.global_title_bar_name);
        mTitleName.setText("用户协议");
        mButtonBack = (ImageView) findViewById(R.id.global_title_bar_back);
        // The title bar's back arrow is made visible here, as on the feedback screen.
        mButtonBack.setVisibility(View.VISIBLE);
    }

}
