/*
 * Callbacks for a weather request: in progress, success with a forecast list, and failure, each
 * given the request URL.
 */
package com.mivinex.news.weather;

import com.mivinex.news.data.model.WeatherInfo;

import java.util.List;

public interface OnObtainWeatherLinstener {

    void onObtainWeathering(String url);

    void onObtainSuccess(String url, List<WeatherInfo> dailyForeCastList);

    void onObtainError(String url);

}
