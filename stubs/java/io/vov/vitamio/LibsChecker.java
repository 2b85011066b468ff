/*
 * Stand-in for Vitamio's LibsChecker: the stand-in player needs no native libraries, so the check
 * always passes.
 */
package io.vov.vitamio;

import android.app.Activity;

public final class LibsChecker {

    private LibsChecker() {
    }

    public static boolean checkVitamioLibs(Activity activity) {
        return true;
    }
}
