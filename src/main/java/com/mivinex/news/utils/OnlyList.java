package com.mivinex.news.utils;

import java.util.LinkedList;

/**
 * 定长先进先出队列: 满了以后加入新元素会挤出最早的元素.
 */
public class OnlyList<T> {

	private int capacity;
	private LinkedList<T> list = new LinkedList<T>();

	public OnlyList(int capacity) {
		this.capacity = capacity;
	}

	/**
	 * 加入一个元素, 返回被挤出的元素; 没有挤出元素时返回加入的元素本身.
	 */
	public T addItem(T item) {
		list.addLast(item);
		if (list.size() > capacity) {
			return list.removeFirst();
		}
		return item;
	}

}
