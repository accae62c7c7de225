package com.analytics.agent;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, which can't be had here. It keeps only the members the app calls,
 * and sends nothing anywhere: events are dropped.
 */
public final class AnalyticsAgent {

    private AnalyticsAgent() {
    }

    public static void init(Context context) {
    }

    public static void setInterval(long millis) {
    }

    public static void setEnabled(boolean enabled) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String page) {
    }

    public static void onPageEnd(String page) {
    }
}
