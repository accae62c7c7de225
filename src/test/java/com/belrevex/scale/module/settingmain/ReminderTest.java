/*
 * Tests the daily measuring reminder across TimeCallActivity, SettingMediator's alarm scheduling,
 * the fired alarm's notification and the splash screen it opens. setUp fixes the default time zone
 * at GMT+8 and sets user 7 as current, and tearDown restores the zone, so hour and minute checks
 * don't depend on the machine. Alarms are read and fired through the Robolectric alarm manager
 * shadow, and animations of the on/off switch are run to completion by idling the main looper for
 * a second.
 */
package com.belrevex.scale.module.settingmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belrevex.scale.MainApplication;
import com.belrevex.scale.R;
import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.mediator.SettingMediator;
import com.belrevex.scale.module.AppScreenTest;
import com.belrevex.scale.module.component.SwitchButton;
import com.belrevex.scale.module.component.wheel.WheelView;
import com.belrevex.scale.module.home.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

/** The daily measuring reminder: set on TimeCallActivity, fired by AlarmReceiver, opened on SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest extends AppScreenTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86 400 000, the alarm's repeat interval.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Any user id works as long as the activity, SharedPrefs and SettingMediator all use the same
     * one.
     */
    private static final int USER = 7;
    private Application app;
    private ShadowAlarmManager alarms;
    private TimeZone zone;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // Saves the machine zone first so tearDown can put it back for other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        app = RuntimeEnvironment.getApplication();
        MainApplication.getInstance().setUserId(USER);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void savedTimeSchedulesADailyAlarmAndSwitchingOffCancelsIt() {
        TimeCallActivity activity = Robolectric.buildActivity(TimeCallActivity.class).setup().get();
        SwitchButton callSwitch = activity.findViewById(R.id.switch_call);
        // The reminder switch starts on, so the time row can be tapped.
        assertTrue(callSwitch.isChecked());

        activity.findViewById(R.id.time_call_layout).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.setTime).getVisibility());
        ((WheelView) activity.findViewById(R.id.wheel_hour)).setCurrentItem(7);
        ((WheelView) activity.findViewById(R.id.wheel_minute)).setCurrentItem(30);
        activity.onClickSave(null);

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(DAY, alarm.interval);
        // The first trigger is the next 07:30, between now and one day ahead.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis()
                && alarm.triggerAtTime <= System.currentTimeMillis() + DAY);
        Calendar fires = Calendar.getInstance();
        fires.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(7, fires.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, fires.get(Calendar.MINUTE));
        assertEquals(app.getString(R.string.time_everyday) + "07:30",
                ((TextView) activity.findViewById(R.id.time_call_tv)).getText().toString());

        callSwitch.performToggle();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Switching off also clears the stored setting, not only the alarm.
        assertTrue(!new SettingMediator().isTimeCall(USER));
        assertTrue(!activity.findViewById(R.id.time_call_layout).isClickable());
        // Lets the switch's animation end; toggling again while it runs would not be a fresh tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        callSwitch.performToggle();
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void aSwitchSetBackAfterATapIsDrawnInItsNewState() {
        // The switch starts on, so the first rect is the slider part drawn for on.
        SwitchButton callSwitch = Robolectric.buildActivity(TimeCallActivity.class).setup().get().findViewById(R.id.switch_call);
        Rect on = drawn(callSwitch);
        callSwitch.performToggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Setting the state back after the toggle's animation must redraw the on position.
        callSwitch.setChecked(true);
        assertEquals(on, drawn(callSwitch));
    }

    /** The part of the slider's bitmap the switch draws. */
    private static Rect drawn(SwitchButton view) {
        // Records the source rect of the slider bitmap the switch draws; the override skips real
        // drawing, and the last such call wins.
        final Rect source = new Rect();
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
                source.set(src);
            }
        });
        return source;
    }

    @Test
    public void timePastTodayFirstFiresTomorrow() {
        long past = System.currentTimeMillis() - 60 * 60 * 1000L;

        new SettingMediator().scheduleAlarm(USER, past);

        // A time already past today first fires the same time tomorrow, exactly one day later.
        assertEquals(past + DAY, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void firedAlarmNotifiesAndItsTapOpensSplashWithTheMeasureTip() throws Exception {
        // One minute ahead, stored as the callTime preference the scheduler is then given.
        SharedPrefs.put(USER, "callTime", System.currentTimeMillis() + 60000);
        new SettingMediator().scheduleAlarm(USER, SharedPrefs.getLong(USER, "callTime", -1));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();

        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The reminder's notification uses the app-name string id as its notification id.
        Notification notification = shadowOf(notifications).getNotification(R.string.app_name);
        assertNotNull(notification);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tap).setup().get();
        // The splash shows its measure tip after a delay; 900 ms of looper time reaches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(app.getString(R.string.time_to_measure), ShadowToast.getTextOfLatestToast());
        // The splash's update check ends here, not in the next test.
        waitUntil(splash::isFinishing);
    }
}
