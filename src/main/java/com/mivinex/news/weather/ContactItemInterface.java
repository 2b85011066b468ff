/*
 * Items expose display text, the index string used for sorting, section titles and row text, and
 * an id.
 */
package com.mivinex.news.weather;

import android.os.Parcelable;

/**
 * 实现Parcelable接口,使得可以已Bundle的形式传递数据,提高效率
 *
 */
public interface ContactItemInterface extends Parcelable{

	String getDisplayInfo();

	String getItemForIndex();

	String getId();
}
