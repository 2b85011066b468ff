/*
 * Subclass of DataDroid's CustomRequestException built from a status string.
 */
package com.mivinex.news.base;

import com.foxykeep.datadroid.exception.CustomRequestException;

public class MyCustomRequestException extends CustomRequestException {
	

	public MyCustomRequestException(String statuString) {
	}
}
