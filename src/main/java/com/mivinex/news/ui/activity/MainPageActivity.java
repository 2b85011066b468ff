/*
 * Runs the main screen: a sliding side menu, a content area whose fragments are swapped by title,
 * a title bar with a weather view, and a double-press back exit. onCreate starts the upgrade
 * service, wires the title bar, installs the menu fragment, opens the "首页" page through
 * switchTitle and starts a location lookup that fills the weather view. switchTitle keeps one
 * fragment per title, hiding the previous one and showing the chosen one, then posts a delayed
 * message that closes the menu. The city shown in the weather view comes either from the location
 * callbacks or from the city picker's result. A theme observer registered with the
 * application-wide observable reapplies window transparency on every notification and is removed
 * in onDestroy.
 */
package com.mivinex.news.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.dianli.R;
import com.mivinex.news.service.upgrade.UpgradeService;
import com.mivinex.news.ui.fragment.CollectionFragment;
import com.mivinex.news.ui.fragment.HomePageFragment;
import com.mivinex.news.ui.fragment.ReplyAndMyCommentNewsFragment;
import com.mivinex.news.ui.fragment.SearchFragment;
import com.mivinex.news.ui.fragment.SettingFragment;
import com.mivinex.news.ui.fragment.SlidingMenuFragment;
import com.mivinex.news.ui.listener.OnSearchCityLinstener;
import com.mivinex.news.ui.view.RelativeLayoutWeather;
import com.mivinex.news.utils.Utility;
import com.mivinex.news.utils.WSConfig;
import com.mivinex.news.weather.ChoseCityActivity;
import com.mivinex.news.weather.ContactItemInterface;
import com.mivinex.news.weather.WeatherHelper;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.Observable;
import java.util.Observer;

import org.xinhua.analytics.analytics.AnalyticsAgent;
import org.xinhua.analytics.analytics.BeHaviorInfo;

public class MainPageActivity extends SlidingFragmentActivity {

    /**
     * The fragment now shown in the content area; switchTitle hides it before showing the next one
     * and then replaces it, so it is null only before the first switchTitle call.
     */
    Fragment currentFragment;
    Fragment slidingMenuFragment;
    private Context context;

    /**
     * 包括全市，各个县的天气显示的View
     */
    private RelativeLayoutWeather mRelative_layout_weather;

    /**
     * Kept as a field so exit stops the same service intent that onCreate started.
     */
    private Intent intent;

    /**
     * 当前页面显示的天气所对应的城市名字
     */
    private String currentCity;

    /**
     * Created with the activity, so the same instance is added in onCreate and removed in
     * onDestroy.
     */
    private ThemeViewObserver themeViewObserver = new ThemeViewObserver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Registering with a static observable keeps a reference to this activity until onDestroy
        // deletes the observer.
        ITVApplication.mViewObservable.addObserver(themeViewObserver);
        intent = new Intent(context, UpgradeService.class);
        intent.putExtra("auto", false);
        startService(intent);
        //这里设置主界面
        setContentView(R.layout.content_frame);
        // Supplies the menu_frame container that the menu fragment is placed into below.
        setBehindContentView(R.layout.menu_frame);

        //统计主界面活动的次数
        BeHaviorInfo behaviorInfo = new BeHaviorInfo();
        behaviorInfo.setOperateType("024");
        AnalyticsAgent.setEvent(this, behaviorInfo);

        //设置顶部
        findViewById(R.id.global_title_bar_back).setVisibility(View.GONE);
        findViewById(R.id.global_title_bar_menu).setVisibility(View.VISIBLE);
        findViewById(R.id.global_title_bar_menu).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                getSlidingMenu().showMenu();
            }
        });
        mRelative_layout_weather = (RelativeLayoutWeather) findViewById(R.id.global_title_bar_weahter);
        mRelative_layout_weather.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("city", currentCity);
                intent.setClass(MainPageActivity.this, ChoseCityActivity.class);
                // Request code 100 is matched in onActivityResult; currentCity may still be null
                // here if no location result has arrived yet.
                startActivityForResult(intent, 100);
            }
        });
        mRelative_layout_weather.setVisibility(View.VISIBLE);

        // Called after setContentView because it looks up title bar views and adds fragments to
        // content_frame.
        switchTitle("首页");

        // set the Behind View
        FragmentManager fragmentManager = getSupportFragmentManager();
        slidingMenuFragment = new SlidingMenuFragment();
        fragmentManager.beginTransaction().replace(R.id.menu_frame, slidingMenuFragment).commit();

        SlidingMenu sm = getSlidingMenu();

        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_car3d_night);
        // The content stays visible for a third of the screen width while the menu is open; on a
        // 1080-pixel-wide screen the offset is 360 pixels.
        sm.setBehindOffset(getResources().getDisplayMetrics().widthPixels / 3);
        sm.setFadeDegree(0.35f);
        sm.setBehindScrollScale(0.8f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

        Utility.startLocation(this, new OnSearchCityLinstener() {
            // Filled in by onReceiveLocating, so a later successful fix can stop the client; stays
            // null if that callback never ran.
            LocationClient locationClient;

            @Override
            public void onReceiveLocation(BDLocation location) {
                Log.i("zhaokm", "========onReceiveLocation========" + location.getCity());
                if (location.getCity() != null) {
                    // The raw city name is normalised through WeatherHelper before it is stored
                    // and used to load the weather.
                    MainPageActivity.this.currentCity = WeatherHelper.getLocation(location
                            .getCity());
                    WeatherHelper.setWeather(context, mRelative_layout_weather, currentCity);
                    if (locationClient != null) {
                        locationClient.stop();
                    }
                } else {
                    // A fix without a city name takes the same path as a failed lookup.
                    onReceiveLocationError();
                }

            }

            @Override
            public void onReceiveLocationError() {
                // On failure currentCity holds a resource string, so the city picker is later
                // opened with that text rather than a city name.
                MainPageActivity.this.currentCity = context.getResources().getString(
                        com.baidu.navisdk.R.string.nsdk_string_rp_start_or_dest_invalid);
                MainPageActivity.this.mRelative_layout_weather.setViewsUIerror(currentCity);
            }

            @Override
            public void onReceiveLocating(LocationClient locationClient) {
                this.locationClient = locationClient;
                MainPageActivity.this.mRelative_layout_weather.setViewsUIerror(context
                        .getResources().getString(com.baidu.navisdk.R.string.nsdk_string_route_plan_map_point));
            }

        });
        // Applied once at startup; later theme changes arrive through ThemeViewObserver.
        initTheme();

    }

    /**
     * Unlike switchTitle, this replaces the content without a tag and leaves currentFragment
     * unchanged.
     */
    public void switchContent(Fragment receiveFragment) {

        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, receiveFragment).commit();
        getSlidingMenu().showContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume, so a brightness setting changed while this screen was hidden
        // takes effect on return.
        Utility.setScreenBrightness(this);
    }

    public void switchTitle(String title) {
        BeHaviorInfo behaviorInfo = new BeHaviorInfo();
        // 统计按页面的点击量
        behaviorInfo.setOperateType("001");
        AnalyticsAgent.setEvent(this, behaviorInfo);
        ((TextView) findViewById(R.id.global_title_bar_name)).setText(title);
        // For "首页" the text set just above is overwritten with a string resource.
        if ("首页".equals(title)) {
            ((TextView) findViewById(R.id.global_title_bar_name)).setText(com.baidu.navisdk.R.string.nsdk_string_navi_route_option);
        }

        // The title doubles as the fragment tag, so each title has at most one fragment: created
        // on its first visit and shown again on later ones.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(title);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (fragment == null) {
            if ("首页".equals(title)) {
                fragment = new HomePageFragment();
                Bundle bundle = new Bundle();
                bundle.putString("urlPath", WSConfig.getAllChannelInfoUrl());
                fragment.setArguments(bundle);
            } else {
                // Any title not matched by the checks below gets a plain empty Fragment.
                fragment = new Fragment();
            }
            if ("收藏".equals(title)) {
                fragment = new CollectionFragment();
                // The weather view is hidden for "收藏" and "跟贴"; nothing in this class makes it
                // visible again.
                findViewById(R.id.global_title_bar_weahter).setVisibility(View.GONE);
            }
            if ("跟贴".equals(title)) {
                fragment = new ReplyAndMyCommentNewsFragment();
                findViewById(R.id.global_title_bar_weahter).setVisibility(View.GONE);
            }
            if ("搜索".equals(title)) {
                fragment = new SearchFragment();
            }
            if ("设置".equals(title)) {
                fragment = new SettingFragment();
            }
        }
        if (currentFragment != null) {
            fragmentTransaction.hide(currentFragment);
        }
        // A reused fragment is already attached under its tag, so it is only shown, not added a
        // second time.
        if (!fragment.isAdded()) {
            fragmentTransaction.add(R.id.content_frame, fragment, title).show(fragment).commit();
        } else {
            fragmentTransaction.show(fragment).commit();
        }
        currentFragment = fragment;
        // Message 9 is handled below and closes the menu 200 ms after the switch.
        handler.sendEmptyMessageDelayed(9, 200);
    }

    /**
     * 延时关闭侧边栏
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Only what 9 has an effect; every message is reported as handled by returning true.
            switch (msg.what) {
                case 9:
                    getSlidingMenu().showContent();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("sunwt", "requestCode+++full" + requestCode);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == Activity.RESULT_OK) {
                    // With RESULT_OK the result must carry extras holding a "city" Parcelable of
                    // type ContactItemInterface.
                    Bundle b = data.getExtras();
                    ContactItemInterface city = (ContactItemInterface) b.getParcelable("city");
                    // The picked city goes straight to the weather view; currentCity is not
                    // updated here.
                    WeatherHelper.setWeather(MainPageActivity.this, mRelative_layout_weather, city);

                }
                break;
        }
    }

    /** 退出程序 */
    private Toast toast;
    /**
     * True means the next back press only warns; the first press sets it false and cancleExit
     * restores it two seconds later.
     */
    private boolean waitExit = true;
    Runnable cancleExit = new Runnable() {

        @Override
        public void run() {
            waitExit = true;
        }
    };

    @Override
    public void onBackPressed() {
        exit();
    }

    private void exit() {
        if (waitExit) {
            waitExit = false;
            // The toast is created on the first press, so the exit branch, which needs waitExit
            // false, always has one to cancel.
            toast = Toast.makeText(context, "再按一次退出", Toast.LENGTH_SHORT);
            toast.show();
            // 设置主动发消息取消退出操作
            Handler handler = new Handler();
            // 2 * 1000 gives a 2000 ms window: a second press inside it exits, after it the next
            // press warns again.
            handler.postDelayed(cancleExit, 2 * 1000);
        } else {
            BeHaviorInfo behaviorInfo = new BeHaviorInfo();
            behaviorInfo.setOperateType("025");
            AnalyticsAgent.setEvent(this, behaviorInfo);
            // Stops the upgrade service through the stored intent before the process is ended.
            stopService(intent);
            toast.cancel();
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        ITVApplication.mViewObservable.deleteObserver(themeViewObserver);
        super.onDestroy();
    }

    public class ThemeViewObserver implements Observer {

        @Override
        public void update(Observable observable, Object data) {
            // Each notification reapplies the theme regardless of the data passed.
            initTheme();
        }

    }

    private void initTheme() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // If the preferences are not ready the alpha is left as it was, but the attributes are
        // still written back.
        if (ITVApplication.sharedPreferences != null) {
            if (Utility.getThemeLight()) {
                // The light theme keeps the window fully opaque (alpha 1); otherwise the whole
                // window is drawn at half opacity (0.5).
                layoutParams.alpha = 1F;
            } else {
                layoutParams.alpha = 0.5F;
            }

        }
        window.setAttributes(layoutParams);
    }
}
