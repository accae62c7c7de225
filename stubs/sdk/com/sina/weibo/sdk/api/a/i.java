package com.sina.weibo.sdk.api.a;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Weibo SDK's share API, which can't be had here. {@code a()} registers the app,
 * {@code a(k)} hands the post to the Weibo app (com.sina.weibo) as an intent carrying its text and image,
 * and {@code a(Intent, h)} reads the Weibo app's reply ({@link #EXTRA_RESULT}: 0 sent, 1 cancelled,
 * 2 failed) and passes it to the handler.
 */
public class i {

    public static final String WEIBO_PACKAGE = "com.sina.weibo";

    public static final String EXTRA_RESULT = "weibo_result";

    private final Context context;

    private final String appKey;

    private boolean registered;

    i(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    public boolean a() {
        registered = true;
        return true;
    }

    public boolean a(Intent intent, h handler) {
        if (intent == null || !intent.hasExtra(EXTRA_RESULT)) {
            return false;
        }
        e response = new e();
        response.b = intent.getIntExtra(EXTRA_RESULT, 2);
        handler.a(response);
        return true;
    }

    public boolean a(k request) {
        if (!registered) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(WEIBO_PACKAGE)
                .putExtra("appKey", appKey)
                .putExtra("transaction", request.a)
                .putExtra("text", request.b.a.g);
        if (request.b.b != null) {
            intent.putExtra("image", request.b.b.imageData);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
