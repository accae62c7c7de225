package com.belrevex.scale.module.morescaledata;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * Robolectric's legacy graphics, the mode that runs on every machine, can't draw an RGB_565 bitmap onto a canvas
 * (a device can): the share image's header is decoded so. This draws a copy of it in ARGB_8888 instead.
 */
@Implements(Canvas.class)
public class ShadowRgb565Canvas extends ShadowLegacyCanvas {

    @Implementation
    @Override
    protected void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
        if (bitmap.getConfig() == Bitmap.Config.RGB_565) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        }
        super.drawBitmap(bitmap, left, top, paint);
    }
}
