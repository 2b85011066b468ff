/*
 * A checked exception with an optional message and no state of its own.
 */
package com.mivinex.news.weather;

public class ContactItemException extends Exception {

	public ContactItemException() {
		super();
	}

	public ContactItemException(String msg) {
		super(msg);
	}
}
