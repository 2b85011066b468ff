/*
 * Integer request-type codes that DataPasterOperation switches on. Each value, written in decimal,
 * is also the key under which that request's result is stored in the returned Bundle.
 */
package com.mivinex.news.data;

public final class ITvRequestFactory {

    /**
     * The other codes count up from this base: 1 here, then 3 through 18, since no constant adds
     * 1. Changing the base shifts every code and every result key together.
     */
    public static final int REQUEST_TYPE_GET_ALL_SITE = 1;
    public static final int REQUEST_TYPE_GET_ALL_CATEGORY = REQUEST_TYPE_GET_ALL_SITE + 2;
    public static final int REQUEST_TYPE_GET_ALL_NEWS_LIST = REQUEST_TYPE_GET_ALL_SITE + 3;
    public static final int REQUEST_TYPE_DETAIL = REQUEST_TYPE_GET_ALL_SITE + 4;

    public static final int REQUEST_TYPE_SEARCH = REQUEST_TYPE_GET_ALL_SITE + 5;
    public static final int REQUEST_TYPE_REGISTER = REQUEST_TYPE_GET_ALL_SITE + 6;
    public static final int REQUEST_TYPE_LOGINT = REQUEST_TYPE_GET_ALL_SITE + 7;
    public static final int REQUEST_TYPE_LOGOUT = REQUEST_TYPE_GET_ALL_SITE + 8;
    public static final int REQUEST_TYPE_NEWS_PUBLISH_COMMENT = REQUEST_TYPE_GET_ALL_SITE + 9;
    public static final int REQUEST_TYPE_NEWS_GET_COMMENTS = REQUEST_TYPE_GET_ALL_SITE + 10;
    public static final int REQUEST_TYPE_NEWS_COMMENT_PRAISE_ADD = REQUEST_TYPE_GET_ALL_SITE + 11;
    public static final int REQUEST_TYPE_AQ_FEED_BACK = REQUEST_TYPE_GET_ALL_SITE + 12;
    public static final int REQUEST_TYPE_NEWS_COMMENT_COUNT = REQUEST_TYPE_GET_ALL_SITE + 13;
    public static final int REQUEST_TYPE_REPLY_ME = REQUEST_TYPE_GET_ALL_SITE + 14;
    public static final int REQUEST_TYPE_MY_COMMENT_NEWS = REQUEST_TYPE_GET_ALL_SITE + 15;
    public static final int REQUEST_TYPE_REPLY_ME_DEL = REQUEST_TYPE_GET_ALL_SITE + 16;
    public static final int REQUEST_TYPE_THIRD_PARTY_LOGIN = REQUEST_TYPE_GET_ALL_SITE + 17;
}
