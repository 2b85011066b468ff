package com.mivinex.news.weather;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mivinex.news.dianli.R;

import java.util.List;

/**
 * 城市列表适配器: 按拼音排序分组 (见ContactListAdapter), 每行显示城市中文名
 */
public class CityAdapter extends ContactListAdapter {

	public CityAdapter(Context context, int resource,
	                   List<ContactItemInterface> items) {
		super(context, resource, items);
	}

	@Override
	public void populateDataForRow(View parentView,
	                               ContactItemInterface contactItem, int currentPosition) {
		TextView tv_city_area = (TextView) parentView
				.findViewById(R.id.tv_city_name);
		tv_city_area.setText(contactItem.getDisplayInfo());
	}
}
