/*
 * Orders contact items by their index strings using String.compareTo, and returns -1 whenever
 * either index string is null.
 */
package com.mivinex.news.weather;

import java.util.Comparator;

public class ContactItemComparator implements Comparator<ContactItemInterface> {

	@Override
	public int compare(ContactItemInterface lhs, ContactItemInterface rhs) {
		int result = -1;

		if (lhs.getItemForIndex() != null && rhs.getItemForIndex() != null) {
			result = lhs.getItemForIndex().compareTo(rhs.getItemForIndex());
		}

		return result;
	}
}
