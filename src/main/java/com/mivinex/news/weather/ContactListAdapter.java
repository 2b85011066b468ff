/*
 * Adapter for a letter-grouped list of contact items. Its constructor sorts the given list in
 * place by index string and builds a section indexer from that order, so positions, the caller's
 * list and the indexer all agree. getView reuses or inflates a row inside a LinearLayout wrapper.
 * It shows a section header and a full-width divider on the first item of each section, or no
 * header in search mode, and writes the item's index string into the name field. A change of
 * search mode affects only rows drawn after it is set.
 */
package com.mivinex.news.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivinex.news.dianli.R;

import java.util.Collections;
import java.util.List;

/**
 * 字母分组ListView适配器
 *
 */
public class ContactListAdapter extends ArrayAdapter<ContactItemInterface> {

	private final int resource;
	private boolean inSearchMode = false;/*初始化数据默认不是搜索模式*/
	/**按字母分组indexer*/
	private ContactsSectionIndexer indexer = null;

	public ContactListAdapter(Context context, int resource,
                              List<ContactItemInterface> items) {
		super(context, resource, items);
		this.resource = resource;
		// Sorting changes the caller's list, so a caller that indexes that list by click position
		// sees the sorted order.
		Collections.sort(items, new ContactItemComparator());/*市区排序*/
		setIndexer(new ContactsSectionIndexer(items));
	}

	/**
	 * 获取当前行的Section TextView
	 */
	public TextView getSectionTextView(View rowView) {
		TextView sectionTextView = (TextView) rowView
				.findViewById(R.id.tv_city_section);
		return sectionTextView;
	}

	/**
	 * 根据 Section是否为每个部分的首选项来Show出Section Text View
	 *
	 * @param rowView
	 * @param contactItem
	 */
	public void showSectionViewIfFirstItem(View rowView,
	                                       ContactItemInterface contactItem, int currentPosition) {

		TextView sectionTextView = getSectionTextView(rowView);
		LinearLayout layoutSection = getLinearLayoutSection(rowView);
		LinearLayout lineViewHead = getLineViewHead(rowView);
		LinearLayout lineViewTail = getLineViewTail(rowView);

		if (this.inSearchMode) {
			/*如果是查询不显示Section*/
			layoutSection.setVisibility(View.GONE);
		} else {
			// The header and the tail divider are set in both branches, because a recycled row
			// keeps whatever visibility it had at its previous position.
			if (indexer.isFirstItemInSection(currentPosition)) {
				// 显示Section title ("A", "B', "C" etc)
				String sectionTitle = indexer.getSectionTitle(contactItem
						.getItemForIndex());
				sectionTextView.setText(sectionTitle);
				layoutSection.setVisibility(View.VISIBLE);
				lineViewTail.setVisibility(View.VISIBLE);
				//分割线长度为全屏
				lineViewHead.setPadding(0, 0, 0, 0);
			} else {
				layoutSection.setVisibility(View.GONE);
				lineViewTail.setVisibility(View.GONE);
				//分割线左侧缩进
				lineViewHead.setPadding(40, 0, 0, 0);
			}
		}
	}

	/**
	 * 获取Section LinearLayout
	 *
	 * @param rowView
	 * @return
	 */
	private LinearLayout getLinearLayoutSection(View rowView) {
		LinearLayout view = (LinearLayout) rowView
				.findViewById(R.id.linear_layout_city_section);
		return view;
	}
	/**
	 * 获取首项view
	 * @param rowView
	 * @return
	 */
	private LinearLayout getLineViewHead(View rowView) {
		LinearLayout view = (LinearLayout) rowView
				.findViewById(R.id.view_city_line_first);
		return view;
	}
	/**
	 * 获取尾项view
	 * @param rowView
	 * @return
	 */
	private LinearLayout getLineViewTail(View rowView) {
		LinearLayout view = (LinearLayout) rowView
				.findViewById(R.id.view_city_line_second);
		return view;
	}
	/**
	 * 根据当前项的数据更新到当前listview的id上
	 *
	 * @param parentView
	 *            the container view
	 * @param contactItem
	 *            contact item
	 */
	public void populateDataForRow(View parentView,
	                               ContactItemInterface contactItem, int currentPosition) {
		// 当前通讯录展示项数据的容器
		View layoutItemContainter = parentView
				.findViewById(R.id.relative_layout_info_row_container);

		// 城市的显示行
		TextView tv_city_area = null;
		tv_city_area = (TextView) layoutItemContainter
				.findViewById(R.id.tv_city_name);
		// The row shows the index string, not getDisplayInfo.
		tv_city_area.setText(contactItem.getItemForIndex());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactItemInterface contactItem = getItem(position);
		LinearLayout parentView;
		/*如果是第一次加载listview中的每一项布局数据，则初始化byViewGroup*/
		if (convertView == null) {
			parentView = new LinearLayout(getContext());
			// 利用 LayoutInflater 生成示例views.
			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// With attachToRoot set to true, the inflated layout is added to the wrapper directly.
			vi.inflate(resource, parentView, true);
		} else {
			parentView = (LinearLayout) convertView;
		}

		// 展示每一项的描述部分,没有涉及到联网读取
		showSectionViewIfFirstItem(parentView, contactItem, position);
		populateDataForRow(parentView, contactItem, position);
		return parentView;
	}

	/**
	 * 调用者设置此列表为触摸筛选模式时应调用此方法。
	 * 如果设置为“true”，则过滤项。需要注意的是，部分分隔符永远不会显示在筛选模式下。
	 *
	 * @return - true iff the adapter is in search state.
	 */
	public boolean isInSearchMode() {
		return inSearchMode;
	}

	/**
	 * Only rows drawn after this call use the new mode; rows already on screen keep their look
	 * until they are drawn again.
	 */
	public void setInSearchMode(boolean inSearchMode) {
		this.inSearchMode = inSearchMode;
	}

	public ContactsSectionIndexer getIndexer() {
		return indexer;
	}

	public void setIndexer(ContactsSectionIndexer indexer) {
		this.indexer = indexer;
	}
}
