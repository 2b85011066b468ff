/*
 * Shows either a weather panel (icon, city name, temperature) or a tip panel with a text message,
 * switching between them through a Handler bound to the main looper. Callers call setViewsUIing
 * for a loading tip, setViewsUIsuccess with data, or setViewsUIerror with a message. Each call
 * posts a message, and the handler changes the views on the main thread. Weather data travels
 * through the info and name fields rather than inside the message, so the handler shows whatever
 * those fields hold when it runs.
 */
package com.mivinex.news.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivinex.news.data.model.WeatherInfo;
import com.mivinex.news.dianli.R;
import com.mivinex.news.weather.WeatherHelper;

/**
 * 天气控件，包括天气、提示信息等
 * 
 * 
 */
public class RelativeLayoutWeather extends RelativeLayout {

	/**
	 * Message codes for the handler; each one selects which panel is shown and what fills it.
	 */
	private static final int MSG_VIEW_UI_ING = 0;
	private static final int MSG_VIEW_UI_SUCCESS = 1;
	private static final int MSG_VIEW_UI_ERROR = 2;

	private RelativeLayout mRelative_weather;
	private RelativeLayout mRelative_weather_tip;

	private TextView mText_city_name;
	private TextView mText_tip;
	private TextView mText_temperture;

	private ImageView mImage_type;

	private Context context;

	/**
	 * Last weather data given to setViewsUIsuccess, read later by the handler; if a second call
	 * comes before the first message is handled, both messages show the newer values.
	 */
	private WeatherInfo info;

	private String name;

	public RelativeLayoutWeather(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews(context);
	}

	public RelativeLayoutWeather(Context context) {
		super(context);
		this.context = context;
		initViews(context);
	}

	private void initViews(Context context) {
		// Inflates the layout with this view as parent, so the panels found below are children of
		// this layout.
		View view = View.inflate(context, R.layout.home_title_bar_weather, this);
		mRelative_weather = (RelativeLayout) view.findViewById(R.id.relative_layout_weather);
		mRelative_weather_tip = (RelativeLayout) view.findViewById(R.id.relative_layout_weather_tip);
		mImage_type = (ImageView) view.findViewById(R.id.iv_weather_type);
		mText_tip = (TextView) view.findViewById(R.id.tv_weather_tip);
		mText_temperture = (TextView) view.findViewById(R.id.tv_weather_temperture);
		mText_city_name = (TextView) view.findViewById(R.id.tv_weather_city_name);
	}

	/**
	 * 设置天气图片，天气温度，天气所在城市
	 */
	public void setViewsUIsuccess(WeatherInfo weatherinfo, String weathername, String message) {
		// If either the data or the city name is null, the call falls through to the error state
		// and shows message in the tip panel.
		if (weatherinfo != null && weathername != null) {
			this.info = weatherinfo;
			this.name = weathername;
			handler.sendEmptyMessage(MSG_VIEW_UI_SUCCESS);
		} else {
			setViewsUIerror(message);
		}
	}

	public void setViewsUIing(String message) {
		// Drops queued success, error and loading messages, so a result posted earlier cannot
		// replace this loading tip when it is handled; the success and error paths do not clear
		// the queue.
		clearMessage();
		Message msg = handler.obtainMessage();
		msg.what = MSG_VIEW_UI_ING;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	public void setViewsUIerror(String message) {
		Message msg = handler.obtainMessage();
		msg.what = MSG_VIEW_UI_ERROR;
		msg.obj = message;
		handler.sendMessage(msg);
	}

	/**
	 * Bound to the main looper, so the view changes run on the UI thread whichever thread posts
	 * the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_VIEW_UI_SUCCESS:
				// The weather panel is made visible before the data is read, so if WeatherHelper
				// throws, the panel stays visible with its previous icon and text and the
				// exception is only printed.
				setViewVisibility(View.VISIBLE, View.GONE);
				try {
					Drawable weatherimage = WeatherHelper.getWeatherImage(context, info.getType());
					String temperture = WeatherHelper.getWeatherTemperture(info.getTemperatureHight(), info.getTemperatureLow());
					
					mImage_type.setImageDrawable(weatherimage);
					mText_city_name.setText(name);
					mText_temperture.setText(temperture);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_VIEW_UI_ING:
				// Loading and error look the same: the weather panel is gone and the tip panel
				// shows the message text.
				setViewVisibility(View.GONE, View.VISIBLE);
				String tip = (String) msg.obj;
				mText_tip.setText(tip);
				break;
			case MSG_VIEW_UI_ERROR:
				setViewVisibility(View.GONE, View.VISIBLE);
				String message = (String) msg.obj;
				mText_tip.setText(message);
				break;
			}
		}
	};

	/**
	 * The first argument sets the weather panel and the second the tip panel, each as a View
	 * visibility constant.
	 */
	private void setViewVisibility(int relative_weather, int relative_weather_tip) {
		mRelative_weather.setVisibility(relative_weather);
		mRelative_weather_tip.setVisibility(relative_weather_tip);
	}

	private void clearMessage() {
		if (handler.hasMessages(MSG_VIEW_UI_ING)) {
			handler.removeMessages(MSG_VIEW_UI_ING);
		}
		if (handler.hasMessages(MSG_VIEW_UI_SUCCESS)) {
			handler.removeMessages(MSG_VIEW_UI_SUCCESS);
		}
		if (handler.hasMessages(MSG_VIEW_UI_ERROR)) {
			handler.removeMessages(MSG_VIEW_UI_ERROR);
		}
	}
}
