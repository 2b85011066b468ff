/*
 * Signs a user in either with a typed account and password or through QQ or Sina Weibo
 * authorization via ShareSDK. Both paths send a server request through launchRequest, and
 * onRequestSucess handles either reply the same way: when isok is "1" it saves the user's fields,
 * sets Constant.hadLogIn, returns result code 5 with a nickName extra, logs an analytics login
 * event and finishes. One progress dialog is shared by both paths and shown while waiting.
 * Registration opens RegisterActivity with request code 6, and any data it returns is passed back
 * as result 5.
 */
package com.mivinex.news.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.baidu.navisdk.R;
import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.base.RequestActivity;
import com.mivinex.news.data.ITvRequestFactory;
import com.mivinex.news.data.model.UserInfo;
import com.mivinex.news.utils.Constant;
import com.mivinex.news.utils.Utility;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class LogInActivity extends RequestActivity implements View.OnClickListener,
															  PlatformActionListener{
	private EditText loginUserName;
	private EditText loginUserPassword;
	/**
	 * Holds the raw, untrimmed text read on each login tap; trimming happens only when the request
	 * is built.
	 */
	private String loginUserNameString = "";
	private String loginUserPassWordString = "";
	private TextView loginCommit;
	private TextView registerTextView;
	private TextView titleTextView;
	private String currentLoginName;
	
	/**第三方登录*/
	private ProgressDialog mThirdPartyDialog;

	@Override
	public int getContentViewId() {
		return R.layout.nsdk_layout_dialog;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		loginCommit = (TextView) findViewById(com.mivinex.news.dianli.R.id.login_commit_button);
		loginUserName = (EditText) findViewById(com.mivinex.news.dianli.R.id.login_username_et);
		currentLoginName = ITVApplication.sharedPreferences.getString("user_name", "");
		// A saved name longer than 20 characters is dropped, leaving the field empty.
		if (currentLoginName.length() > 20) {
			currentLoginName = "";
		}
		loginUserName.setText(currentLoginName);
		// Selecting the whole prefilled name lets the user's first keystroke replace it; with an
		// empty name the selection is 0 to 0.
		loginUserName.setSelection(0, currentLoginName.length());
		
		loginUserPassword = (EditText) findViewById(com.mivinex.news.dianli.R.id.login_password_et);
		registerTextView = (TextView) findViewById(com.mivinex.news.dianli.R.id.register_textview);
		registerTextView.setVisibility(View.VISIBLE);
		titleTextView = (TextView) findViewById(com.mivinex.news.dianli.R.id.global_title_bar_name);
		titleTextView.setText(R.string.nsdk_string_search_network_tip);
		
		registerTextView.setOnClickListener(this);
		loginCommit.setOnClickListener(this);
		
		//第三方登录
		mThirdPartyDialog = new ProgressDialog(context);
		mThirdPartyDialog.setMessage("正在进行登录，请稍侯...");
		mThirdPartyDialog.setCanceledOnTouchOutside(false);
		ShareSDK.initSDK(context);
		findViewById(com.mivinex.news.dianli.R.id.login_qq).setOnClickListener(this);
		findViewById(com.mivinex.news.dianli.R.id.login_sina).setOnClickListener(this);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.mivinex.news.dianli.R.id.login_commit_button:// 登陆
			loginUserNameString = loginUserName.getEditableText().toString();
			loginUserPassWordString = loginUserPassword.getEditableText().toString();
			// Input that is only spaces counts as empty, so no request is sent for it.
			if (TextUtils.isEmpty(loginUserNameString.trim())) {
				Utility.showToastInfo(context, "帐号不能为空");
			} else if (TextUtils.isEmpty(loginUserPassWordString.trim())) {
				Utility.showToastInfo(context, "密码不能为空");
			} else { 
				startLogin(loginUserNameString,loginUserPassWordString);
			}
			break;
		case com.mivinex.news.dianli.R.id.register_textview:// 注册
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivityForResult(intent, 6);
			break;
		case com.mivinex.news.dianli.R.id.login_qq:
		case com.mivinex.news.dianli.R.id.login_sina: {
			// Both social buttons share this branch; the view id only picks which platform name to
			// use.
			String name = v.getId() == com.mivinex.news.dianli.R.id.login_qq ? QQ.NAME : SinaWeibo.NAME;
			Platform plat = ShareSDK.getPlatform(name);
			plat.setPlatformActionListener(this);
			// Clearing the stored authorization before showUser makes each tap go through
			// authorization again, whose outcome arrives in onComplete, onCancel or onError.
			plat.removeAccount();
	        plat.showUser(null);
	        mThirdPartyDialog.show();
		}
			break;
		}
	}
	
	
	
	private void startLogin(String userName,String password){
		 // The same dialog serves password login, so onRequestSucess dismisses it for either
		 // request type.
		 mThirdPartyDialog.show();
		 List<Request> requests =new ArrayList<Request>();
		 Request login = new Request(ITvRequestFactory.REQUEST_TYPE_LOGINT);
		 // Values are trimmed here, so the server never sees leading or trailing spaces even
		 // though the validation above only checked trimmed emptiness.
		 login.put("userName",userName.trim());
		 login.put("passWord",password.trim());
		 requests.add(login);
		 launchRequest(requests);
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		// Dismissed before looking at the result, so it closes whether or not the login succeeded.
		if(mThirdPartyDialog.isShowing()){
			mThirdPartyDialog.dismiss();
		}
		if(resultData!=null){
			switch (request.getRequestType()) {
			case ITvRequestFactory.REQUEST_TYPE_LOGINT:
			case ITvRequestFactory.REQUEST_TYPE_THIRD_PARTY_LOGIN:{
				UserInfo loginInfo = (UserInfo) resultData.getSerializable(request.getRequestType()+"");
			    if(loginInfo==null){
			    	Utility.showToastInfo(context,"服务器返回数据为空！");
			    }else{
			    	// The server's message is shown for success and failure alike.
			    	Utility.showToastInfo(context,loginInfo.getMessage());;
			    }
			    Log.d("login_debug", "login==="+loginInfo);
				// Only an isok of exactly "1" signs the user in; any other value leaves the user
				// on this screen after the message.
				if(loginInfo!=null&&!TextUtils.isEmpty(loginInfo.getIsok())&&loginInfo.getIsok().equals("1")){
					    Utility.saveString("user_name", loginInfo.getLoginname());
					    Utility.saveString("user_nick_name", loginInfo.getName());
					    Utility.saveString("user_id", loginInfo.getId());
					    Utility.saveString("mini_img", loginInfo.getMiniImg());
					    Utility.saveBoolean("user_is_login",true);
					    Constant.hadLogIn = true;
					    Intent intent = new Intent();
						// The nickname is trimmed before being returned to the caller.
						intent.putExtra("nickName", loginInfo.getName().trim());
						// Code 5 is the same code used when forwarding a registration result, so
						// callers handle both alike.
						setResult(5, intent);//用于退出当前登陆操作
						
						AnalyticsAgent.setUserId(this, loginInfo.getId());
						AnalyticsAgent.setUserName(this, loginInfo.getName());
				    	BeHaviorInfo behaviorInfo = new BeHaviorInfo();
				    	behaviorInfo.setOperateType("015");//登录 015
				    	AnalyticsAgent.setEvent(this, behaviorInfo);
				    	
				    	this.finish();
				}
			}
		   }
		}
	}
	
	@Override
	public void onCancel(Platform platform, int action) {
		mThirdPartyDialog.dismiss();
		Utility.showToast(context,"用户取消授权");
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// Only the user-info action triggers the server login; other actions are ignored here.
		if(action==Platform.ACTION_USER_INFOR){
			 List<Request> requests =new ArrayList<Request>();
			 Request notifyServices = new Request(ITvRequestFactory.REQUEST_TYPE_THIRD_PARTY_LOGIN);
			 // Account id, nickname and icon come from the platform's stored data after
			 // authorization, together with the platform name.
			 notifyServices.put("loginName", plat.getDb().getUserId());//授权的用户帐号
			 notifyServices.put("nickName", plat.getDb().getUserName());
			 notifyServices.put("platformI", plat.getName());
			 notifyServices.put("imgPath", plat.getDb().getUserIcon());
			 requests.add(notifyServices);
			 launchRequest(requests);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		mThirdPartyDialog.dismiss();
		Utility.showToast(context,"应用授权失败");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 6: // 上一页注册
			// Without returned data (for example when registration is backed out of), this screen
			// stays open.
			if (data != null) {
				setResult(5, data);
				finish();
			}
			break;
		}
	}
}
