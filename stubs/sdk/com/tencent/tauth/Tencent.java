package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Collections;

/**
 * Stand-in for the QQ share SDK, which can't be had here. It keeps only the members the app calls: the
 * share request is handed to the QQ app (com.tencent.mobileqq) as an intent carrying the app's parameters,
 * and the listener hears that it was sent, or cancelled when no app takes it.
 */
public class Tencent {

    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE).putExtras(params)
                .putExtra("appId", appId);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            listener.onCancel();
            return;
        }
        listener.onComplete(new JSONObject(Collections.singletonMap("ret", 0)));
    }
}
