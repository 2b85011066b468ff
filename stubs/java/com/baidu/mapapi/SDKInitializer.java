/*
 * Stand-in for Baidu Map's SDKInitializer: there is no map engine to start here.
 */
package com.baidu.mapapi;

import android.content.Context;

public final class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
