/*
 * Small working replacement for DataDroid's ConnectionException: a request could not be answered
 * by the server. getStatusCode() is the HTTP status of a bad answer, -1 when there was none
 * (no network, I/O failure).
 */
package com.foxykeep.datadroid.exception;

public final class ConnectionException extends Exception {

    private final int mStatusCode;

    public ConnectionException(String message, int statusCode) {
        super(message);
        mStatusCode = statusCode;
    }

    public ConnectionException(Throwable cause) {
        super(cause);
        mStatusCode = -1;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
