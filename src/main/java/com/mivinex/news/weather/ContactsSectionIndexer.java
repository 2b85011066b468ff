package com.mivinex.news.weather;

import android.widget.SectionIndexer;

import java.util.List;

/**
 * 按拼音首字母分组的Indexer: 分组为 "#", A-Z, 不以字母开头的项归入 "#"。
 * 基于已排好序的列表建立, 位置即该列表中的位置。
 */
public class ContactsSectionIndexer implements SectionIndexer {

	private static final String OTHER = "#";

	private static final String[] SECTIONS = { OTHER, "A", "B", "C", "D", "E",
			"F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
			"S", "T", "U", "V", "W", "X", "Y", "Z" };

	/** 每一项所在的分组 */
	private int[] sectionOfPosition;

	/** 每个分组第一项的位置; 空分组取其后第一个非空分组的位置 */
	private int[] positionOfSection;

	public ContactsSectionIndexer(List<ContactItemInterface> sortedItems) {
		int count = sortedItems.size();
		sectionOfPosition = new int[count];
		for (int i = 0; i < count; i++) {
			sectionOfPosition[i] = getSectionIndex(sortedItems.get(i).getItemForIndex());
		}

		positionOfSection = new int[SECTIONS.length];
		int next = Math.max(count - 1, 0);
		for (int section = SECTIONS.length - 1; section >= 0; section--) {
			int first = -1;
			for (int i = 0; i < count; i++) {
				if (sectionOfPosition[i] == section) {
					first = i;
					break;
				}
			}
			if (first >= 0) {
				next = first;
			}
			positionOfSection[section] = next;
		}
	}

	/**
	 * 拼音首字母在SECTIONS中的下标, 非字母为0 ("#")
	 */
	private int getSectionIndex(String indexKey) {
		if (indexKey == null || indexKey.length() == 0) {
			return 0;
		}
		char first = Character.toUpperCase(indexKey.charAt(0));
		if (first >= 'A' && first <= 'Z') {
			return first - 'A' + 1;
		}
		return 0;
	}

	/**
	 * 该拼音所在分组的标题, 如 "beijing" 为 "B"
	 */
	public String getSectionTitle(String indexKey) {
		return SECTIONS[getSectionIndex(indexKey)];
	}

	/**
	 * 是否为所在分组的第一项
	 */
	public boolean isFirstItemInSection(int position) {
		return position == 0
				|| sectionOfPosition[position] != sectionOfPosition[position - 1];
	}

	@Override
	public Object[] getSections() {
		return SECTIONS;
	}

	@Override
	public int getPositionForSection(int section) {
		return positionOfSection[section];
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionOfPosition[position];
	}
}
