/*
 * Small working replacement for DataDroid's CustomRequestException: the base of the app's own
 * request failures. RequestService.onCustomRequestException turns one into the Bundle handed to
 * RequestListener.onRequestCustomError.
 */
package com.foxykeep.datadroid.exception;

public abstract class CustomRequestException extends Exception {
}
