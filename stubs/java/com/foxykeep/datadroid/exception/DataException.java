/*
 * Small working replacement for DataDroid's DataException: an operation got data it could not
 * use. Ends as RequestListener.onRequestDataError.
 */
package com.foxykeep.datadroid.exception;

public final class DataException extends Exception {
}
