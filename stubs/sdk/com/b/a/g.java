package com.b.a;

import android.content.Context;

import java.util.Map;

/**
 * Stand-in for the analytics SDK under its obfuscated name, which can't be had here. Only the members the
 * app calls: activity resume {@code b(Context)} and pause {@code a(Context)}, page start {@code a(String)}
 * and end {@code b(String)}, automatic tracking {@code a(boolean)} and a valued event. Nothing is sent.
 */
public final class g {

    private g() {
    }

    public static void a(boolean trackActivities) {
    }

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void a(String page) {
    }

    public static void b(String page) {
    }

    public static void a(Context context, String event, Map<String, String> attributes, int value) {
    }
}
