/*
 * Checks that the horizontal date strip lays out one child per adapter date, marks the last date's
 * label as selected, and reports the position of the tapped child to its item click listener.
 */
package com.belrevex.scale.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.module.morescaledata.CalendarAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HorizontalListviewTest {

    @Test
    public void dateStripFollowsTheAdapterAndReportsTheTappedDate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HorizontalListview strip = new HorizontalListview(activity, null);
        FrameLayout root = new FrameLayout(activity);
        // A fixed 400 by 48 size gives the strip room to lay out all four children.
        root.addView(strip, new FrameLayout.LayoutParams(400, 48));
        activity.setContentView(root);
        CalendarAdapter adapter = new CalendarAdapter(activity);
        strip.setAdapter(adapter);
        final List<Integer> clicked = new ArrayList<Integer>();
        strip.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked.add(position);
            }
        });
        // One day is 86,400,000 ms, so the four dates fall 0 to 3 days after the epoch.
        long day = 24L * 3600 * 1000;
        adapter.setDates(Arrays.asList(new Date(0), new Date(day), new Date(2 * day), new Date(3 * day)));
        // Idling the main looper lets the change notice and the layout run before the children are
        // counted.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, strip.getChildCount());
        assertEquals("01/04", ((TextView) strip.getChildAt(3).findViewById(R.id.record_date)).getText().toString());
        // Only the last date's label is checked for the selected state.
        assertTrue(strip.getChildAt(3).findViewById(R.id.record_date).isSelected());

        View third = strip.getChildAt(2);
        // A tap at the centre of the third child, at y 20 inside the 48-pixel height, must report
        // position 2.
        float x = (third.getLeft() + third.getRight()) / 2f;
        long now = SystemClock.uptimeMillis();
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 20, 0));
        strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 20, 0));
        assertEquals("[2]", clicked.toString());
    }
}
