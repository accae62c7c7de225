package com.sina.weibo.sdk.api.a;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK's share API factory, which can't be had here.
 */
public class q {

    public static i a(Context context, String appKey) {
        return new i(context, appKey);
    }
}
