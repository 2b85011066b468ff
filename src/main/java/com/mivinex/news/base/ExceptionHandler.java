/*
 * Declares integer codes for kinds of request failure and one callback that takes such a code;
 * RequestFragment sends every failure path through this callback.
 */
package com.mivinex.news.base;

public interface ExceptionHandler {

    public static final int EXCEPTION_NONE = 0;
    public static final int EXCEPTION_TYPE_NETWORK = 10;
    public static final int EXCEPTION_TYPE_DATA = 20;
    public static final int EXCEPTION_TYPE_AUTH = 30;
    public static final int EXCEPTION_TYPE_SERVER_RESPONSE_ERROR = 40;
    public static final int EXCEPTION_TYPE_EMPTY_RESULT = 400;
    public static final int EXCEPTION_TYPE_CUSTOM_BASE = 10000;

    public abstract void handleException(final int exceptionType);

}
