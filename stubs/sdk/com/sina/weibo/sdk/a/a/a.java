package com.sina.weibo.sdk.a.a;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.a.b;
import com.sina.weibo.sdk.a.d;
import com.sina.weibo.sdk.b.c;

/**
 * Stand-in for the Weibo SDK's single sign-on handler, which can't be had here. {@code a(d)} asks the Weibo
 * app (com.sina.weibo) to authorise through startActivityForResult; {@code a(int, int, Intent)} passes its
 * result on: the extras when it is OK, a cancel otherwise.
 */
public class a {

    public static final int REQUEST_CODE = 32973;

    private final Activity activity;

    private final b authInfo;

    private d listener;

    public a(Activity activity, b authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void a(d listener) {
        this.listener = listener;
        Intent intent = new Intent().setPackage("com.sina.weibo")
                .putExtra("appKey", authInfo.appKey)
                .putExtra("redirectUri", authInfo.redirectUrl)
                .putExtra("scope", authInfo.scope);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            listener.a(new c(e.getMessage()));
        }
    }

    public void a(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            listener.a(data.getExtras());
        } else {
            listener.a();
        }
    }
}
