/*
 * Collects a username, password, repeated password and nickname, checks them on screen, and sends
 * one register request once every check passes and the agreement box is ticked. RequestActivity
 * drives setup through getContentViewId and initAllMembers, and calls onRequestSucess when the
 * request returns. Focus changes give early hints as the user moves between fields, while onClick
 * repeats the full set of checks before submitting. The four string fields are shared by those two
 * callbacks, and messages go through showToast and cancelToast. A successful reply stores the
 * login in preferences, returns result code 6 with the nickname and closes the screen.
 */
package com.mivinex.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.mivinex.news.base.RequestActivity;
import com.mivinex.news.data.ITvRequestFactory;
import com.mivinex.news.data.model.UserInfo;
import com.mivinex.news.utils.Constant;
import com.mivinex.news.utils.Utility;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class RegisterActivity extends RequestActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private CheckBox mCheckBox;
    private Button mRegisterButton;
    private TextView mRegisterProtocol;

    private EditText mRegisterUserName;
    private EditText mRegisterUserPassword;
    private EditText mRegisterReUserPassword;
    private EditText mRegisterNickName;

    private TextView titleTextView;

    /**
     * Cached field texts shared by onFocusChange and onClick; the password pair is refreshed on
     * each focus change of the repeat-password field and on every commit click, so the nickname
     * focus check sees the values from the latest of those.
     */
    private String mUserNameString = "";
    private String mRUserPasswordString = "";
    private String mReUserPasswordString = "";
    private String mNickNameString = "";

    /**
     * The last toast shown, kept so the next message can cancel it first instead of queuing behind
     * it; null until the first message.
     */
    private Toast mToast;

    @Override
    public int getContentViewId() {
        return R.layout.nsdk_layout_newer_guide_dialog;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        titleTextView = (TextView) findViewById(com.mivinex.news.dianli.R.id.global_title_bar_name);
        titleTextView.setText(R.string.nsdk_string_route_plan_lack_data_2);
        mCheckBox = (CheckBox) findViewById(com.mivinex.news.dianli.R.id.register_checkout_image);
        mRegisterButton = (Button) findViewById(com.mivinex.news.dianli.R.id.register_commit_button);
        mRegisterProtocol = (TextView) findViewById(com.mivinex.news.dianli.R.id.register_protocol);

        mRegisterUserName = (EditText) findViewById(com.mivinex.news.dianli.R.id.register_username_et);
        mRegisterUserPassword = (EditText) findViewById(com.mivinex.news.dianli.R.id.register_password_et);
        mRegisterReUserPassword = (EditText) findViewById(com.mivinex.news.dianli.R.id.register_repassword_et);
        mRegisterNickName = (EditText) findViewById(com.mivinex.news.dianli.R.id.register_nick_name);

        mRegisterButton.setOnClickListener(this);
        mRegisterProtocol.setOnClickListener(this);

        mRegisterUserName.setOnFocusChangeListener(this);
        mRegisterUserPassword.setOnFocusChangeListener(this);
        mRegisterReUserPassword.setOnFocusChangeListener(this);
        mRegisterNickName.setOnFocusChangeListener(this);
        // The agreement box starts ticked, so registration only stops on it if the user unticks
        // it.
        mCheckBox.setChecked(true);
    }

    /**
     * 焦点提示
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Each case checks the field filled in before the one that just gained focus: password
        // focus checks the username, repeat focus checks the password, nickname focus compares the
        // two passwords.
        switch (v.getId()) {
            case com.mivinex.news.dianli.R.id.register_password_et: {
                mUserNameString = mRegisterUserName.getEditableText().toString();
                if (hasFocus) {
                    // Same rule as the commit check: "abc" (3 chars) or "abcdefghijklm" (13) is
                    // rejected, while "abc123" passes and must then be letters and digits only.
                    if (mUserNameString.length() < 6 || mUserNameString.length() > 12) {
                        cancelToast();
                        showToast("用户名应在6到12位之间");
                        break;
                    } else if (!mUserNameString.matches("^[\\da-zA-Z]*$")) {
                        cancelToast();
                        showToast("不能包含除数字和字母之外的其他字符");
                        break;
                    }
                }
            }
            break;
            case com.mivinex.news.dianli.R.id.register_repassword_et: {
                // Both password texts are read before the hasFocus test, so they are refreshed
                // when the repeat field gains focus and also when it loses it.
                mRUserPasswordString = mRegisterUserPassword.getEditableText().toString();
                mReUserPasswordString = mRegisterReUserPassword.getEditableText().toString();

                if (hasFocus) {
                    if (mRegisterUserPassword.getEditableText().length() < 6) {
                        cancelToast();
                        showToast("密码不能少于6位");
                        break;
                    }
                }
            }
            break;
            case com.mivinex.news.dianli.R.id.register_nick_name: {
                if (hasFocus) {
                    // Compares the cached strings rather than reading the fields again, so it
                    // relies on the repeat field's focus change having refreshed them.
                    if (!mRUserPasswordString.equals(mReUserPasswordString)) {
                        cancelToast();
                        showToast("您两次输入的密码不一致!");
                        break;
                    }
                }
            }
            break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.mivinex.news.dianli.R.id.register_commit_button: {

                mUserNameString = mRegisterUserName.getEditableText().toString();
                mRUserPasswordString = mRegisterUserPassword.getEditableText().toString();
                mReUserPasswordString = mRegisterReUserPassword.getEditableText().toString();
                mNickNameString = mRegisterNickName.getEditableText().toString();

                // A field counts as empty when it is blank after trimming, so "   " is rejected
                // here; the length checks below use the untrimmed text.
                if (!(mUserNameString.trim().equals("") | mUserNameString.trim().equals(null)) &&
                        !(mRUserPasswordString.trim().equals("") | mRUserPasswordString.trim().equals(null)) &&
                        !(mReUserPasswordString.trim().equals("") | mReUserPasswordString.trim().equals(null)) &&
                        !(mNickNameString.trim().equals("") | mNickNameString.trim().equals(null))) {
                    // Checks stop at the first failure, one toast each, in this order: username
                    // length, password length, nickname length, password match, character rules,
                    // agreement box.
                    if (mUserNameString.length() < 6 || mUserNameString.length() > 12) {
                        cancelToast();
                        showToast("用户名应在6到12位之间");
                        break;
                    } else if (mRegisterUserPassword.getEditableText().length() < 6) {
                        cancelToast();
                        showToast("密码不能少于6位");
                        break;
                    } else if (mRegisterNickName.getEditableText().toString().length() > 6) {
                        cancelToast();
                        showToast("昵称不能多于6个字符");
                        break;
                    } else if (!mRegisterUserPassword.getEditableText().toString().
                            equals(mRegisterReUserPassword.getEditableText().toString())) {
                        cancelToast();
                        showToast("密码与第一次不符");
                        break;
                    } else {
                        // The username allows only ASCII digits and letters; the nickname class
                        // also admits the CJK range U+4E00 to U+9FA5.
                        boolean hasSymble = !mUserNameString.matches("^[\\da-zA-Z]*$");
                        boolean hasSymble_nick = !mNickNameString.matches("^[\\da-zA-Z[\u4e00-\u9fa5]]*$");
                        if (hasSymble) {
                            cancelToast();
                            showToast("帐号不能包含除数字和字母之外的其他字符");
                            break;
                        } else if (hasSymble_nick) {
                            cancelToast();
                            showToast("用户昵称只支持英文、数字、汉字");
                            break;
                        } else {
                            // Only this branch sends anything: one register request with the
                            // trimmed username, password and nickname, handed to launchRequest as
                            // a single-item list.
                            if (mCheckBox.isChecked()) {
                                List<Request> requests = new ArrayList<Request>();
                                Request request = new Request(ITvRequestFactory.REQUEST_TYPE_REGISTER);
                                request.put("userName", mUserNameString.trim());
                                request.put("passWord", mRUserPasswordString.trim());
                                request.put("nickName", mNickNameString.trim());
                                requests.add(request);
                                launchRequest(requests);
                                break;
                            } else {
                                // Unlike the other branches, this one does not cancel the previous
                                // toast first.
                                showToast("您尚未同意注册协议！");
                                break;
                            }
                        }
                    }
                } else {
                    cancelToast();
                    showToast("输入不能为空");
                    break;
                }
            }
            // Every path through the commit case ends in break, so this case runs only for a tap
            // on the agreement text.
            case com.mivinex.news.dianli.R.id.register_protocol: {
                Intent intent = new Intent();
                intent.setClass(this, UserRegisterProtocolActivity.class);
                startActivity(intent);
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void onRequestSucess(Request request, Bundle data) {
        super.onRequestSucess(request, data);
        if (data != null) {
            // The reply is read from the bundle under the request type as a string key and cast to
            // UserInfo.
            UserInfo userRegisterInfo = (UserInfo) data.getSerializable(String.valueOf(request.getRequestType()));
            if (userRegisterInfo == null) {
                Utility.showToastInfo(context, "服务器返回数据为空！");
            } else {
                Utility.showToastInfo(context, userRegisterInfo.getMessage());
            }
            // Only isok equal to "1" counts as success; the server's message has already been
            // shown either way.
            if (userRegisterInfo != null && userRegisterInfo.getIsok().equals("1")) {
                Utility.saveString("user_name", userRegisterInfo.getLoginname());
                Utility.saveString("user_nick_name", userRegisterInfo.getName());
                Utility.saveString("user_id", userRegisterInfo.getId());
                // Clears the cached avatar key and marks the user logged in both in preferences
                // and in Constant.hadLogIn.
                Utility.saveString("mini_img", null);
                Utility.saveBoolean("user_is_login", true);
                Constant.hadLogIn = true;

                Intent intent = new Intent();
                intent.putExtra("nickName", userRegisterInfo.getName());
                intent.putExtra("isRegister", true);
                // Result code 6 with nickName and isRegister tells the caller a registration
                // finished; it is set before finish so it is delivered.
                setResult(6, intent);

                finish();
                // finish does not end this method, so the analytics event of type "023" is still
                // sent.
                BeHaviorInfo behaviorInfo = new BeHaviorInfo();
                behaviorInfo.setOperateType("023");
                AnalyticsAgent.setEvent(context, behaviorInfo);
            }
        }
    }

    /**
     * Replaces mToast with a new short toast; callers cancel the previous one first.
     */
    public void showToast(String s) {
        mToast = Toast.makeText(context, s, Toast.LENGTH_SHORT);
        mToast.show();
    }

    /**
     * Does nothing before the first toast, while mToast is still null.
     */
    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

}
