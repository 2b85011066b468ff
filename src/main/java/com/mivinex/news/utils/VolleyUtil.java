package com.mivinex.news.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivinex.news.data.model.WeatherInfo;
import com.mivinex.news.weather.OnObtainWeatherLinstener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

/**
 * 天气请求. 返回 {"status":1000,"desc":"OK","data":{"forecast":[{"type","high","low",...}]}},
 * status 不是1000(如1002未知城市)时为失败. 回调都在主线程.
 */
public class VolleyUtil {

	private static final String TAG = "VolleyUtil";
	private static final int STATUS_OK = 1000;
	private static final int TIME_OUT = 10 * 1000;

	public static void getToadyWeatherInfo(Context context, final String url,
			final OnObtainWeatherLinstener linstener) {
		linstener.onObtainWeathering(url);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				List<WeatherInfo> list = null;
				try {
					list = parseForecast(request(url));
				} catch (Exception e) {
					e.printStackTrace();
				}
				final List<WeatherInfo> result = list;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							linstener.onObtainSuccess(url, result);
						} else {
							linstener.onObtainError(url);
						}
					}
				});
			}
		}.start();
	}

	private static String request(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIME_OUT);
		conn.setReadTimeout(TIME_OUT);
		conn.setRequestMethod("GET");
		InputStream in = conn.getInputStream();
		if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
			in = new GZIPInputStream(in);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		conn.disconnect();
		return out.toString("UTF-8");
	}

	/**
	 * 解析 data.forecast[]; status 不是1000时返回null
	 */
	private static List<WeatherInfo> parseForecast(String body) {
		Log.d(TAG, "weather: " + body);
		JsonObject json = JsonParser.parseString(body).getAsJsonObject();
		if (json.get("status").getAsInt() != STATUS_OK) {
			return null;
		}
		JsonArray forecast = json.getAsJsonObject("data").getAsJsonArray("forecast");
		List<WeatherInfo> list = new ArrayList<WeatherInfo>();
		for (int i = 0; i < forecast.size(); i++) {
			JsonObject day = forecast.get(i).getAsJsonObject();
			list.add(new WeatherInfo(day.get("type").getAsString(), day.get("high").getAsString(),
					day.get("low").getAsString()));
		}
		return list;
	}

}
