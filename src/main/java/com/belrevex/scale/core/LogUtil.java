/*
 * Thin wrappers over android.util.Log that emit debug, verbose, info and error messages only while
 * the shared enabled flag is true.
 */
package com.belrevex.scale.core;

import android.util.Log;

public class LogUtil {

    /**
     * Public, mutable switch read on every call; false by default, so nothing is logged until some
     * code sets it.
     */
    public static boolean enabled = false;

    public static void debug(final String tag, final String message) {
        if(enabled){
            Log.d(tag, message);
        }
    }

    public static void verbose(final String tag, final String message) {
        if (enabled) {
            Log.v(tag, message);
        }
    }

    public static void info(final String tag, final String message) {
        if (enabled) {
            Log.i(tag, message);
        }
    }

    public static void error(final String tag, final String message) {
        if (enabled) {
            Log.e(tag, message);
        }
    }
}
