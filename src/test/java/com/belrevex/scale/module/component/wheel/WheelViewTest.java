/*
 * Tests WheelView selection over NumericWheelAdapter ranges. When a shorter adapter replaces a
 * longer one, the current index is pulled into range. Out-of-range indexes are dropped unless the
 * wheel is cyclic, in which case they wrap. A vertical drag of two item heights moves the
 * selection by two items. Each wheel built by wheel reports its changes as "old>new" strings into
 * the shared changes list, so each test compares the exact sequence of change events.
 */
package com.belrevex.scale.module.component.wheel;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.belrevex.scale.module.component.wheel.adapter.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new test instance for each test method, so this list starts empty in every
     * test.
     */
    private final List<String> changes = new ArrayList<String>();

    private WheelView wheel(int min, int max) {
        WheelView wheel = new WheelView(context, null);
        wheel.setViewAdapter(new NumericWheelAdapter(context, min, max));
        wheel.addChangingListener(new WheelChangeListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        });
        return wheel;
    }

    @Test
    public void daySelectedIn31DayMonthStaysValidIn28DayMonth() {
        WheelView dayWheel = wheel(1, 31);
        // Index 30 is day 31; the 1 to 28 adapter has 28 items with a last index of 27, so the
        // selection drops to 27 and a second change, 30>27, is reported.
        dayWheel.selectItem(30, false);
        dayWheel.setViewAdapter(new NumericWheelAdapter(context, 1, 28));
        assertEquals(27, dayWheel.getCurrentItem());
        assertEquals("[0>30, 30>27]", changes.toString());
    }

    @Test
    public void outOfRangeIndexIsIgnoredUnlessCyclic() {
        WheelView weightWheel = wheel(30, 150);
        // The 30 to 150 range has 121 items, so -20 and 500 are out of range and ignored: the item
        // stays 0 and no change is recorded.
        weightWheel.setCurrentItem(-20);
        weightWheel.setCurrentItem(500);
        assertEquals(0, weightWheel.getCurrentItem());
        weightWheel.setCyclic(true);
        // Once cyclic, -1 wraps to the last index, 121 - 1 = 120, the value 150.
        weightWheel.setCurrentItem(-1);
        assertEquals(120, weightWheel.getCurrentItem());
        assertEquals("[0>120]", changes.toString());
    }

    @Test
    public void draggingUpByTwoItemsSelectsTheSecondNextItem() {
        WheelView hourWheel = wheel(0, 23);
        hourWheel.setCurrentItem(5);
        // A parent and a 200 by 500 layout give the wheel children with a real height to drag by.
        new FrameLayout(context).addView(hourWheel);
        hourWheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        hourWheel.layout(0, 0, 200, 500);
        // The first child's height is taken as the height of one item.
        int itemHeight = hourWheel.getChildAt(0).getHeight();
        touch(hourWheel, MotionEvent.ACTION_DOWN, 300);
        // The finger moves up one item height at a time, and each full item passed reports a
        // change, giving 5>6 and then 6>7.
        touch(hourWheel, MotionEvent.ACTION_MOVE, 300 - itemHeight);
        touch(hourWheel, MotionEvent.ACTION_MOVE, 300 - 2 * itemHeight);
        touch(hourWheel, MotionEvent.ACTION_UP, 300 - 2 * itemHeight);
        assertEquals(7, hourWheel.getCurrentItem());
        assertEquals("[0>5, 5>6, 6>7]", changes.toString());
    }

    private void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Every event shares one timestamp and x 100, so only y differs between them.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, y, 0));
    }
}
