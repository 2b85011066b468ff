/*
 * Static helpers for a news app's UI code. They format times, hash strings, open the detail screen
 * and build share sheets: shareApp and showShare(Activity, …) check the inputs, wrap them in a
 * ShareModel and pass it to showShare(ShareModel), which drives OnekeyShare. Settings, saved URLs
 * and search history are read from and written to ITVApplication.sharedPreferences, whose values
 * also switch image loading and screen brightness. Class-level state is shared by all callers: the
 * screen metrics that initializationDisplayMetrics stores are read by the grid resizing method, so
 * that call must come first. The display-options cache feeds the three image display methods, and
 * the single reused toast serves showToast and the share checks.
 */
package com.mivinex.news.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.navisdk.R;
import com.mivinex.news.base.ITVApplication;
import com.mivinex.news.data.model.AlertDialogInfo;
import com.mivinex.news.share.onekeyshare.OnekeyShare;
import com.mivinex.news.share.onekeyshare.ShareContentCustomizeCallback;
import com.mivinex.news.share.onekeyshare.ShareModel;
import com.mivinex.news.ui.activity.NewsDetailActivity;
import com.mivinex.news.ui.listener.OnSearchCityLinstener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Every member is static and the class is final, so callers use it without an instance; the static
 * fields below are shared by every caller in the process.
 */
public final class Utility {
    public static final String TAG = "Utility";
    // 默认亮度值
    public static final int MIN_SCREEN_BRIGHTNESS = 50;
    // 最大亮度值
    public static final int MAX_SCREEN_BRIGHTNESS = 255;
    /**4X3比例*/
    public static final int IMAGE_ZOOM_RATIO_4X3 = 1;
    /**16X9比例*/
    public static final int IMAGE_ZOOM_RATIO_16X9 = 2;
    /**3X4比例*/
    public static final int IMAGE_ZOOM_RATIO_3X4 = 3;
    /**9X16比例*/
    public static final int IMAGE_ZOOM_RATIO_9X16 = 4;
    /**6X5比例*/
    public static final int IMAGE_ZOOM_RATIO_6X5 = 5;
    /**8X7比例*/
    public static final int IMAGE_ZOOM_RATIO_8X7 = 6;
    /**15X7比例*/
    public static final int IMAGE_ZOOM_RATIO_15X7 = 7;
    /**2X1比例*/
    public static final int IMAGE_ZOOM_RATIO_2X1 = 10;
    /**1X1比例*/
    public static final int IMAGE_ZOOM_RATIO_1X1 = 8;
    /**7X9比例*/
    public static final int IMAGE_ZOOM_RATIO_7X9 = 9;
    /**
     * Filled only by initializationDisplayMetrics; resizeImageViewForGridViewDependentOnScreenSize
     * reads its widthPixels.
     */
    private static DisplayMetrics mDisplayMetrics = new DisplayMetrics();
    /**
     * The single loader instance that all three image display methods pass their options to.
     */
    public static ImageLoader mImageLoader = ImageLoader.getInstance();
    /**
     * Holds whichever options were built or fetched last; each display call overwrites it before
     * use.
     */
    private static DisplayImageOptions mOptions;
    /**
     * Caches one options object per default drawable id, so equal ids reuse the same instance; key
     * 0 maps to options with no placeholder images.
     */
    private static Map<Integer, DisplayImageOptions> mOptionsMap = new HashMap<Integer, DisplayImageOptions>();
    /**
     * One toast reused by showToast, so a new prompt replaces the text of the visible toast
     * instead of queuing another one.
     */
    private static Toast toast;
    /**
     * Public and mutable, null until something assigns it.
     */
    public static String currentCity = null;

    /**
     * 获取一段音频或视频的时长
     *
     * @param musicTime
     * @return
     */
    public static String generateTime(int musicTime) {
        // Takes milliseconds and drops any remainder below one second. For example, 3725000 ms is
        // 3725 s, giving "01:02:05", and 125000 ms gives "02:05". Hours are not wrapped, and %02d
        // only sets a minimum width, so 100 hours prints as "100:00:00".
        int totalSeconds = musicTime / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d:%02d:%02d", hours, minutes,
                seconds) : String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * 分享应用信息
     *
     * @param activity
     */
    public static void shareApp(Activity activity) {
        // All three values come from the current site settings in Constant; showShare checks each
        // one before anything is shared.
        String shareText = Constant.CURRENT_SITE.getSharetext();
        String photoPath = Constant.CURRENT_SITE.getIcon();
        String siteUrl = Constant.CURRENT_SITE.getWebDownloadUrl();
        showShare(activity, shareText, photoPath, siteUrl);
    }

    /**
     * 分享
     *
     * @param activity
     */
    public static void showShare(Activity activity, String text, String photoPath, String siteUrl) {
        // Collects at most one error message: the checks run in the order app name, text, photo,
        // URL, and only the first empty value is reported.
        StringBuilder stringBuilder = new StringBuilder();
        String app_name = getCurrentApplicationName(activity);
        if (TextUtils.isEmpty(app_name)) {
            stringBuilder.append("分享应用名为空！");
        } else if (TextUtils.isEmpty(text)) {
            stringBuilder.append("资源名称为空,无法进行分享");
        } else if (TextUtils.isEmpty(photoPath)) {
            stringBuilder.append("资源图片为空,无法进行分享");
        } else if (TextUtils.isEmpty(siteUrl)) {
            stringBuilder.append("资源地址为空,无法进行分享");
        }
        // A non-empty message means a check failed; it is shown through the reused toast and
        // nothing is shared.
        if (!TextUtils.isEmpty(stringBuilder.toString())) {
            showToast(activity, stringBuilder.toString());
        } else {
            // The text argument is passed as the share model's first field and the app name as its
            // second.
            final ShareModel shareModel = new ShareModel(text, app_name,
                    photoPath, siteUrl);
            // The activity is stored twice: as the activity, used to start ShareSDK and show the
            // sheet, and as the context, used for toasts.
            shareModel.setActivity(activity);
            shareModel.setContext(activity);
            showShare(shareModel);
        }
    }

    /**
     * 实现平移动画
     *
     * @param view      : 动画动的部分
     * @param startX    :动画平移部分的原始x轴的坐标
     * @param toXDelta  :动画平移之后部分偏移原始x轴的距离
     * @param startY    :动画平移部分的原始y轴的坐标
     * @param toYDelta  :动画平移之后部分偏移原始y轴的距离
     * @param timeMills :动画动的时间
     */
    public static void translateAnimationmethod(View view, float startX,
                                                float toXDelta, float startY, float toYDelta, long timeMills) {
        // RELATIVE_TO_SELF makes every coordinate a fraction of the view's own size, so startX 0
        // and toXDelta 1 slide the view right by exactly its width.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, startX,
                TranslateAnimation.RELATIVE_TO_SELF, toXDelta,
                TranslateAnimation.RELATIVE_TO_SELF, startY,
                TranslateAnimation.RELATIVE_TO_SELF, toYDelta);
        // Every callback is empty, so the animation reports nothing back to callers.
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        // Fill-after has to be set before the animation runs, so the view stays at its final
        // translated position.
        translateAnimation.setFillAfter(true);// 设置该动画结束后保留在结束的画面
        // The duration is in milliseconds.
        translateAnimation.setDuration(timeMills);
        // startAnimation attaches the animation and schedules it; startNow then sets its start
        // time to the current moment.
        view.startAnimation(translateAnimation);
        translateAnimation.startNow();
    }

    /**
     * 获取当前系统时间
     */
    public static String getCurrentSystemTime() {
        // Uses a 24-hour clock in the device's default time zone, e.g. "21:05".
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        return formatter.format(curDate);
    }

    /**
     * 跳转详情页面
     *
     * @param context
     * @param url
     * @param type
     */
    public static void intoDetailPage(Context context, String url, String type) {
        // The detail screen receives the URL under "urlPath" and the type under "type". No
        // new-task flag is added, so callers pass an Activity context.
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("urlPath", url);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * 跳转详情页面
     *
     * @param context
     * @param url
     * @param type
     */
    public static void intoDetailPage(Context context, String url, String type,String newUrl) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("urlPath", url);
        intent.putExtra("type", type);
        // Same as the two-argument form, plus a second address under the extra key "url".
        intent.putExtra("url",newUrl);
        context.startActivity(intent);
    }

    public static void initializationDisplayMetrics(WindowManager windowManager) {
        // A null manager leaves the stored metrics unchanged, and a width of 0 would then be used
        // for grid sizing.
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
        }
    }

    public static void setUrl(String key, String url) {
        SharedPreferences.Editor editor = ITVApplication.sharedPreferences
                .edit();
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            if (!url.endsWith("/")) {
                url = url + "/";
            }
        }
        editor.putString(key, url);
        // commit writes synchronously, so a getUrl call right afterwards sees the new value.
        editor.commit();
    }

    public static String getUrl(String key) {
        // Returns an empty string when nothing was saved under the key.
        return ITVApplication.sharedPreferences.getString(key, "");
    }

    /**
     * Returns the digest of the UTF-8 bytes as 32 lower-case hex characters. If the runtime has no
     * MD5 provider, the process exits.
     */
    public static String md5(String str) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.out.println("NoSuchAlgorithmException caught!");
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        byte[] byteArray = messageDigest.digest();

        StringBuffer md5StrBuff = new StringBuffer();

        for (int i = 0; i < byteArray.length; i++) {
            // toHexString drops leading zeros, so values below 0x10 get a "0" prepended: byte 0x05
            // gives "5" and becomes "05". The 0xFF mask turns a negative byte such as -1 into 255,
            // i.e. "ff".
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(
                        Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        return md5StrBuff.toString();
    }

    public static void showToastInfo(Context context, String s) {
        // Creates a new toast on each call, unlike showToast, so repeated calls queue one toast
        // after another.
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * 获取应用的当前版本号
     *
     * @param context
     * @return
     */
    public static String getCurrentVersionName(Context context) {
        PackageInfo packageinfo = null;
        PackageManager packageManager = context.getPackageManager();
        try {
            packageinfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns an empty string when the package lookup threw and left packageinfo null.
        return packageinfo == null ? "" : packageinfo.versionName;
    }

    /**
     * 获取当前应用的名字
     *
     * @param context
     * @return
     */
    public static String getCurrentApplicationName(Context context) {
        // Stays an empty string when the package name is not found, which makes showShare report
        // the empty-name error.
        String applicationName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager
                    .getApplicationInfo(context.getPackageName(), 0);
            applicationName = (String) packageManager
                    .getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return applicationName;
    }

    /**
     * 检测当前的网络是否可用
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        // With no active network, getActiveNetworkInfo gives null and the result stays false.
        boolean netSataus = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        if (netinfo != null) {
            netSataus = netinfo.isAvailable();
        }
        return netSataus;
    }

    /**
     * 判断当前的网络连接类型（是否是WIFI）
     *
     * @param context
     * @return
     */
    public static boolean isWiFiNetworkAvailable(Context context) {
        boolean netSataus = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netinfo = cm.getActiveNetworkInfo();
        // Only a Wi-Fi active network can yield true; a mobile connection returns false even when
        // it is up.
        if (netinfo != null && netinfo.getType() == ConnectivityManager.TYPE_WIFI) {
            netSataus = netinfo.isAvailable();
        }
        return netSataus;
    }

    /**
     * 日期ms-->String "HH:mm"
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String date2StringDateHHmm(long ms) {
        Date date = new Date(ms);
        // Formats the epoch milliseconds as 24-hour "HH:mm" using the default locale and time
        // zone.
        SimpleDateFormat formator = new SimpleDateFormat("HH:mm");
        return formator.format(date);
    }

    /**
     * 显示图片，不显示图片模式下使用默认图片
     *
     * @param url
     * @param imageView
     * @param listener
     */
    public static void displayCollectionImage(String url, ImageView imageView,
                                              ImageLoadingListener listener, int defaultRedId) {
        // Runs when there is a view and either a URL or a fallback drawable. With image mode off,
        // it always shows the fixed drawable instead of loading anything. Otherwise the loader
        // runs, and an empty URL falls back to the empty-URI image in the options when the id is
        // non-zero.
        if (imageView != null
                && (!TextUtils.isEmpty(url) || defaultRedId != 0)) {
            if (!getThemeImage()) {
                imageView.setImageResource(R.drawable.nsdk_drawable_rg_assist_rockfall);
            } else {
                mOptions = getDisplayImageOptionsFactory(defaultRedId);
                mImageLoader.displayImage(url, imageView, mOptions, listener);
            }
        }
    }

    /**
     * 加载显示图片
     */
    public static void displayImage(String url, ImageView imageView,
                                    ImageLoadingListener listener, int defaultRedId) {
        // Requires a view and a URL. It loads when image mode is on, or when a fallback id is
        // given even with image mode off. With image mode off and an id of 0, nothing happens and
        // the view keeps its old image.
        if (imageView != null && !TextUtils.isEmpty(url)
                && (getThemeImage() || defaultRedId != 0)) {
            mOptions = getDisplayImageOptionsFactory(defaultRedId);
            mImageLoader.displayImage(url, imageView, mOptions, listener);
        }
    }

    /**
     * 显示头像
     */
    public static void displayHeadImage(String url, ImageView imageView,
                                        ImageLoadingListener listener, int defaultRedId) {
        // Needs a URL and a non-zero fallback id but ignores the image-mode setting, so head
        // images load in either mode.
        if (imageView != null && !TextUtils.isEmpty(url) && defaultRedId != 0) {
            mOptions = getDisplayImageOptionsFactory(defaultRedId);
            mImageLoader.displayImage(url, imageView, mOptions, listener);
        }
    }

    /**
     * The first call for an id builds options and stores them under that id, and later calls
     * return the same instance. It also assigns the shared mOptions field as a side effect.
     */
    private static DisplayImageOptions getDisplayImageOptionsFactory(
            int defaultRedId) {
        if (mOptionsMap.containsKey(defaultRedId)) {
            mOptions = mOptionsMap.get(defaultRedId);
        } else {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            // EXACTLY scales the decoded bitmap to the view's size. Images are cached in memory
            // and on disk, and RGB_565 uses 2 bytes per pixel instead of 4 by dropping alpha.
            builder.imageScaleType(ImageScaleType.EXACTLY)
                    .cacheOnDisc(true).cacheInMemory(true)
                    .bitmapConfig(Bitmap.Config.RGB_565);
            // An id of 0 adds no fail, empty-URI or loading placeholder, so the view keeps its old
            // image during loading and on failure.
            if (defaultRedId != 0) {
                builder.showImageOnFail(defaultRedId)
                        .showImageForEmptyUri(defaultRedId)
                        .showStubImage(defaultRedId);
            }
            mOptions = builder.build();
            mOptionsMap.put(defaultRedId, mOptions);
        }
        return mOptions;
    }

    /**
     * 根据屏幕的尺寸调整ImageView的大小
     *
     * @param imagedView,numColumns,horizontalSpacing,imageZoomRatio IMAGE_ZOOM_RATIO_4X3
     *                                                              4X3比例
     *                                                              IMAGE_ZOOM_RATIO_16X9
     *                                                              16X9比例
     *                                                              IMAGE_ZOOM_RATIO_3X4
     *                                                              3X4比例
     *                                                              IMAGE_ZOOM_RATIO_9X16
     *                                                              9X16比例
     *                                                              IMAGE_ZOOM_RATIO_6X5
     *                                                              6X5比例
     */
    public static void resizeImageViewForGridViewDependentOnScreenSize(
            View imagedView, int numColumns, int horizontalSpacing,
            int imageZoomRatio) {
        if (imagedView != null) {
            ViewGroup.LayoutParams lp = imagedView.getLayoutParams();
            // The width is the integer screen width divided by the columns, minus every gap (not
            // just one): 1080 px, 3 columns and spacing 10 give 1080/3 − 2×10 = 340. numColumns
            // must be non-zero, and the view must already have layout params.
            lp.width = mDisplayMetrics.widthPixels
                    / numColumns
                    - (numColumns - 1)
                    * horizontalSpacing;
            // Height is derived from the width by integer math. With a width of 340, 4X3 gives
            // 255 and 16X9 gives 191. An unmatched value leaves the height unchanged.
            switch (imageZoomRatio) {
                case IMAGE_ZOOM_RATIO_4X3:
                    // 4X3比例
                    lp.height = lp.width * 3 / 4;
                    break;
                case IMAGE_ZOOM_RATIO_16X9:
                    // 16X9 比例
                    lp.height = lp.width * 9 / 16;
                    break;
                case IMAGE_ZOOM_RATIO_3X4:
                    // 3X4 比例
                    lp.height = lp.width * 4 / 3;
                    break;
                case IMAGE_ZOOM_RATIO_9X16:
                    // IMAGE_ZOOM_RATIO_9X16
                    lp.height = lp.width * 16 / 9;
                    break;
                case IMAGE_ZOOM_RATIO_6X5:
                    // IMAGE_ZOOM_RATIO_6X5
                    lp.height = lp.width * 6 / 5;
                    break;
                case IMAGE_ZOOM_RATIO_8X7:
                    // IMAGE_ZOOM_RATIO_8X7
                    lp.height = lp.width * 8 / 7;
                    break;
                case IMAGE_ZOOM_RATIO_15X7:
                    // 15X7 比例
                    lp.height = lp.width * 7 / 15;
                    break;
                case IMAGE_ZOOM_RATIO_1X1:
                    // 1X1
                    lp.height = lp.width;
                    break;
                case IMAGE_ZOOM_RATIO_7X9:
                    // IMAGE_ZOOM_RATIO_7X9
                    lp.height = lp.width * 9 / 7;
                    break;
                case IMAGE_ZOOM_RATIO_2X1:
                    // 2X1
                    lp.height = lp.width * 1 / 2;
                    break;
            }
            // Reassigning the params makes the view request a new layout with the changed size.
            imagedView.setLayoutParams(lp);
        }

    }


    /**
     * 获取当前屏幕的亮度
     */
    public static int getScreenBrightness(Context context) {
        // The system value ranges from 0 to 255; if the setting is missing, MIN_SCREEN_BRIGHTNESS
        // (50) is returned.
        int value = 0;
        ContentResolver cr = context.getContentResolver();
        try {
            value = Settings.System.getInt(cr,
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            value = MIN_SCREEN_BRIGHTNESS;
        }
        return value;
    }

    /**
     * 设置当前应用界面的亮度
     */
    public static void setScreenBrightness(Activity activity) {
        // Converts the saved 0–255 level into the window's 0–1 scale, e.g. the default 50 gives
        // 50/255 ≈ 0.196. A window value of -1 means it follows the system brightness, so it is
        // always overwritten.
        WindowManager.LayoutParams windowManagerLayoutParams = activity
                .getWindow().getAttributes();
        float value = windowManagerLayoutParams.screenBrightness;
        int brightness = ITVApplication.sharedPreferences.getInt(
                "screen_brightness", MIN_SCREEN_BRIGHTNESS);
        float saveScreenBrightness = brightness / 255.0f;
        if (value != -1 && value == saveScreenBrightness) {
            return;
        }
        // 只有当保存的值与当前窗口的值不一致时，才进行设置
        windowManagerLayoutParams.screenBrightness = saveScreenBrightness;
        activity.getWindow().setAttributes(windowManagerLayoutParams);
    }

    /**
     * 开启定位功能
     */
    public static void startLocation(final Activity activity,
                                     OnSearchCityLinstener mBdLocationListener) {
        // 定位
        ITVApplication mLocationApplication = (ITVApplication) activity
                .getApplication();
        // Reuses the location client held by the application object, so every caller configures
        // the same client.
        LocationClient mLocationClient = mLocationApplication.mLocationClient;
        LocationClientOption mLocationClientOption = new LocationClientOption();
        // Requests high accuracy, gcj02 coordinates and address details, replacing whatever
        // options the client had.
        mLocationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        mLocationClientOption.setCoorType("gcj02");// 设置坐标类型
        // 获取地址信息
        mLocationClientOption.setIsNeedAddress(true);
        mLocationClient.setLocOption(mLocationClientOption);
        // The listener is registered before start so that it receives the first result; it is then
        // handed the client directly.
        mLocationClient.registerLocationListener(mBdLocationListener);
        mLocationClient.start();
        mBdLocationListener.onReceiveLocating(mLocationClient);
    }

    public static void showToast(Context context, String prompt) {
        // The first caller's context is kept with the toast; later calls only change its text.
        if (toast == null) {
            toast = Toast.makeText(context, prompt, Toast.LENGTH_SHORT);
        } else {
            toast.setText(prompt);
        }
        toast.show();
    }

    public static void savePoiHistory(String historyPoi) {
        // Overwrites the whole history under a single key, so callers pass the full,
        // already-encoded history each time.
        SharedPreferences.Editor editor = ITVApplication.sharedPreferences.edit();
        editor.putString("save_poi_search_history", historyPoi);
        editor.commit();
    }

    public static String getPoiHistory() {
        // Returns null when no history has ever been saved.
        String poiHistory = ITVApplication.sharedPreferences.getString(
                "save_poi_search_history", null);
        return poiHistory;
    }

    /**
     * 判断当前主题
     */
    public static boolean getThemeLight() {
        // Reads the key "theme_night" and returns true when it was never set.
        return ITVApplication.sharedPreferences.getBoolean(
                "theme_night", true);
    }

    /**
     * 是否显示图片
     *
     * @return true, 显示图片模式 false, 不显示图片模式
     */
    public static boolean getThemeImage() {
        // Defaults to true, so images are shown until the user turns image mode off.
        return ITVApplication.sharedPreferences.getBoolean(
                "theme_image", true);
    }

    public static void saveBoolean(String key, boolean value) {
        // commit writes synchronously on the calling thread.
        ITVApplication.sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public static void saveString(String key, String value) {
        ITVApplication.sharedPreferences.edit().putString(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return ITVApplication.sharedPreferences.getBoolean(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return ITVApplication.sharedPreferences.getString(key, defaultValue);
    }


    /**
     * 分享
     */
    public static void showShare(final ShareModel shareModel) {
        // ShareSDK is started on the model's activity before the share sheet is built.
        ShareSDK.initSDK(shareModel.getActivity());
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setSilent(true);
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setNotification(R.drawable.nsdk_drawable_rg_assist_peccanrycamera, shareModel.getApp_name());
        // Each OnekeyShare field is copied straight from the matching ShareModel getter; the site
        // name is the app name.
        oks.setTitle(shareModel.getTitle());
        // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
        oks.setTitleUrl(shareModel.getTitleUrl());
        // text是分享文本，所有平台都需要这个字段
        oks.setText(shareModel.getText());
        // url仅在微信（包括好友和朋友圈）中使用
        oks.setImageUrl(shareModel.getImagePath());
        oks.setUrl(shareModel.getWxUrl());
        // comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment(shareModel.getComment());
        // site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite(shareModel.getApp_name());
        // siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(shareModel.getSiteUrl());
        // Runs for each platform before sending: for the platform named "WechatMoments" the title
        // is replaced by the share text, while every other platform keeps the title set above.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("WechatMoments".equals(platform.getName())) {
                    paramsToShare.setTitle(shareModel.getText());
                }
            }
        });
        // 启动分享GUI
        oks.show(shareModel.getActivity());
    }

    /**
     * Logs every share field, then checks them in order (title, title URL, text, image, WeChat
     * URL, site URL, app name). The first one that is null or blank after trimming is reported in
     * a toast, and true comes back only when all seven pass.
     */
    private static boolean isShareValid(ShareModel shareModel) {
        boolean flag = false;
        Log.d("shareML", "Title=>" + shareModel.getTitle() +
                "\n TitleUrl=>" + shareModel.getTitleUrl() +
                "\n Text=>" + shareModel.getText() +
                "\n ImageUrl=>" + shareModel.getImagePath() +
                "\n Url(仅微信中用)=>" + shareModel.getWxUrl() +
                "\n Comment=>" + shareModel.getComment() +
                "\n site=>" + shareModel.getApp_name() +
                "\n siteUrl=>" + shareModel.getSiteUrl());
        if (null == shareModel.getTitle() || TextUtils.isEmpty(shareModel.getTitle().trim())) {
            Utility.showToastInfo(shareModel.getContext(), "分享 Title 为空！");
        } else if (null == shareModel.getTitleUrl() || TextUtils.isEmpty(shareModel.getTitleUrl().trim())) {
            Utility.showToastInfo(shareModel.getContext(), "分享 TitleUrl 为空！");
        } else if (null == shareModel.getText() || TextUtils.isEmpty(shareModel.getText().trim())) {
            Utility.showToastInfo(shareModel.getContext(), "分享 Text 为空！");
        } else if (null == shareModel.getImagePath() || TextUtils.isEmpty(shareModel.getImagePath().trim())) {
            Utility.showToastInfo(shareModel.getContext(), "分享 ImagePath 为空！");
        } else if (null == shareModel.getWxUrl() || TextUtils.isEmpty(shareModel.getWxUrl().trim())) {
            Utility.showToastInfo(shareModel.getContext(), "分享 WxUrl 为空！");
        } else if (null == shareModel.getSiteUrl() || TextUtils.isEmpty(shareModel.getSiteUrl().trim())) {
            Utility.showToastInfo(shareModel.getContext(), "分享 SiteUrl 为空！");
        } else if (null == shareModel.getApp_name() || TextUtils.isEmpty(shareModel.getApp_name().trim())) {
            Utility.showToastInfo(shareModel.getContext(), "分享 App_name 为空！");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 获取文件夹大小
     */
    public static long getFolderSize(File file) {
        // Adds file lengths and recurses into subdirectories. If file is not a readable directory,
        // listFiles yields null and the caught exception leaves that level at 0.
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size += getFolderSize(fileList[i]);
                } else {
                    size += fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 清除外部缓存的内容
     */
    public static void cleanExternalCache(Context context) {
        // Clears the cache only while external storage is mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED))
            deleteFilesByDirectory(context.getExternalCacheDir());

    }

    /**
     * 递归删除文件夹下的文件以及部分文件夹
     */
    public static void deleteFilesByDirectory(File directory) {
        // The first pass deletes every child. File.delete removes files and empty directories but
        // fails on non-empty ones, so only non-empty subdirectories remain. If none remain, the
        // directory itself is deleted; otherwise the method recurses into each one, and the
        // directory stays until a later call finds it empty.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
            if (directory.isDirectory()) {
                File[] childFile = directory.listFiles();
                if (childFile == null || childFile.length == 0) {
                    directory.delete();
                    return;
                }
                for (File f : childFile) {
                    deleteFilesByDirectory(f);
                }
            }
        }
    }

    public static AlertDialog createAlertDialog(Context context, AlertDialogInfo alertDialogInfo) {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        // show runs before setContentView so that the inflated layout replaces the content the
        // dialog installs when it is first shown.
        final AlertDialog alertDialog = alertBuilder.create();
        // Touching outside does not close the dialog; the back key can still cancel it.
        alertDialog.setCanceledOnTouchOutside(false);
        Window window = alertDialog.getWindow();
        alertDialog.show();
        // The layout must contain the ids exit_quit, exit_cancal, message and title, which are
        // looked up below.
        View view = LayoutInflater.from(context).inflate(com.mivinex.news.dianli.R.layout.exit_dialog, null);
        window.setContentView(view);
        TextView ok = (TextView) view.findViewById(com.mivinex.news.dianli.R.id.exit_quit);
        ok.setText(alertDialogInfo.getPositiveText());
        ok.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Each click first installs a button entry without a Message, then triggers
                // that button, so the dialog's own positive-button handling runs even though the
                // inflated layout replaces the standard buttons: the caller's listener on that
                // button if it set one, else the dialog is dismissed.
                alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "", (Message) null);
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).callOnClick();
            }
        });
        // 取消按钮
        TextView cancel = (TextView) view.findViewById(com.mivinex.news.dianli.R.id.exit_cancal);
        cancel.setText(alertDialogInfo.getNegativeText());
        cancel.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Mirrors the positive button for the dialog's negative button.
                alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "", (Message) null);
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).callOnClick();
            }
        });

        TextView message = (TextView) view.findViewById(com.mivinex.news.dianli.R.id.message);
        // The message and title texts come from the AlertDialogInfo passed in.
        message.setText(alertDialogInfo.getContent());
        TextView title = (TextView) view.findViewById(com.mivinex.news.dianli.R.id.title);
        title.setText(alertDialogInfo.getTitile());
        // The dialog is returned already showing.
        return alertDialog;
    }

    /**
     * Null or empty input comes back unchanged.
     */
    public static String getPageUrl(String url, int page) {
        String pageUrl = url;
        if (pageUrl != null && !pageUrl.equals("")) {
            pageUrl = url.trim();
            // 去掉末尾的 ".html" 后拼接页码
            pageUrl = pageUrl.substring(0, pageUrl.length() - 5) + "_" + page + ".html";
        }
        // Logs the input and the result on separate lines under the tag "pageUrl".
        Log.d("pageUrl", url + "\n" + pageUrl);
        return pageUrl;
    }

}
