/*
 * One day's forecast: a type and a high and low temperature, kept as strings and fixed at
 * construction.
 */
package com.mivinex.news.data.model;

/**
 * 天气预报(一天)
 */
public class WeatherInfo {

	private String type;
	private String temperatureHight;
	private String temperatureLow;

	public WeatherInfo(String type, String temperatureHight, String temperatureLow) {
		this.type = type;
		this.temperatureHight = temperatureHight;
		this.temperatureLow = temperatureLow;
	}

	public String getType() {
		return type;
	}

	public String getTemperatureHight() {
		return temperatureHight;
	}

	public String getTemperatureLow() {
		return temperatureLow;
	}

	/**
	 * For type sunny, high 30 and low 20 this gives WeatherInfo [type=sunny, temperatureHight=30,
	 * temperatureLow=20].
	 */
	@Override
	public String toString() {
		return "WeatherInfo [type=" + type + ", temperatureHight=" + temperatureHight
				+ ", temperatureLow=" + temperatureLow + "]";
	}

}
