/*
 * Checks that the list's time text is laid out as its first child, above the header and the
 * adapter rows.
 */
package com.belrevex.scale.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SpringListViewTest {

    @Test
    public void measureTimeShowsAboveTheResults() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpringListView list = new SpringListView(activity, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(400, 800));
        activity.setContentView(root);
        // An empty header is added before the adapter, so the time text must stay above a real
        // header.
        list.addHeaderView(new FrameLayout(activity));
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"weight", "fat"}));
        list.timeText.setText("Measured 2026-12-16 10:00");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Four children fit the time text, the header and the two rows; the idle call above lets
        // layout run first.
        assertSame(list.timeText, list.getChildAt(0));
        assertEquals(4, list.getChildCount());
    }
}
