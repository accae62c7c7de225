package com.belrevex.scale.ui.pressdrag;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrevex.scale.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragSortListViewTest {

    private static final int ROW = 60;

    @Test
    public void rowDraggedByItsHandleFromRow1ToRow3IsDroppedOnce() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DragSortListView list = new DragSortListView(activity, null);
        ScrollView scrollView = new ScrollView(activity);
        LinearLayout page = new LinearLayout(activity);
        page.addView(list, new LinearLayout.LayoutParams(300, 5 * ROW));
        scrollView.addView(page);
        activity.setContentView(scrollView);
        list.setDividerHeight(0);
        list.setAdapter(new ArrayAdapter<String>(activity, 0,
                new String[] {"weight", "fat", "water", "bone", "muscle"}) {
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = new LinearLayout(activity);
                TextView name = new TextView(activity);
                name.setText(getItem(position));
                row.addView(name, new LinearLayout.LayoutParams(200, ROW));
                View handle = new View(activity);
                handle.setId(R.id.drag_handle);
                row.addView(handle, new LinearLayout.LayoutParams(100, ROW));
                return row;
            }
        });
        // As SetMainSlideActivity.createDragController sets it up.
        DragSortController controller = new DragSortController(list);
        controller.c(R.id.drag_handle);
        controller.b(false);
        controller.a(true);
        controller.a(0);
        controller.b(1);
        list.setFloatViewManager(controller);
        list.setOnTouchListener(controller);
        list.setDragEnabled(true);
        final List<String> drops = new ArrayList<String>();
        list.setDropListener(new DropListener() {
            public void a_(int from, int to) {
                drops.add(from + ">" + to);
            }
        });
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        drag(scrollView, 100, ROW + 30, 3 * ROW + 30);
        assertEquals("[]", drops.toString());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag(scrollView, 250, ROW + 30, 3 * ROW + 30);
        assertEquals("[1>3]", drops.toString());
        assertEquals(0f, list.getChildAt(1).getTranslationY(), 0f);
    }

    private void drag(View root, float x, int fromY, int toY) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int y = fromY; y <= toY; y += 20) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, toY, 0));
    }
}
