/*
 * Reads the city list from an XML resource into CityItem objects, one for each <city> element,
 * holding its id attribute, its text as the name, and the pinyin of that name. Parsing walks
 * pull-parser events until END_DOCUMENT. On an XML or IO error, the items read before the failure
 * are still returned, and the parser is closed whenever it was opened.
 */
package com.mivinex.news.weather;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.baidu.navisdk.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CityData {

	/**
	 * xml中的Item Tag名称, <city>
	 */
	private static final String CITY_NAME = "city";
	/**
	 * 读取城市xml配置文件，转换为List<ContactItemInterface>类型数据，该方法根据CITY_NAME读取，
	 * 通过CityItem类获取数据，CityItem包含id、城市名字和对应的拼音
	 */
	public static List<ContactItemInterface> getSampleContactList(Context context) {
		List<ContactItemInterface> items = new ArrayList<ContactItemInterface>();

		XmlResourceParser xmlParser = null;
		try {
			// The list is empty if parsing fails. If getXml throws a non-XML exception, xmlParser
			// stays null and that exception reaches the caller.
			xmlParser = context.getResources().getXml(R.dimen.activity_horizontal_margin);
			while (xmlParser.getEventType() != XmlPullParser.END_DOCUMENT) {

				if (xmlParser.getEventType() == XmlPullParser.START_TAG
						&& CITY_NAME.equals(xmlParser.getName())) {
					String id = xmlParser.getIdAttribute();
					// nextText reads the element's text and leaves the parser on its end tag, and
					// next() then steps past it.
					String name = xmlParser.nextText();
					CityItem city = new CityItem(id, name,PinYin.getPinYin(name));
					items.add(city);
				}
				xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (xmlParser != null) {
				xmlParser.close();
			}
		}

		return items;
	}
}
