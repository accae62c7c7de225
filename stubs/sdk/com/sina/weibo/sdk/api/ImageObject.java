package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the Weibo SDK's image object, which can't be had here. {@code a(Bitmap)} compresses the
 * image at once, since the caller recycles the bitmap right after.
 */
public class ImageObject {

    public byte[] imageData;

    public void a(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        imageData = out.toByteArray();
    }
}
