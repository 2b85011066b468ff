package com.mivinex.news.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取随应用发布的配置文件 assets/config.properties
 */
public class ConfigUtil {

	private static final String CONFIG_FILE = "config.properties";

	private Properties properties = new Properties();

	public ConfigUtil(Context context) {
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			properties.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 没有该项时返回null
	 */
	public String getValue(String key) {
		return properties.getProperty(key);
	}

}
