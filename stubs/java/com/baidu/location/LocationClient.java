/*
 * Stand-in for Baidu's LocationClient (device location can't be had here): start() gives every
 * registered BDLocationListener one fix, on the main thread, whose city is the system property
 * stub.location.city; unset, the fix has no city, as a failed one.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();

    private final Runnable mFix = new Runnable() {
        @Override
        public void run() {
            BDLocation location = new BDLocation(System.getProperty("stub.location.city"));
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /**
     * Options are ignored here, while Baidu's client applies them to the fixes it makes.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        mHandler.post(mFix);
    }

    public void stop() {
        mHandler.removeCallbacks(mFix);
    }
}
