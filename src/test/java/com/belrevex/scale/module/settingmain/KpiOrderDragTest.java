/*
 * Checks that the KPI order list reorders only when a row is dragged by its handle. It records the
 * adapter's keys for rows 0 to 3, drags row 1 to the middle of row 3 first by its body text, which
 * must change nothing, then by its handle, after which row 1's key must sit at index 3 and rows 2
 * and 3 move up one. drag sends a down, one move and an up in list coordinates and idles the
 * looper so the list relayouts.
 */
package com.belrevex.scale.module.settingmain;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.belrevex.scale.R;
import com.belrevex.scale.module.AppScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class KpiOrderDragTest extends AppScreenTest {

    @Test
    public void onlyARowDraggedByItsHandleFromRow1ToRow3MovesThatKpi() {
        register("ann@example.com", "Ann");
        SetMainSlideActivity activity = Robolectric.buildActivity(SetMainSlideActivity.class).setup().get();
        // Lets the list lay out its rows so getChildAt returns views with real positions.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) activity.findViewById(R.id.drag_list);
        String first = activity.bodyAdapter.getKey(0);
        String moved = activity.bodyAdapter.getKey(1);
        String second = activity.bodyAdapter.getKey(2);
        String third = activity.bodyAdapter.getKey(3);

        // The midpoint of row 3, so the drop clearly lands on that row.
        int toY = (list.getChildAt(3).getTop() + list.getChildAt(3).getBottom()) / 2;
        drag(list, list.getChildAt(1).findViewById(R.id.body_item), toY);
        // A drag started on the row's body must not move it.
        assertEquals(moved, activity.bodyAdapter.getKey(1));
        drag(list, list.getChildAt(1).findViewById(R.id.drag_handle), toY);

        // Dropping row 1 onto row 3 moves rows 2 and 3 up by one and puts the dragged key at index
        // 3.
        assertEquals(first, activity.bodyAdapter.getKey(0));
        assertEquals(second, activity.bodyAdapter.getKey(1));
        assertEquals(third, activity.bodyAdapter.getKey(2));
        assertEquals(moved, activity.bodyAdapter.getKey(3));
    }

    private void drag(ListView list, View from, int toY) {
        Rect rect = new Rect();
        from.getDrawingRect(rect);
        // The view's rect is in its own coordinates; this moves it into the list's, where its
        // touch events are read.
        list.offsetDescendantRectToMyCoords(from, rect);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        // One move straight to the target is enough for the list to follow the drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, rect.centerX(), toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, rect.centerX(), toY, 0));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }
}
