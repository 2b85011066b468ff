/*
 * Location-listener contract that adds callbacks for a started locating client and for a locating
 * failure.
 */
package com.mivinex.news.ui.listener;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

public interface OnSearchCityLinstener extends BDLocationListener {
	void onReceiveLocating(LocationClient mLocClient);

	void onReceiveLocationError();
}
