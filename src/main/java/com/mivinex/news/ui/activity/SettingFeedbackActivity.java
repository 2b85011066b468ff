/*
 * Lets a logged-in user send a text message as feedback and closes once the server replies. The
 * send button's listener checks the stored login flag, then the trimmed text, and only then builds
 * one feedback request with site, user and device details; RequestActivity runs it and reports
 * back through onRequestSucess. That callback records two analytics events, shows the server's
 * reply text and finishes the screen.
 */
package com.mivinex.news.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mivinex.news.base.RequestActivity;
import com.mivinex.news.data.ITvRequestFactory;
import com.mivinex.news.dianli.R;
import com.mivinex.news.utils.Constant;
import com.mivinex.news.utils.Utility;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class SettingFeedbackActivity extends RequestActivity {
    private RelativeLayout mHome_root;
    private TextView mTitleName;
    private ImageView mBackImageView;
    private TextView mSubmit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only delegates; layout and views are set up through getContentViewId and initAllMembers.
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.user_center_item_feedback;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);

        mHome_root = (RelativeLayout) findViewById(R.id.home_root);
        mTitleName = (TextView) findViewById(R.id.global_title_bar_name);
        mBackImageView = (ImageView) findViewById(R.id.global_title_bar_back);
        mSubmit = (TextView) findViewById(R.id.register_textview);

        // The title bar's right-hand text view is reused as the send button and made visible,
        // along with the back arrow.
        mTitleName.setText("意见反馈");
        mSubmit.setText("发送");

        mSubmit.setVisibility(View.VISIBLE);
        mBackImageView.setVisibility(View.VISIBLE);

        // Final so the anonymous click listener below can read the text when the button is tapped.
        final EditText feedback_edittext = (EditText) findViewById(R.id.feedback_edittext);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login flag comes from preferences under "user_is_login", default false;
                // without it the user is sent to LogInActivity and nothing is submitted.
                if (!Utility.getBoolean("user_is_login", false)) {
                    Toast.makeText(SettingFeedbackActivity.this, "登录后才能留言, 请先登录!", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(SettingFeedbackActivity.this, LogInActivity.class);
                    startActivity(intent);
                } else {
                    //反馈意见
                    String feedback = feedback_edittext.getEditableText().toString().trim();
                    // Trimming first means whitespace-only feedback counts as empty.
                    if (feedback.equals("")) {
                        Toast.makeText(SettingFeedbackActivity.this, "输入不能为空", Toast.LENGTH_SHORT).show();
                    } else {
                        // Besides the content, the request carries the current site id, the stored
                        // user id (empty string if none), the client version, brand and model
                        // joined with no separator, the SDK level string, the release and the
                        // device id from TelephonyManager.
                        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                        List<Request> requests = new ArrayList<Request>();
                        Request request = new Request(ITvRequestFactory.REQUEST_TYPE_AQ_FEED_BACK);
                        request.put("siteId", Constant.CURRENT_SITE.getId());
                        request.put("content", feedback);
                        request.put("userId", Utility.getString("user_id", ""));
                        request.put("source", "android");
                        request.put("clientV", Utility.getCurrentVersionName(context));
                        request.put("mobilePBrand", Build.BRAND + Build.MODEL);
                        request.put("systemType", Build.VERSION.SDK);
                        request.put("systemV", Build.VERSION.RELEASE);
                        request.put("did", tm.getDeviceId());
                        requests.add(request);
                        launchRequest(requests);
                    }
                }
            }
        });
    }

    @Override
    public void onRequestSucess(Request request, Bundle data) {
        switch (request.getRequestType()) {
            case ITvRequestFactory.REQUEST_TYPE_AQ_FEED_BACK:
                // The reply is a plain string stored under the request type; trimming is skipped
                // when it is null.
                String reFeedBack = data.getString(String.valueOf(request.getRequestType()));
                if (reFeedBack != null) {
                    reFeedBack = reFeedBack.trim();
                }
                // Both events, types "021" then "020", are sent on every successful reply, before
                // the toast and finish.
                BeHaviorInfo showInfo = new BeHaviorInfo();
                showInfo.setOperateType("021");
                AnalyticsAgent.setEvent(context, showInfo);

                BeHaviorInfo submitInfo = new BeHaviorInfo();
                submitInfo.setOperateType("020");
                AnalyticsAgent.setEvent(context, submitInfo);

                Toast.makeText(this, reFeedBack, Toast.LENGTH_SHORT).show();
                finish();
                break;
        }
    }
}
