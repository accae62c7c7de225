/*
 * Tests the update flow: the server offers version 99, the version check reports it as new, and
 * the tip dialog's download button finishes the dialog and starts UpdateService. runService starts
 * that service and polls the main looper until the service stops itself, after which the tests
 * check the downloaded file in external storage, the install intent, the progress notification
 * with id 1, and on a failed download that the file and notification are gone and nothing was
 * started.
 */
package com.belrevex.scale.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.belrevex.scale.R;
import com.belrevex.scale.mediator.VersionMediator;
import com.belrevex.scale.model.setting.AppVersion;
import com.belrevex.scale.module.AppScreenTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The update offered by the server: the tip dialog's "download now" starts UpdateService, which downloads the
 * file with a progress notification and starts the install; a failed download is reported and its file removed.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends AppScreenTest {

    /**
     * The application every shadow lookup here goes through; set before each test.
     */
    private Application app;

    /** The server offers a version newer than the app. */
    @Before
    public void offerNewerVersion() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Version 99 is above the app's own version, so the check below sees an update.
        serve(99);
    }

    @Test
    public void downloadNowFetchesTheUpdateAndStartsItsInstall() throws Exception {
        VersionMediator versionMediator = new VersionMediator();
        assertTrue(versionMediator.checkNewVersion(app));
        Intent tip = new Intent(app, UpdateTipDialogActivity.class);
        tip.putExtra("appVersion", versionMediator.getAppVersion());
        UpdateTipDialogActivity activity = Robolectric.buildActivity(UpdateTipDialogActivity.class, tip).setup().get();

        // The right button is download now; it must finish the dialog with result code 10 and
        // start the service.
        activity.findViewById(R.id.right).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(10, shadowOf(activity).getResultCode());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        // The download runs on another thread; runService waits until the service stops itself.
        Intent stopped = runService(start);

        // The file is named after the app's name string and saved in external storage.
        File apk = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + ".apk");
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        assertTrue(apk.length() > 0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The download's progress notification uses id 1 and is still present after a successful
        // download.
        assertNotNull(shadowOf(notifications).getNotification(1));
        assertEquals("android.intent.action.UPDATESERVICE", stopped.getAction());
    }

    @Test
    public void downloadWithoutALengthStillStartsTheInstall() throws Exception {
        // A chunked answer has no Content-Length, so the service cannot know the total size in
        // advance.
        server.chunked = true;
        runService(new Intent(app, UpdateService.class).putExtra("fileName", "chunked")
                .putExtra("fileURL", "http://api.scale.example/download/scale-99.apk"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "chunked.apk").length() > 0);
        assertNotNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void failedDownloadIsReportedAndItsFileRemoved() throws Exception {
        AppVersion missing = new AppVersion();
        // The test server has no file at this URL, so the download fails.
        missing.setUpdateUrl("http://api.scale.example/download/none.apk");
        Intent start = new Intent(app, UpdateService.class);
        start.putExtra("fileURL", missing.getUpdateUrl());
        start.putExtra("fileName", "failed");

        Intent stopped = runService(start);

        assertFalse(new File(Environment.getExternalStorageDirectory(), "failed.apk").exists());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(1));
        assertNull(shadowOf(app).getNextStartedActivity());
        // Even a failed download ends with the service stopping itself.
        assertNotNull(stopped);
    }

    /** Starts the service with this intent and returns the intent it stops itself with once the download ends. */
    private Intent runService(Intent start) throws InterruptedException {
        // Creates and starts the service with flags 0 and start id 1, as the system would.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        Intent stopped = null;
        // Polls at most 200 times 50 ms, about ten seconds, and returns null if the service never
        // stops.
        for (int i = 0; i < 200 && stopped == null; i++) {
            Thread.sleep(50);
            // Runs callbacks the download thread posted to the main thread, such as the stop
            // request.
            shadowOf(Looper.getMainLooper()).idle();
            stopped = shadowOf(app).getNextStoppedService();
        }
        return stopped;
    }
}
