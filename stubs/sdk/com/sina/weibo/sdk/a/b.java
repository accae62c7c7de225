package com.sina.weibo.sdk.a;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK's authorisation details, which can't be had here: app key, redirect URL and
 * scope.
 */
public class b {

    public final String appKey;

    public final String redirectUrl;

    public final String scope;

    public b(Context context, String appKey, String redirectUrl, String scope) {
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
