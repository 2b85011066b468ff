/*
 * Shows a startup splash that decides where the app goes after launch. onCreate starts the
 * analytics agent and, when opened from a push notification, keeps the notification id and a
 * target url from its extras. The activity asks for the full site list, keeps the matching site in
 * Constant.CURRENT_SITE and stores its service url. After a one-second delay it either hides the
 * splash image to reveal the guide pager on a first run, or opens the main page (and the
 * notification's detail page when there is one). An empty list, no matching site or a failed
 * request goes straight to the main page.
 */
package com.mivinex.news.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.navisdk.R;
import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.base.RequestActivity;
import com.mivinex.news.data.ITvRequestFactory;
import com.mivinex.news.data.model.SiteInfo;
import com.mivinex.news.ui.fragment.GuidePageFragment;
import com.mivinex.news.utils.ApiUtils;
import com.mivinex.news.utils.Constant;
import com.mivinex.news.utils.Utility;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.JsonObject;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.xinhua.analytics.analytics.AnalyticsAgent;

public class InitActivity extends RequestActivity {
	/**
	 * Target of the detail page opened from a notification: the raw push extra, or its "url" field
	 * when that extra parses to JSON containing one.
	 */
	private String url;
	/**
	 * Zero means the activity was not opened from a notification, so no detail page is opened
	 * after the main page.
	 */
	private int notificationID;
	private ViewPager viewPager;
	private ImageView  imageView;
	private CirclePageIndicator viewPagerIndicator;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsAgent.setDebugMode(true);
		AnalyticsAgent.setAppID(this, getResources().getString(R.string.nsdk_string_route_plan_lack_data_29));
		AnalyticsAgent.setAppKey(this, getResources().getString(R.string.nsdk_string_route_plan_lack_data_30));
		AnalyticsAgent.setAppStoreID(this, getResources().getString(R.string.nsdk_string_route_plan_lack_data_31));
		AnalyticsAgent.startWithAppKey(this);
		//点击通知栏消息打开界面
		Bundle  mBundle = getIntent().getExtras();
		if(mBundle!=null){
			try {
				mBundle.getString(JPushInterface.EXTRA_TITLE);
		        mBundle.getString(JPushInterface.EXTRA_MESSAGE);
		        notificationID = mBundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		        // The extra string is kept as the url first, so it survives unchanged when it does
		        // not parse or has no "url" key.
		        url  = mBundle.getString(JPushInterface.EXTRA_EXTRA);
		        JsonObject mJsonObject = ApiUtils.getInstance(this).parserJsonObjectByResult(url);
		        if(mJsonObject!=null&&mJsonObject.has("url")){
		        	url = mJsonObject.get("url").getAsString();
		        }
			} catch (Exception e) {
				// Any failure while reading the extras is only logged, leaving notificationID and
				// url with whatever values were set before the failure.
				e.printStackTrace();
			}
			
			
		}
		
	}

	@Override
	public int getContentViewId() {
		return com.mivinex.news.dianli.R.layout.initpage;
	}

	@Override
	public List<Request> getInitialRequest() {
		// A single request for all sites; its result decides which screen comes next in
		// onRequestSucess.
		Request sites = new Request(ITvRequestFactory.REQUEST_TYPE_GET_ALL_SITE);
		List<Request> list = new ArrayList<Request>();
		list.add(sites);
		return list;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		Utility.initializationDisplayMetrics(getWindowManager());
		imageView = (ImageView) findViewById(com.mivinex.news.dianli.R.id.initImage);
		viewPager = (ViewPager) findViewById(com.mivinex.news.dianli.R.id.viewPager);

		//viewPagerIndicator是ViewPager的指示器
		viewPagerIndicator = (CirclePageIndicator)findViewById(com.mivinex.news.dianli.R.id.viewPagerIndicator);
		// Snap makes the indicator jump between pages instead of following the swipe.
		viewPagerIndicator.setSnap(true);
		viewPagerIndicator.setFillColor(context.getResources().getColor(
				R.id.bnav_rg_back_anim_dest));
		viewPagerIndicator.setPageColor(context.getResources().getColor(
				R.id.bubble_view));
		viewPagerIndicator.setStrokeWidth(0);
		viewPagerIndicator.setRadius(9f);
		// Three guide images; their order is the page order, and the last one is flagged as the
		// final page by the adapter.
		int[] guidePageIDS = new int[] { R.drawable.nsdk_drawable_rg_assist_joint_right, R.drawable.nsdk_drawable_rg_assist_narrow_both, R.drawable.nsdk_drawable_rg_assist_limitcamera};
		InitActivity.GuidePageListAdapter guidePageListAdapter = new InitActivity.GuidePageListAdapter(getSupportFragmentManager(), guidePageIDS);
		//在设定好了适配器后开始设定页卡。
		viewPager.setAdapter(guidePageListAdapter);
		// The indicator is bound only after the pager has its adapter, so it can read the page
		// count.
		viewPagerIndicator.setViewPager(viewPager);
	}

	@Override
	public void initTheme() {
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		if(request!=null&&resultData!=null){	
		switch (request.getRequestType()) {
			case ITvRequestFactory.REQUEST_TYPE_GET_ALL_SITE:{
				@SuppressWarnings("unchecked")
				List<SiteInfo> sitesData = (List<SiteInfo>) resultData.getParcelableArrayList(request.getRequestType()+"").get(0);
				if(sitesData!=null&&sitesData.size()!=0){
					// The first site whose source path equals the fixed literal wins; if none
					// match, Constant.CURRENT_SITE keeps its earlier value.
					for (SiteInfo site : sitesData) {
						Log.d("site_src",site.getSourcepath()+"");
						if("XinjiangElectricPowerRelease".equals(site.getSourcepath())){
							Constant.CURRENT_SITE = site;
							break;
						}
					}
					
					// A missing "isFirst" key counts as a first run.
					final boolean isFirst = ITVApplication.sharedPreferences.getBoolean("isFirst", true);
					if(Constant.CURRENT_SITE!=null){
						//项目当前使用的服务器地址
						Utility.setUrl("server_url", Constant.CURRENT_SITE.getServiceUrl());
						// The one-second delay keeps the splash on screen before navigating.
						new Handler().postDelayed(new Runnable()  {//限制std界面显示时间
							@Override
								public void run() {
								if (isFirst) {//意味着是启动后的第一次运行项目，要显示导航界面
									InitActivity.this.intoGuidePage();
								} else{//不是第一次运行项目，则进入应用主界面，
									InitActivity.this.intoHomePage();
									// The main page is started first, so closing the detail page
									// returns to it.
									if(notificationID!=0){
										intoDetailPage();
									}
								}
							}
						}, 1000);
					}else{//列表中没有本台，与列表为空时一样进入主界面
						// Without a site to use, the service url is not set.
						intoHomePage();
					}
				}else{
					intoHomePage();
				}
				
				}
				break;
			}
		}
	}
	
	@Override
	public void onRequestError(int errorRequestStrId) {
		super.onRequestError(errorRequestStrId);
		// A failed site request still lets the user into the app.
		intoHomePage();
	}
	
	//初始化导航界面
	private void intoGuidePage(){
		// Hiding the splash image reveals the guide pager that is already set up in
		// initAllMembers.
		imageView.setVisibility(View.GONE);
	}
	
	private void intoHomePage(){
		Intent intent = new Intent();
		intent.setClass(InitActivity.this, MainPageActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack.
		InitActivity.this.finish();
	}
	
	private void intoDetailPage() {
		Utility.intoDetailPage(this, url, "");
		
		InitActivity.this.finish();
	}
	
	/**
	 * 初始化导航页:使用说明
	 */
	class GuidePageListAdapter extends FragmentPagerAdapter {
		private int[] resourceIds;
		
		public GuidePageListAdapter(FragmentManager fm, int[] resourceIds ) {
			super(fm);
			this.resourceIds = resourceIds;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new GuidePageFragment();
			// Only the last position gets the true flag; with three images, position 2 is built
			// with true and positions 0 and 1 with false.
			if (resourceIds.length - 1 == position) {
				fragment = GuidePageFragment
						.newInstance(true, resourceIds[position]);
			} else {
				fragment = GuidePageFragment
						.newInstance(false, resourceIds[position]);
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return resourceIds.length;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}
}
