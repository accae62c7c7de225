/*
 * Pulls a refresh-enabled list down with synthetic touch events and counts listener calls in the
 * calls field. JUnit makes a new test instance, and so a new list, for each test method.
 */
package com.belrevex.scale.ui.stretchablelistview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StretchableListViewTest {

    private final List<String> calls = new ArrayList<String>();

    @Test
    public void aLongPullRefreshesOnceAndTheListSpringsBack() {
        // A 200-pixel pull refreshes once and leaves the list unscrolled. A 30-pixel pull adds
        // nothing, and a 150-pixel pull refreshes again. A "more" call would also land in calls,
        // so the counts show that load-more stays off.
        StretchableListView list = scaleList();
        pull(list, 200);
        assertEquals(1, calls.size());
        assertEquals(0, list.getScrollY());
        pull(list, 30);
        assertEquals(1, calls.size());
        pull(list, 150);
        assertEquals(2, calls.size());
    }

    private StretchableListView scaleList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StretchableListView list = new StretchableListView(activity, null);
        FrameLayout root = new FrameLayout(activity);
        root.addView(list, new FrameLayout.LayoutParams(400, 800));
        activity.setContentView(root);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"VScale 00:11", "Electronic Scale 00:22"}));
        // Loading more is off and refresh is on, so only onRefresh should add to calls.
        list.setPullLoadEnable(false);
        list.setPullRefreshEnable(true);
        list.setXListViewListener(new StretchListener() {
            public void onRefresh(View view) {
                calls.add("refresh");
            }

            public void more(View view) {
                calls.add("more");
            }

            public void toDown(View view) {
            }

            public void toUp(View view) {
            }
        });
        // Idling lets the list lay out its rows before any pull.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Presses at y 10, moves in 10-pixel steps up to 10 + distance, then lifts there. A 30-pixel
     * pull sends moves at 10, 20, 30 and 40.
     */
    private void pull(View list, int distance) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 10; y <= 10 + distance; y += 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 10 + distance, 0));
    }
}
