package com.analytics.sdk;

import android.content.Context;

/**
 * Stand-in for the analytics SDK (a second package of it), which can't be had here. It keeps only the
 * members the app calls, and sends nothing anywhere.
 */
public final class AnalyticsAgent {

    private AnalyticsAgent() {
    }

    public static void setActivityTracking(boolean enabled) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
