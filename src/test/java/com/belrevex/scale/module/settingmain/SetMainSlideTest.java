/*
 * Tests SetMainSlideActivity: the order and visibility of KPIs shown at home, and the target
 * weight. Drags go through the window's decor view as real touches, and the activity is destroyed
 * before the stored order is read back through the mediator looked up by name. The target weight
 * test sets the weight wheels, then checks the label, the locally stored value and, once the
 * progress dialog closes, the value on the server.
 */
package com.belrevex.scale.module.settingmain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.OrderBodyInfoMediator;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.model.order.OrderBodyInfo;
import com.belrevex.scale.module.AppScreenTest;
import com.belrevex.scale.module.component.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** SetMainSlideActivity: the KPIs the home screen shows and their order, and the target weight. */
@RunWith(RobolectricTestRunner.class)
public class SetMainSlideTest extends AppScreenTest {

    @Test
    public void weightDraggedBelowTheTitleRowIsNoLongerShownAtHome() throws Exception {
        UserMediator users = register("order@example.com", "Ann");
        ActivityController<SetMainSlideActivity> controller = Robolectric.buildActivity(SetMainSlideActivity.class)
                .setup();
        SetMainSlideActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.drag_list);
        // Weight starts in row 0, among the KPIs shown at home.
        assertEquals(activity.getString(R.string.kpis_weight),
                ((TextView) list.getChildAt(0).findViewById(R.id.body_item)).getText().toString());

        // Row 8 lies below the title row that separates shown KPIs from hidden ones.
        dragHandle(activity, list, 0, 8);
        // Destroying the activity is what stores the new order, so the mediator is read only
        // afterwards.
        controller.pause().stop().destroy();

        OrderBodyInfoMediator order = (OrderBodyInfoMediator) MediatorManager.getInstance(activity)
                .getMediator("OrderBIMediator");
        List<String> shown = new ArrayList<String>();
        for (OrderBodyInfo info : order.getHomeShowBodyInfo(users.getCurrentUser().getUserId())) {
            shown.add(info.getBodyItem());
        }
        // Weight no longer appears, and the other shown KPIs keep their order.
        assertEquals("[WATER, VISCERALFAT, MUSCLE, FAT, BONE, CALORIE, BMI]", shown.toString());
    }

    @Test
    public void targetWeightFromTheWheelsIsKeptAndSentToTheServer() throws Exception {
        UserMediator users = register("target@example.com", "Ben");
        SetMainSlideActivity activity = Robolectric.buildActivity(SetMainSlideActivity.class).setup().get();

        click(activity, R.id.weight_layout);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setWeight).getVisibility());
        ((WheelView) activity.findViewById(R.id.ZWeight)).setCurrentItem(35);
        ((WheelView) activity.findViewById(R.id.ZFloat)).setCurrentItem(4);
        click(activity, R.id.submit_weight);

        assertEquals("65.4 kg", ((TextView) activity.findViewById(R.id.weight)).getText().toString());
        // Kept locally as soon as the wheel is submitted.
        assertEquals(65.4f, users.loadDesiredWeight().getDesiredWeight(), 0.001f);
        // The progress dialog closes when the upload ends, so the server copy is read only after
        // that.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(65.4f, users.downloadUserScaleInfo().getDesiredWeight(), 0.001f);
    }

    @Test
    public void weightPickerOpensWithNoCurrentUser() throws Exception {
        // No account is registered, so the picker must open without a current user.
        SetMainSlideActivity activity = Robolectric.buildActivity(SetMainSlideActivity.class).setup().get();
        click(activity, R.id.weight_layout);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setWeight).getVisibility());
    }

    /** Drags row "from" by its handle onto row "to", as a finger does. */
    private static void dragHandle(SetMainSlideActivity activity, ListView list, int from, int to) {
        // Events go through the decor view so the list and its parents see them as a finger's
        // touches.
        View root = activity.getWindow().getDecorView();
        int[] handle = new int[2];
        list.getChildAt(from).findViewById(R.id.drag_handle).getLocationInWindow(handle);
        int[] target = new int[2];
        list.getChildAt(to).getLocationInWindow(target);
        // Five pixels inside the handle's top left, so the touch lands on the handle.
        float x = handle[0] + 5;
        int fromY = handle[1] + 5;
        // Aims at the vertical middle of the target row in window coordinates.
        int toY = target[1] + list.getChildAt(to).getHeight() / 2;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, fromY, 0));
        // Moves in 10 px steps so the list follows the drag row by row; the last move may stop up
        // to 9 px short of toY, which the up event then reaches.
        for (int y = fromY; y <= toY; y += 10) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
