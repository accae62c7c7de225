/*
 * Drives the settings page with Robolectric on top of AppScreenTest's helpers. Each test sets up
 * an account, shows the fragment from SettingFragment.getInstance(), presses rows, and checks
 * toasts, texts and started activities. The sync tests wait on the per-user last_sync_time_local
 * preference and on toasts, because a sync ends later than its click.
 */
package com.belrevex.scale.module.settingmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belrevex.scale.R;
import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.date.DateUtils;
import com.belrevex.scale.mediator.BodyInfoMediator;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.model.bodyinfo.BodyInfo;
import com.belrevex.scale.module.AppScreenTest;
import com.belrevex.scale.module.about.AboutActivity;
import com.belrevex.scale.module.help.HelpActivity;
import com.belrevex.scale.module.setting.SetNickAvatarActivity;
import com.belrevex.scale.rest.BodinfoRestImpl;

import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest extends AppScreenTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Clicks a row and returns the next started activity's class name, a slash, and the intent's
     * flags, for example "Name/0". getNextStartedActivity takes intents off a queue, so each call
     * sees the activity its own click started. If a click starts none, the intent is null and
     * getComponent throws.
     */
    private String opened(View page, int row) {
        assertTrue(page.findViewById(row).performClick());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent.getComponent().getClassName() + "/" + intent.getFlags();
    }

    private String syncText(View page) {
        return ((TextView) page.findViewById(R.id.syn_text_info)).getText().toString();
    }

    private static BodyInfo reading(int userId, long time) {
        BodyInfo reading = new BodyInfo();
        reading.setUserId(userId);
        reading.setTime(time);
        reading.setWeight(60f);
        return reading;
    }

    @Test
    public void manualSyncUploadsAndDownloadsReadingsAndShowsTheTime() throws Exception {
        int ann = register("ann@example.com", "Ann").getDefaultUserId();
        View page = show(SettingFragment.getInstance());
        // Blocks until a sync time is stored for Ann, so the readings below are added only after
        // that point.
        waitUntil(() -> SharedPrefs.getLong(ann, "last_sync_time_local", 0L) != 0L);
        BodyInfoMediator readings = (BodyInfoMediator) MediatorManager.getInstance(app).getMediator("BodyInfoMediator");
        readings.saveBodyInfo(reading(ann, 1700000000000L));
        // This reading goes straight to the server, so only a download can bring it into the local
        // store.
        new BodinfoRestImpl().uploadBodyinfo(Arrays.asList(reading(ann, 1700000500000L))); // from another phone

        assertTrue(page.findViewById(R.id.syn_man_layout).performClick());
        waitUntil(() -> ShadowToast.showedToast(app.getString(R.string.common_sync_success)));
        // No reading is left pending upload. The store then holds the local reading and the
        // downloaded one, hence 2.
        assertTrue(readings.getNewBodyInfo(ann).isEmpty());
        assertEquals(2, readings.getBodyInfo(ann).size());
        // The sync line shows the stored sync time formatted with seconds, and the spinner is gone
        // once the sync ends.
        assertEquals(DateUtils.formatDateTimeSeconds(SharedPrefs.getLong(ann, "last_sync_time_local", 0L)),
                syncText(page));
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void refusedSyncIsSaid() throws Exception {
        // The mobile account is registered with one password and then reset to another through the
        // retrieve-code flow before the page is shown. The manual sync must end in the failure
        // toast, with the line still showing the not-synced text.
        UserMediator users = users();
        users.sendRegistCode("13800000001");
        users.registByMobile("secret12");
        users.sendRetrieveCode("13800000001");
        users.retrievePassword("changed12");
        View page = show(SettingFragment.getInstance());

        assertTrue(page.findViewById(R.id.syn_man_layout).performClick());
        waitUntil(() -> ShadowToast.showedToast(app.getString(R.string.common_sync_defeat)));
        assertEquals(app.getString(R.string.common_not_sync), syncText(page));
    }

    @Test
    public void rowsOpenTheirScreensAndShowTheReminder() throws Exception {
        // Keeps the current default so the finally block restores it even when an assertion fails.
        Locale english = Locale.getDefault();
        Locale.setDefault(Locale.CHINA);
        try {
            int ann = register("ann@example.com", "Ann").getDefaultUserId();
            // GregorianCalendar months start at 0. The page must show the hour and minute
            // zero-padded after the everyday prefix.
            long callTime = new GregorianCalendar(2026, 0, 5, 7, 30).getTimeInMillis();
            SharedPrefs.put(ann, "callTime", callTime);
            View page = show(SettingFragment.getInstance());
            assertEquals(app.getString(R.string.time_everyday) + "07:30",
                    ((TextView) page.findViewById(R.id.time_call_tv)).getText().toString());
            // The flags are compared as plain integers: 2 for the account screen, 0 for help and
            // about.
            assertEquals(SetNickAvatarActivity.class.getName() + "/2", opened(page, R.id.account_info_layout));
            assertEquals(HelpActivity.class.getName() + "/0", opened(page, R.id.help_layout));
            assertEquals(AboutActivity.class.getName() + "/0", opened(page, R.id.about_layout));
        } finally {
            Locale.setDefault(english);
        }
    }

    @Test
    public void guestHasNoAccountOrSyncRow() throws Exception {
        // A guest gets an account row that takes no clicks and no manual sync row.
        users().createGuestUser();
        View page = show(SettingFragment.getInstance());
        assertFalse(page.findViewById(R.id.account_info_layout).isClickable());
        assertEquals(View.GONE, page.findViewById(R.id.syn_man_layout).getVisibility());
    }
}
