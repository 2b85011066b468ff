/*
 * Stand-in for Vitamio's library initialiser: there are no native player libraries to unpack here,
 * so initialisation always succeeds.
 */
package io.vov.vitamio;

import android.content.Context;

public final class Vitamio {

    private Vitamio() {
    }

    public static boolean initialize(Context context, int rawId) {
        return true;
    }
}
