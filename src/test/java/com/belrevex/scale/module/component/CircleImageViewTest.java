/*
 * Lays out a CircleImageView at 120 by 80 with a bitmap of the same size, then records the bounds
 * of the path it clips the canvas to while drawing. The largest circle that fits 120 by 80 has a
 * diameter of 80 and is centred at x 60, so its bounds run from 20 to 100 across and from 0 to 80
 * down.
 */
package com.belrevex.scale.module.component;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircleImageViewTest {

    @Test
    public void avatarIsDrawnInsideTheLargestCircleOfItsBox() {
        CircleImageView view = new CircleImageView(RuntimeEnvironment.getApplication(), null);
        view.setImageBitmap(Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 120, 80);
        final RectF clip = new RectF();
        // The anonymous Canvas stores the clip path's exact bounds in clip before clipping as
        // usual.
        view.draw(new Canvas(Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean clipPath(Path path) {
                path.computeBounds(clip, true);
                return super.clipPath(path);
            }
        });
        assertEquals(new RectF(20, 0, 100, 80), clip);
    }
}
