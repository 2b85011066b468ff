/*
 * Process-wide request manager bound to ITvRequestService. The synchronized factory keeps a single
 * instance, created with the context passed on the first call.
 */
package com.mivinex.news.data;

import android.content.Context;

import com.foxykeep.datadroid.requestmanager.RequestManager;

public final class ITVRequestManager extends RequestManager {

    private static ITVRequestManager sInstance;

    public static synchronized ITVRequestManager from(Context context) {
        if (sInstance == null) {
            sInstance = new ITVRequestManager(context);
        }
        return sInstance;
    }

    private ITVRequestManager(Context context) {
        super(context, ITvRequestService.class);
    }
}
