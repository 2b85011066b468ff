/*
 * Declares permission names as string constants so code can refer to them without repeating the
 * literals.
 */
package com.mivinex.news.dianli;

public final class Manifest { 
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.mivinex.news.dianli.permission.JPUSH_MESSAGE";
        public static final String XINHUAANALYTICS="android.permission.XINHUAANALYTICS";
    }
}
