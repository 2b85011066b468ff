package com.mivinex.news.baidumap.poi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.mivinex.news.dianli.R;

/**
 * Place search page opened by CategoryListConinformationFragment with the searched keyword in the
 * "key" extra; it shows that keyword.
 */
public class LocationAndPoi extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_and_poi);
		// The cast assumes location_and_poi has this id as a TextView.
		TextView keyText = (TextView) findViewById(R.id.location_and_poi_key);
		// A missing "key" extra gives null, which TextView.setText shows as empty text.
		keyText.setText(getIntent().getStringExtra("key"));
	}
}
