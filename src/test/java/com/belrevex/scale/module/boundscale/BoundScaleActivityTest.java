/*
 * Drives BoundScaleActivity on a device reported to have Bluetooth LE switched on. A
 * SimulatedScale advertising as "Electronic Scale" must appear as the only list row, showing its
 * name and address. A downward drag on the list must replace the running LE scan callback with a
 * new one. Picking the row and pressing the bind button must save the scale's address under
 * "bound_scale_address" and finish the activity. The test does not extend AppScreenTest, so no
 * server runs and no singletons are reset here.
 */
package com.belrevex.scale.module.boundscale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.core.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import device.SimulatedScale;

@RunWith(RobolectricTestRunner.class)
public class BoundScaleActivityTest {

    @Test
    public void listsTheScaleFoundRescansOnPullAndBindsThePickedOne() {
        // The LE feature flag and the enabled adapter are set before the activity is built, so its
        // setup sees them.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        SimulatedScale scale = new SimulatedScale(RuntimeEnvironment.getApplication(), "Electronic Scale");
        BoundScaleActivity activity = Robolectric.buildActivity(BoundScaleActivity.class).setup().get();

        // The main looper is idled after advertising so that anything the scan posted has run
        // before the list is read.
        scale.advertise();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.bound_scale_list);
        assertEquals(1, list.getCount());
        // getView with a null convertView inflates a fresh row whose texts can be read.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Electronic Scale", ((TextView) row.findViewById(R.id.scale_name)).getText().toString());
        assertEquals(SimulatedScale.ADDRESS, ((TextView) row.findViewById(R.id.scale_address)).getText().toString());

        // This is the callback of the scan running before the drag; a different object afterwards
        // means the scan was restarted.
        BluetoothAdapter.LeScanCallback firstScan = shadowOf(adapter).getSingleLeScanCallback();
        assertNotNull(firstScan);
        long now = SystemClock.uptimeMillis();
        // A down at y 10, a move to y 400 and an up at y 400 make a 390-pixel downward drag, the
        // pull that rescans.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, 400, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 400, 0));
        assertNotSame(firstScan, shadowOf(adapter).getSingleLeScanCallback());

        // The item click selects row 0, and the bind button then stores that row's address.
        list.performItemClick(row, 0, 0);
        activity.findViewById(R.id.bound_scale).performClick();
        assertEquals(SimulatedScale.ADDRESS, SharedPrefs.getString("bound_scale_address", ""));
        // isFinishing confirms that the activity finished itself after binding.
        assertTrue(activity.isFinishing());
    }
}
