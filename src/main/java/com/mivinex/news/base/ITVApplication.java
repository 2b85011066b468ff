/*
 * Sets up process-wide state when the app starts: push and map SDKs, a location client, shared
 * preferences, the auth URL, the image loader and a saved screen brightness. The auth URL is read
 * from preferences; if it is empty, it is first seeded from ConfigUtil through Utility.setUrl and
 * then read again. A background thread keeps calling Vitamio.initialize until it reports success,
 * which sets VITAMIO_INITED. Two Observable subclasses, held in static fields, let other code
 * broadcast changes by calling notifyDataChange.
 */
package com.mivinex.news.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.navisdk.R;
import com.mivinex.news.utils.ApiUtils;
import com.mivinex.news.utils.ConfigUtil;
import com.mivinex.news.utils.Constant;
import com.mivinex.news.utils.Utility;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import io.vov.vitamio.Vitamio;

import java.util.Observable;

public class ITVApplication extends Application {

    /**
     * Opened in onCreate under the name "itvision" and null until then, so static readers must run
     * after the application has started.
     */
    public static SharedPreferences sharedPreferences;
    /**
     * Created in onCreate; observers added here are told of changes when notifyDataChange is
     * called.
     */
    public static ImageViewObservable mImageViewObservable;

    public static ViewObservable mViewObservable;
    /**
     * The init thread's loop ends only once this is true.
     */
    protected static boolean VITAMIO_INITED = false;
    public static String url = "";
    public LocationClient mLocationClient;

    @Override
    public void onCreate() {
        super.onCreate();

        mViewObservable = new ViewObservable();
        mImageViewObservable = new ImageViewObservable();

        // ----------推送服务初始化----------//
        JPushInterface.setDebugMode(true);
        JPushInterface.init(getApplicationContext());
        // 启动百度地图SDK
        SDKInitializer.initialize(getApplicationContext());
        mLocationClient = new LocationClient(getApplicationContext());

        ConfigUtil configUtil = new ConfigUtil(getApplicationContext());

        // ----------获取用户数据管理器----------//
        sharedPreferences = getApplicationContext().getSharedPreferences("itvision", Context.MODE_PRIVATE);

        // ----------初始化认证服务器URL----------//
        Constant.AUTH_URL = sharedPreferences.getString("auth_url", "");
        // 如果URL路径为空，则表示是第一次启动应用，将系统配置的URL保存下来
        if (TextUtils.isEmpty(Constant.AUTH_URL)) {
            // On first launch, Utility.setUrl stores the configured AUTH_URL, and the constant is
            // then reread from preferences rather than taken straight from the config.
            Utility.setUrl("auth_url", configUtil.getValue("AUTH_URL"));
            Constant.AUTH_URL = sharedPreferences.getString("auth_url", "");
        }

        // ----------创建ImageLoad----------//
        ApiUtils.getInstance(getApplicationContext());
        initImageLoader(this);

        // 单独设定某个项的值
        // A stored brightness of 0 is treated as unset, so the current screen brightness is saved;
        // a real value of 0 would be replaced each launch.
        if (sharedPreferences.getInt("screen_brightness", 0) == 0) {
            int value = Utility.getScreenBrightness(this);
            sharedPreferences.edit().putInt("screen_brightness", value).commit();
        }

        // Runs off the main thread because it sleeps and retries. Each pass calls initialize,
        // waits 2 seconds and calls it again, and the loop stops only when that second call
        // returns true.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!VITAMIO_INITED) {
                    VITAMIO_INITED = Vitamio.initialize(getApplicationContext(), R.color.bnav_newer_guide_dialog);
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    VITAMIO_INITED = Vitamio.initialize(getApplicationContext(), R.color.bnav_newer_guide_dialog);
                }
            }
        }).start();
    }

    private void initImageLoader(Context context) {
        // Threads run at low priority (NORM_PRIORITY - 2 = 3), memory keeps one size per image,
        // disk files get MD5 names, the newest tasks run first, and the disk cache holds 10 * 1024
        // * 1024 = 10485760 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                // 通过修改这里修改磁盘缓存大小
                .discCacheSize(10 * 1024 * 1024)
                .writeDebugLogs()
                .build();
        // ImageLoader must be initialised before any display call, so this runs once here before
        // any screen can use it.
        ImageLoader.getInstance().init(config);
    }

    /**
     * An inner, non-static class, so an instance needs an enclosing application; onCreate creates
     * the shared one. setChanged must come first because notifyObservers does nothing unless the
     * changed flag is set.
     */
    public class ViewObservable extends Observable {

        public void notifyDataChange() {
            setChanged();
            notifyObservers();
        }
    }

    /**
     * Same pattern as ViewObservable, kept as a separate instance so image observers and view
     * observers are notified independently.
     */
    public class ImageViewObservable extends Observable {

        public void notifyDataChange() {
            setChanged();
            notifyObservers();
        }
    }
}
