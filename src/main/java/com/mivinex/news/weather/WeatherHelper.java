/*
 * Builds request URLs for a weather query, either from a city name (URL-encoded) or from a city
 * key, and fetches the data through VolleyUtil. The two setWeather overloads pick the URL, start
 * the request and pass a listener whose callbacks push a placeholder, an error text or the first
 * WeatherInfo into a RelativeLayoutWeather. Each listener keeps its own isSuccess flag, so a later
 * error callback cannot overwrite a result that is already shown. Two helpers turn a weather
 * description into a Drawable and turn high and low temperature strings into one "low/high" label.
 */
package com.mivinex.news.weather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.baidu.navisdk.R;
import com.mivinex.news.data.model.WeatherInfo;
import com.mivinex.news.ui.view.RelativeLayoutWeather;
import com.mivinex.news.utils.VolleyUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 
 * 天气预报帮助类 根据地名，或者ID创建请求的Url
 */
public class WeatherHelper {

	/**
	 * Log tag shared by the callbacks in both setWeather overloads.
	 */
	protected static final String TAG = "WeatherHelper";
	
	/**
	 * getWeatherImage compares these descriptions with String.equals, so a description matches
	 * only if it is exactly one of these strings, with no partial or trimmed matching.
	 */
	public static final String WEATHER_TYPE_QING = "晴";	
	public static final String WEATHER_TYPE_YIN = "阴";
	public static final String WEATHER_TYPE_DUOYUN = "多云";
	public static final String WEATHER_TYPE_LEIYU = "雷阵雨";
	public static final String WEATHER_TYPE_MAI = "霾";
	public static final String WEATHER_TYPE_ZHENYU = "阵雨";
	
	public static final String WEATHER_TYPE_BAOYU = "暴雨";
	public static final String WEATHER_TYPE_DABAOYU = "大暴雨";
	public static final String WEATHER_TYPE_TEDABAOYU = "特大暴雨";
	public static final String WEATHER_TYPE_DAYU = "大雨";
	
	public static final String WEATHER_TYPE_XIAOYU = "小雨";
	
	public static final String WEATHER_TYPE_BAOXUE = "暴雪";
	public static final String WEATHER_TYPE_DAXUE = "大雪";
	public static final String WEATHER_TYPE_YUJIAXUE = "雨夹雪";
	public static final String WEATHER_TYPE_XIAOXUE = "小雪";
	public static final String WEATHER_TYPE_ZHENXUE = "阵雪";
	public static final String WEATHER_TYPE_ZHONGXUE = "中雪";
	
	public static final String WEATHER_TYPE_DAYU_TURN_ZHONGYU = "大雨转中雨";
	public static final String WEATHER_TYPE_DUOYUN_TURN_QING = "多云转晴";
	public static final String WEATHER_TYPE_DUOYUN_TURN_YIN = "多云转阴";
	public static final String WEATHER_TYPE_LEI_TURN_BINGBAO = "雷阵雨冰雹";	
	public static final String WEATHER_TYPE_WU = "雾";
	public static final String WEATHER_TYPE_WUMAI = "雾霾";
	public static final String WEATHER_TYPE_ZHENYU_TURN_DUOYUN = "阵雨转多云";
	public static final String WEATHER_TYPE_ZHONGYU = "中雨";
	public static final String WEATHER_TYPE_SHACHENBAO = "沙尘暴";
	
	public static final String WEATHER_TYPE_ZHONG_TURN_DAYU = "中到大雨";
	
	/**
	 * These four are not weather types: getLocation strips WEATHER_TYPE_SHI from city names, and
	 * getWeatherTemperture strips the other three from temperature strings.
	 */
	public static final String WEATHER_TYPE_SHI = "市";
	public static final String WEATHER_TYPE_GAOWEN = "高温";
	public static final String WEATHER_TYPE_DIWEN = "低温";
	public static final String WEATHER_TYPE_SIGN = "℃";
	
	
	/**
	 * Query prefixes: the name variant gets a URL-encoded city name appended, and the key variant
	 * gets the id appended unchanged.
	 */
	public static final String WEATHER_HOST_CITY= "http://wthrcdn.etouch.cn/weather_mini?city=";
	public static final String WEATHER_HOST_CITYKEY= "http://wthrcdn.etouch.cn/weather_mini?citykey=";
	
	
	/**
	 * 创建请求的天气预测Url 根据城市名称
	 * 
	 * @param cityName
	 * @return 编码失败时返回 null
	 */
	public static  String getWeatherUrlByName(String cityName) {
		// url stays null only if encoding throws; every Java platform must support UTF-8, so a
		// non-null name in practice always yields a URL.
		String url = null;
		try {
			// Non-ASCII characters become percent-encoded UTF-8 bytes and spaces become '+'; a
			// null cityName throws NullPointerException, which this catch does not handle.
			url = WEATHER_HOST_CITY + URLEncoder.encode(cityName, "UTF-8");// 对特殊符号进行编码			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return url;
	}	
	/**
	 * 创建请求的天气预测Url 根据城市id
	 * 
	 * @param id
	 * @return
	 */
	public static  String getWeatherUrlById(String id) {
		String url = null;
		try {
			// String concatenation cannot throw here, so the catch never runs; a null id produces
			// the text "null" after the prefix.
			url = WEATHER_HOST_CITYKEY + id;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return url;
	}
	
	
	/**
	 * 根据描述 初始化 天气图片信息
	 * @param context
	 * @param type
	 * @return
	 */
	public static Drawable getWeatherImage(Context context,String type){
		// type must be non-null, because each branch calls type.equals.
		Resources res=context.getResources();
		Drawable drawable=null;
		// The first matching branch wins, and several descriptions share one drawable, for example
		// BAOYU and DABAOYU.
		if (type.equals(WEATHER_TYPE_BAOXUE)) {
			
			drawable=res.getDrawable(R.drawable.nsdk_drawable_rg_assist_trafficlightcamera);
		} else if (type.equals(WEATHER_TYPE_BAOYU)) {
			drawable=res.getDrawable(R.drawable.nsdk_drawable_rg_assist_slip);
		} else if (type.equals(WEATHER_TYPE_DABAOYU)) {
			drawable=res.getDrawable(R.drawable.nsdk_drawable_rg_assist_slip);
		} else if (type.equals(WEATHER_TYPE_DAXUE)) {
			drawable=res.getDrawable(R.drawable.nsdk_drawable_rg_assist_trafficlightcamera);
		} else if (type.equals(WEATHER_TYPE_DAYU)||type.equals(WEATHER_TYPE_DAYU_TURN_ZHONGYU)) {						
			drawable=res.getDrawable(R.drawable.nsdk_drawable_rg_assist_tunnel);
			
		} else if (type.equals(WEATHER_TYPE_DUOYUN)
				|| type.equals(WEATHER_TYPE_DUOYUN_TURN_QING)
				|| type.equals(WEATHER_TYPE_DUOYUN_TURN_YIN)) {
			drawable=res.getDrawable(R.drawable.nsdk_drawable_rg_assist_tunnel);
		} else if (type.equals(WEATHER_TYPE_LEIYU)) {
			drawable=res.getDrawable(R.drawable.nsdk_drawable_rg_bg_enlargeroadmap_distance);
		} else if (type.equals(WEATHER_TYPE_LEI_TURN_BINGBAO)) {
			drawable=res.getDrawable(R.drawable.nsdk_drawable_rg_assist_viliage);
		} else if (type.equals(WEATHER_TYPE_QING)) {
			drawable=res.getDrawable(R.drawable.nsdk_drawable_rg_bg_assist_progress);
		} else if (type.equals(WEATHER_TYPE_SHACHENBAO)) {
			drawable=res.getDrawable(R.drawable.nsdk_drawable_rg_assist_uneven);
		} else if (type.equals(WEATHER_TYPE_TEDABAOYU)) {
			drawable=res.getDrawable(R.drawable.nsdk_drawable_rg_bg_enlargeroadmap_distance);
		} else if (type.equals(WEATHER_TYPE_WU)
				|| type.equals(WEATHER_TYPE_WUMAI)
				|| type.equals(WEATHER_TYPE_MAI)) {
			drawable=res.getDrawable(R.drawable.nsdk_drawable_rg_bg_enlargeroadmap_road_name);
		} else if (type.equals(WEATHER_TYPE_XIAOXUE)) {
			drawable=res.getDrawable(R.drawable.nsdk_drawable_rg_bg_fullview_prj_right_normal);
		} else if (type.equals(WEATHER_TYPE_XIAOYU)) {
			drawable=res.getDrawable(R.drawable.nsdk_drawable_rg_bg_fullview_prj_right_normal_night);
		} else if (type.equals(WEATHER_TYPE_YIN)) {
			drawable=res.getDrawable(R.drawable.nsdk_drawable_rg_bg_fullview_prj_right_pressed);
		} else if (type.equals(WEATHER_TYPE_YUJIAXUE)) {
			drawable=res.getDrawable(R.drawable.nsdk_drawable_rg_bg_fullview_prj_right_pressed_night);
		} else if (type.equals(WEATHER_TYPE_ZHENXUE)) {
			drawable=res.getDrawable(R.drawable.nsdk_drawable_rg_bg_gps_status);
		} else if (type.equals(WEATHER_TYPE_ZHONGXUE)) {
			drawable=res.getDrawable(R.drawable.nsdk_drawable_rg_bg_net_refresh_newbie);
		} else if (type.equals(WEATHER_TYPE_ZHONGYU)||type.equals(WEATHER_TYPE_ZHONG_TURN_DAYU)) {
			drawable=res.getDrawable(R.drawable.nsdk_drawable_rg_bg_projection_card_selector);
		} else if (type.equals(WEATHER_TYPE_ZHENYU)||type.equals(WEATHER_TYPE_ZHENYU_TURN_DUOYUN)) {
			drawable=res.getDrawable(R.drawable.nsdk_drawable_rg_bg_gps_status);
		}
		
		// Returns null for any description not listed above, such as a compound form with no
		// constant, so callers must handle null.
		return drawable;
	}
	
	/**
	 * 根据城市字符串获取天气数据
	 * @param context
	 * @param layoutWeather
	 * @param city
	 */
	public static void setWeather(final Context context,
			final RelativeLayoutWeather layoutWeather, final String city) {

		// A null city shows an error text and returns before any request is made.
		if (city == null) {
			layoutWeather.setViewsUIerror(context.getResources().getString(R.string.nsdk_string_rp_start_or_dest_invalid));
			return ;
		}
		// url may be null if encoding failed; it is passed on to VolleyUtil unchanged.
		String url = getWeatherUrlByName(city);

		VolleyUtil.getToadyWeatherInfo(context,url,new OnObtainWeatherLinstener() {

			// Per-request flag: it is set in onObtainSuccess and checked in onObtainError, so an
			// error reported after a shown result is ignored.
			private boolean isSuccess = false;
			@Override
			public void onObtainWeathering(String url) {
				Log.i(TAG, "====onObtainWeathering=====");
				isSuccess=false;
				// While loading, setViewsUIerror is reused to show a progress text rather than an
				// error, and the flag is reset.
				layoutWeather.setViewsUIerror(context.getResources().getString(R.string.nsdk_string_route_plan_map_point));
			}
			
			@Override
			public void onObtainSuccess(String url, List<WeatherInfo> listData) {
				Log.i(TAG, "====onObtainSuccess=====" + (listData == null ? 0 : listData.size()));
				// A null or empty list counts as failure: the error text is shown and isSuccess
				// stays false, so a later onObtainError shows the same text again.
				if (listData == null || listData.size() == 0) {
					layoutWeather.setViewsUIerror(context.getResources()
							.getString(R.string.nsdk_string_rp_start_or_dest_invalid));
					return;
				}
				isSuccess=true;
				
				// Only the first entry of the list is shown; any other entries are ignored.
				WeatherInfo info = listData.get(0);
				
				layoutWeather.setViewsUIsuccess(info, city,context.getResources().getString(R.string.nsdk_string_rp_start_or_dest_invalid));
			}
			
			@Override
			public void onObtainError(String url) {
				// Acts only if no success has been shown for this request.
				if(!isSuccess){
					isSuccess=false;
					layoutWeather.setViewsUIerror(context.getResources().getString(R.string.nsdk_string_rp_start_or_dest_invalid));
					Log.i(TAG, "====onObtainError=====");
				}
			}
		});
		
	}
	/**
	 * 根据城市数据 获取天气 数据
	 * @param context
	 * @param layoutWeather
	 * @param info
	 */
	public static void setWeather(final Context context,
			final RelativeLayoutWeather layoutWeather,  ContactItemInterface info) {

		// A null info shows the error text and returns before any request is made.
		if (info == null) {
			layoutWeather.setViewsUIerror(context.getResources().getString(R.string.nsdk_string_rp_start_or_dest_invalid));
			return ;
		}
		
		// The name has "市" removed and serves two purposes: it is the fallback query and the label
		// passed to setViewsUIsuccess.
		final String city = getCityName(info);
		
		String url;
		final String cityCode = getCityCode(info);
		// A non-empty city key is preferred. Example: a key of null or "" falls back to the name
		// URL, and any other key uses the citykey URL.
		if (cityCode == null || "".equals(cityCode)) {
			url = getWeatherUrlByName(city);
		} else {
			url = getWeatherUrlById(cityCode);
		}
		
		VolleyUtil.getToadyWeatherInfo(context,url,new OnObtainWeatherLinstener() {

			private boolean isSuccess = false;
			@Override
			public void onObtainWeathering(String url) {
				Log.i(TAG, "====onObtainWeathering=====");
				isSuccess=false;
				layoutWeather.setViewsUIerror(context.getResources().getString(R.string.nsdk_string_route_plan_map_point));
			}
			
			@Override
			public void onObtainSuccess(String url, List<WeatherInfo> listData) {
				Log.i(TAG, "====onObtainSuccess=====" + (listData == null ? 0 : listData.size()));
				if (listData == null || listData.size() == 0) {
					layoutWeather.setViewsUIerror(context.getResources()
							.getString(R.string.nsdk_string_rp_start_or_dest_invalid));
					return;
				}
				isSuccess=true;
				
				// This local WeatherInfo shadows the ContactItemInterface parameter of the same
				// name inside the callback.
				WeatherInfo info = listData.get(0);
				
				layoutWeather.setViewsUIsuccess(info, city,context.getResources().getString(R.string.nsdk_string_rp_start_or_dest_invalid));
			}
			
			@Override
			public void onObtainError(String url) {
				
				// Same guard as the name-based overload: an error after a shown success leaves the
				// view unchanged.
				if(!isSuccess){
					isSuccess=false;
					layoutWeather.setViewsUIerror(context.getResources().getString(R.string.nsdk_string_rp_start_or_dest_invalid));
					Log.i(TAG, "====onObtainError=====");
				}
			}
		});
	}
	
	/**
	 * 获取 城市id
	 * @param info
	 * @return
	 */
	public static String getCityCode(ContactItemInterface info){
		// Returns the item's id unchanged; a null info throws NullPointerException.
		return info.getId();
	}
	/**
	 * 获取城市 名称
	 * @param info
	 * @return
	 */
	public static String getCityName(ContactItemInterface info){
		// Takes the item's display text and removes "市" from it through getLocation.
		return getLocation(info.getDisplayInfo());
	}
	
	/**
	 * 获取天气温度
	 * @param temperatureHight 最高温度
	 * @param temperatureLow 最低温度
	 * @return
	 */
	public static String getWeatherTemperture(String temperatureHight,String temperatureLow){
		// Strips the "低温" prefix and the "℃" sign from the low value, but only the "高温" prefix
		// from the high value, so any sign on the high value is kept. Example: high "高温 30℃", low
		// "低温 20℃" gives "20/30℃". A null argument throws NullPointerException.
		temperatureLow=temperatureLow.replace(WeatherHelper.WEATHER_TYPE_DIWEN, "").replace(WeatherHelper.WEATHER_TYPE_SIGN, "").trim();
		// Example: with the high value "高温 30℃", only the prefix is removed and the value is
		// trimmed, giving "30℃".
		temperatureHight=temperatureHight.replace(WeatherHelper.WEATHER_TYPE_GAOWEN, "").trim();
				
		// The output is the low value, then "/", then the high value.
		StringBuffer sb=new StringBuffer();
		sb.append(temperatureLow).append("/");
		sb.append(temperatureHight);
		
		return sb.toString();
	}
	/**
	 * 去掉城市名中的"市"字
	 * @param cityInfo
	 * @return
	 */
	public static String getLocation(String cityInfo){
		// Removes every "市" anywhere in the string, not only a trailing one, so "A市B市" becomes
		// "AB"; a null cityInfo throws NullPointerException.
		return cityInfo.replace(WEATHER_TYPE_SHI, "");
	}

}
