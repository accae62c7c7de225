/*
 * Drives the home screen's measuring flow from start to end under Robolectric. setUp sends every
 * AsyncTask into a local queue, pauses the choreographer, declares BLE support with the adapter
 * on, and registers a user with a measure profile. Each test builds the activity with open(), taps
 * the round button and lets a SimulatedScale advertise. It then calls runUntil, which runs the
 * queued tasks, moves the main looper on and sleeps in real time until a condition holds. Results
 * are read from BodyInfoMediator for the user id saved in setUp, and from the home list rows, the
 * tip text, toasts and the light's drawable. tearDown clears the static special-mode flag and
 * calls freshInstall.
 */
package com.belrevex.scale.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.belrevex.bluetoothlegatt.BleCommandBuilder;
import com.belrevex.scale.R;
import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.module.AppScreenTest;
import com.belrevex.scale.mediator.BodyInfoMediator;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.model.bodyinfo.AnalysisBodyResult;
import com.belrevex.scale.model.bodyinfo.BodyInfo;
import com.belrevex.scale.module.settingmain.SettingFragment;

import device.SimulatedScale;

import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Queue;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Measuring from the home screen's round button on the scale stand-in in stubs/scale, with a
 * 30-year-old man of 175 cm logged in on the backend stand-in in stubs/server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class MeasureTest extends AppScreenTest {
    /**
     * AsyncTask work lands here instead of running. Only runUntil drains it, in first-in order, so
     * a test decides when background loads and saves happen.
     */
    private final Queue<Runnable> background = new ArrayDeque<Runnable>();
    private final Context app = RuntimeEnvironment.getApplication();
    private BluetoothAdapter adapter;
    private BodyInfoMediator readings;
    /**
     * Read after updateMeasureData, so every reading lookup targets the user who owns the profile
     * the scale receives.
     */
    private int userId;
    /**
     * Set by open(); null until a test calls it.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MainFragment home;

    @Before
    public void setUp() throws Exception {
        // Every AsyncTask's work becomes a Runnable in the queue. Without a runUntil to drain it,
        // no load or save would ever finish.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        // A static counter, reset so counts from an earlier test don't carry over.
        BleCommandBuilder.invalidCount = 0;
        // The scanning light spins for minutes: its frames come only as the test's clock moves.
        ShadowChoreographer.setPaused(true);
        // BLE support and an enabled adapter are declared before any screen opens. The
        // Bluetooth-off test switches the adapter off again itself.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);

        // The returned mediator is the one getCurrentUser is read from below.
        UserMediator users = register("ann@example.com", null);
        // Now minus 30 years and one month gives a whole-year age of 30 on any run date. Without
        // the extra month, a run just before the anniversary would compute 29.
        Calendar birthday = Calendar.getInstance();
        birthday.add(Calendar.YEAR, -30);
        birthday.add(Calendar.MONTH, -1);
        users.updateMeasureData(1, birthday.getTimeInMillis(), 70, 175, "", true);
        userId = users.getCurrentUser().getUserId();
        readings = (BodyInfoMediator) MediatorManager.getInstance(app).getMediator("BodyInfoMediator");
    }

    /** The app keeps its pages in statics; the next test starts without them. */
    @After
    public void tearDown() throws Exception {
        // A static outlives the test instance. The bound-scale test sets it to true.
        SettingFragment.specialModeEnabled = false;
        freshInstall();
    }

    /**
     * The activity's setup() creates the home fragment, which is then read back through its static
     * getInstance. The wait drains the loads queued at startup.
     */
    private void open() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        home = (MainFragment) MainFragment.getInstance();
        runUntil(background::isEmpty);
    }

    /** Runs the app's queued work, its background tasks and its writer threads until done holds. */
    private void runUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds. Each one runs the queued tasks, moves the looper 100 ms and sleeps 20
        // ms of real time for writer threads, so one wait spans at most 400 × 100 ms = 40 s of
        // looper time.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            // A task may queue further tasks; this loop keeps polling until those are done too.
            while (!background.isEmpty()) {
                background.poll().run();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Fails the test if the condition still doesn't hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    /**
     * The scale advertises only once the app has a scan callback registered.
     */
    private void tapAndStepOn(SimulatedScale scale) throws InterruptedException {
        activity.findViewById(R.id.main_img_btn).performClick();
        runUntil(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        scale.advertise();
        runUntil(() -> readings.getLastBodyInfo(userId) != null);
    }

    /**
     * The resource id the home animation's drawable was inflated from, compared against R.drawable
     * ids.
     */
    private int light() {
        return shadowOf(home.animImage.getDrawable()).getCreatedFromResId();
    }

    /** The value the home list shows for one KPI. */
    private String shown(String type) {
        ListView list = home.listView;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows whose tag is not an ItemViewHolder are skipped.
            if (row.getTag() instanceof ItemViewHolder && type.equals(
                    ((AnalysisBodyResult) list.getItemAtPosition(list.getPositionForView(row))).getType())) {
                return ((ItemViewHolder) row.getTag()).valueView.getText().toString();
            }
        }
        return null;
    }

    @Test
    public void aReadingIsStoredForTheUserAndShownWithItsKpis() throws InterruptedException {
        SimulatedScale scale = new SimulatedScale(app, "VScale");
        scale.stepOn(70f, 18.5f, 55f, 52f, 3f, 7, 1600, 500, 0);
        open();
        // A user change (a login, a saved profile) reloads the home screen, where there is no reading yet.
        app.sendBroadcast(new Intent("com.belrevex.ACTION_DEFAULTUSER_CHANGED"));

        activity.findViewById(R.id.main_img_btn).performClick();
        // The light spins while it scans.
        runUntil(() -> light() == R.drawable.main_btn_light);
        assertEquals(activity.getString(R.string.conn_scanning), home.clickTipText.getText().toString());
        scale.advertise();
        runUntil(() -> readings.getLastBodyInfo(userId) != null);
        // 70 kg over 1.75 m squared is 22.86, which the list shows rounded to one decimal as 22.9.
        runUntil(() -> "22.9".equals(shown("bmi")));
        // The sync started after the save uploaded it.
        runUntil(() -> readings.getNewBodyInfo(userId).isEmpty());

        BodyInfo stored = readings.getLastBodyInfo(userId);
        assertEquals(70.0f, stored.getWeight(), 0.001f);
        assertEquals(18.5f, stored.getFatContent(), 0.001f);
        assertEquals(1600, stored.getCalorie());
        assertEquals("VScale", stored.getDeviceName());
        assertEquals(SimulatedScale.ADDRESS, stored.getDeviceIdentifier());
        // The scale got the user's sex, age and height, in kg.
        assertEquals("FE 01 1E AF 00 B0", BleCommandBuilder.toHexString(scale.lastCommand));
        assertEquals("70.0", shown("weight"));
        // After the reading, the tip text and the light return to their idle state.
        assertEquals(activity.getString(R.string.main_click_tip), home.clickTipText.getText().toString());
        assertEquals(R.drawable.main_btn_fade, light());
    }

    @Test
    public void aFrameWithoutImpedanceMeasuresAgain() throws InterruptedException {
        SimulatedScale scale = new SimulatedScale(app, "VScale");
        scale.stepOn(70f, 18.5f, 55f, 52f, 3f, 7, 1600, 500, 1);
        open();

        tapAndStepOn(scale);

        // Here the weight is still stored and no toast appears, which differs from the incomplete
        // reading in the next test.
        assertEquals(70.0f, readings.getLastBodyInfo(userId).getWeight(), 0.001f);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScaleSeenTwiceLeavesNoLinkOpen() throws InterruptedException {
        SimulatedScale scale = new SimulatedScale(app, "VScale");
        scale.stepOn(70f, 18.5f, 55f, 52f, 3f, 7, 1600, 500, 0);
        open();
        activity.findViewById(R.id.main_img_btn).performClick();
        runUntil(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        // The scan reports it twice before the app gets to connect.
        scale.advertise();
        scale.advertise();
        runUntil(() -> readings.getLastBodyInfo(userId) != null);
        // Every GATT object opened to the scale's address must be closed after the reading, even
        // though the advertisement came twice.
        for (BluetoothGatt gatt : shadowOf(adapter.getRemoteDevice(SimulatedScale.ADDRESS)).getBluetoothGatts()) {
            assertTrue(shadowOf(gatt).isClosed());
        }
    }

    @Test
    public void anIncompleteReadingIsStoredWithTheInvalidDataToast() throws InterruptedException {
        SimulatedScale scale = new SimulatedScale(app, "Electronic Scale");
        // No fat, water or muscle measured; the scale first answers "not ready" once.
        scale.stepOn(70f, 0f, 0f, 0f, 3f, 7, 1600, 500, 1);
        open();

        tapAndStepOn(scale);

        // The invalid-data toast appears, yet the reading is still saved under the advertised
        // name.
        assertEquals(activity.getString(R.string.bluetooth_data_invalid), ShadowToast.getTextOfLatestToast());
        assertEquals("Electronic Scale", readings.getLastBodyInfo(userId).getDeviceName());
    }

    @Test
    public void aScaleThatNeverAnswersEndsInTheTimeoutText() throws InterruptedException {
        // No scale is created or advertising, so the scan finds nothing. runUntil's looper time
        // lets the connect timeout fire.
        open();

        activity.findViewById(R.id.main_img_btn).performClick();
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.conn_connect_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.main_click_tip), home.clickTipText.getText().toString());
        // A failed connect stores nothing.
        assertNull(readings.getLastBodyInfo(userId));
    }

    @Test
    public void aLinkReportedBeforeTheFirstMeasureIsRecorded() throws InterruptedException {
        open();
        // The home page's connector has no handler until its first scan.
        app.sendBroadcast(new Intent("com.belrevex.bluetooth.ACTION_GATT_CONNECTED"));
        shadowOf(Looper.getMainLooper()).idle();
        // The connector reports connected from the broadcast alone, without any scan.
        assertTrue(home.bleConnector.isConnected());
        assertTrue(adapter.isEnabled());
        app.sendBroadcast(new Intent("com.belrevex.bluetooth.ACTION_GATT_SERVICES_DISCOVERED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.bleConnector.isServicesDiscovered());
    }

    @Test
    public void theBoundScaleStillTimesOutWhileAnotherOneIsNear() throws Exception {
        // Special mode with a bound address means the VScale advertising below is not the bound
        // scale, so the scan ends in the timeout toast.
        SettingFragment.specialModeEnabled = true;
        SharedPrefs.put("bound_scale_address", "C8:FD:19:00:00:02");
        open();
        activity.findViewById(R.id.main_img_btn).performClick();
        runUntil(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        new SimulatedScale(app, "VScale").advertise();
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.conn_connect_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bluetoothOffIsSwitchedOnAndMeasuringCarriesOn() throws InterruptedException {
        SimulatedScale scale = new SimulatedScale(app, "VScale");
        scale.stepOn(70f, 18.5f, 55f, 52f, 3f, 7, 1600, 500, 0);
        // The adapter is off before the screen opens.
        shadowOf(adapter).setEnabled(false);
        open();
        // The home screen switched it on as it opened.
        assertTrue(adapter.isEnabled());

        // Off again, and it does not come up: the app says so.
        shadowOf(adapter).setEnabled(false);
        activity.findViewById(R.id.main_img_btn).performClick();
        // The tap switches the adapter on and shows the opening tip. The test then turns it off,
        // so the app ends with the need-to-open toast.
        runUntil(adapter::isEnabled);
        assertEquals(activity.getString(R.string.conn_open_bluetooth), home.clickTipText.getText().toString());
        shadowOf(adapter).setEnabled(false);
        runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.conn_need_open_bluetooth), ShadowToast.getTextOfLatestToast());

        // This time it comes up, and the measurement goes on.
        activity.findViewById(R.id.main_img_btn).performClick();
        runUntil(adapter::isEnabled);
        // This STATE_ON broadcast lets the app carry on into the scan waited for next.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        runUntil(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());
        scale.advertise();
        runUntil(() -> readings.getLastBodyInfo(userId) != null);
        assertEquals(userId, readings.getLastBodyInfo(userId).getUserId());
        // Leaving switches off the Bluetooth the app switched on.
        controller.destroy();
        assertFalse(adapter.isEnabled());
    }
}
