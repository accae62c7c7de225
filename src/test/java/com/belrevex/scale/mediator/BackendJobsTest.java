/*
 * Runs registration, login, sync, body descriptions and the version check through the mediators.
 * It uses server, serve and freshInstall from the AppScreenTest base. Each job is called as a
 * screen would call it, with a plain Activity as context. Sync is asynchronous, so it is started
 * and then waited for by driving the main looper. One test runs its own HTTP server to send a
 * hand-written reply.
 */
package com.belrevex.scale.mediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.crypto.Md5;
import com.belrevex.scale.core.json.JsonUtils;
import com.belrevex.scale.model.bodydesc.BodyDesc;
import com.belrevex.scale.model.bodyinfo.BodyInfo;
import com.belrevex.scale.model.sync.SyncDataListener;
import com.belrevex.scale.model.user.User;
import com.belrevex.scale.module.AppScreenTest;
import com.belrevex.scale.rest.UserRestImpl;
import com.sun.net.httpserver.HttpServer;


import java.net.InetSocketAddress;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's jobs that talk to its backend, run through its own mediators against the stand-in server in
 * stubs/server, reached through the JVM proxy properties as a run would.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest extends AppScreenTest {
    /**
     * A bare Activity is the context for sync and the version check, and is used to look up string
     * resources.
     */
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Looks a mediator up by name in the MediatorManager singleton; each caller casts the result
     * to the type it needs.
     */
    private static Object mediator(String name) {
        return MediatorManager.getInstance(RuntimeEnvironment.getApplication()).getMediator(name);
    }

    @Test
    public void registersByPhoneWithTheSmsCodeAndLogsIn() throws Exception {
        UserMediator users = (UserMediator) mediator("UserMediator");
        users.sendRegistCode("13800000001");
        assertFalse(users.checkRegistCode("wrong"));
        assertTrue(users.checkRegistCode(server.smsCode("13800000001", false)));
        users.registByMobile("secret1");

        User user = users.getCurrentUser();
        assertEquals("13800000001", user.getTelephone());
        // The stored password is the MD5 of the plain text, and the new user becomes the default
        // user.
        assertEquals(Md5.md5("secret1"), user.getPassword());
        assertEquals(user.getUserId(), users.getDefaultUserId());
        assertEquals(50.0f, users.loadDesiredWeight().getDesiredWeight(), 0);
    }

    @Test
    public void wrongPasswordGivesTheClientsMessage() throws Exception {
        UserMediator users = (UserMediator) mediator("UserMediator");
        users.registByEmail("ann@example.com", "secret1");
        try {
            // The server's refusal reaches the caller as an ApiException whose message is the
            // app's own string resource.
            users.login("ann@example.com", "secret2");
            fail();
        } catch (ApiException e) {
            assertEquals(activity.getString(R.string.exception_name_or_password), e.getMessage());
        }
    }

    @Test
    public void measurementUploadedByOneInstallDownloadsOnAFreshOne() throws Exception {
        ((UserMediator) mediator("UserMediator")).registByEmail("ann@example.com", "secret1");
        int userId = ((UserMediator) mediator("UserMediator")).getCurrentUser().getUserId();
        ((BodyInfoMediator) mediator("BodyInfoMediator")).saveBodyInfo(reading(userId));
        // The first sync uploads the saved reading; freshInstall then stands for a second install,
        // whose login and sync must bring the same reading back with its time and weight.
        sync();

        freshInstall();
        ((UserMediator) mediator("UserMediator")).login("ann@example.com", "secret1");
        sync();
        List<BodyInfo> downloaded = ((BodyInfoMediator) mediator("BodyInfoMediator")).getBodyInfo(userId);
        assertEquals(1, downloaded.size());
        assertEquals(1700000000000L, downloaded.get(0).getTime());
        assertEquals(72.5f, downloaded.get(0).getWeight(), 0);
    }

    @Test
    public void descriptionsAreFetchedForAReading() throws Exception {
        UserMediator users = (UserMediator) mediator("UserMediator");
        users.registByEmail("ann@example.com", "secret1");
        // Gives the user a birthday about thirty years back: 30 × 365 days of 86,400,000 ms each.
        users.updateMeasureData(1, System.currentTimeMillis() - 30 * 365L * 86400000L, 72, 175, "", true);
        BodyInfo reading = reading(users.getCurrentUser().getUserId());
        BodyDescMediator descMediator = (BodyDescMediator) mediator("BodyDescMediator");

        String json = descMediator.downloadBodyDesc(reading);
        // The reply holds the descriptions under bodyDescs; each one is stamped with the reading's
        // user and time before saving, because that is how they are looked up again.
        List<BodyDesc> descs = JsonUtils.fromJsonList(new JSONObject(json).getString("bodyDescs"), BodyDesc.class);
        for (BodyDesc desc : descs) {
            desc.setUserId(reading.getUserId());
            desc.setTime(reading.getTime());
        }
        descMediator.saveBodyDesc(descs);

        List<BodyDesc> saved = descMediator.getBodyDesc(reading.getUserId(), reading.getTime(), "en");
        assertEquals(8, saved.size());
        for (BodyDesc desc : saved) {
            if (desc.getName().equals("fatContent")) {
                // The reading's fat content of 24 must show up in the English fatContent text.
                assertTrue(desc.getDesc(), desc.getDesc().startsWith("Body fat 24.0 is above"));
            }
        }
    }

    @Test
    public void checksForANewVersion() throws Exception {
        VersionMediator versions = (VersionMediator) mediator("VersionMediator");
        assertFalse(versions.checkNewVersion(activity));

        // After serve(2) the check that first found nothing now finds version code 2 together with
        // its download URL.
        serve(2);
        assertTrue(versions.checkNewVersion(activity));
        assertEquals(2, versions.getAppVersion().getVersionCode());
        assertEquals("http://api.scale.example/download/scale-2.apk", versions.getAppVersion().getUpdateUrl());
    }

    @Test
    public void thirdLoginAnsweredWithoutAUserGivesNoUser() throws Exception {
        // An empty user string inside an otherwise successful reply must come back as a null user.
        byte[] reply = "{\"ret\":1,\"data\":{\"token\":\"t1\",\"user\":\"\",\"userSettingsInfo\":{\"goal\":3}}}".getBytes("UTF-8");
        // Port 0 lets the system choose a free port, and the proxy property is then pointed at
        // that port.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", e -> { e.sendResponseHeaders(200, reply.length); e.getResponseBody().write(reply); e.close(); });
        other.start();
        System.setProperty("http.proxyPort", String.valueOf(other.getAddress().getPort()));
        try {
            assertNull(new UserRestImpl().loginThird("openid1").get("user"));
        } finally {
            other.stop(0);
        }
    }

    /**
     * Builds a reading with a fixed epoch-millisecond time so that a downloaded copy can be
     * matched against it.
     */
    private static BodyInfo reading(int userId) {
        BodyInfo info = new BodyInfo();
        info.setUserId(userId);
        info.setTime(1700000000000L);
        info.setWeight(72.5f);
        info.setFatContent(24f);
        info.setWaterContent(56f);
        info.setBoneContent(3f);
        info.setMuscleContent(50f);
        info.setVisceralFatContent(8f);
        info.setCalorie(1600);
        info.setBmi(23.7f);
        return info;
    }

    /** Runs the app's sync as its screens start it, and waits for its listener. */
    private void sync() throws Exception {
        // result[0] marks success and result[1] that either callback ran.
        final boolean[] result = new boolean[2];
        ((SyncMediator) mediator("SyncMediator")).startSync(false, activity, new SyncDataListener() {
            public void onSuccess() {
                result[0] = result[1] = true;
            }

            public void onFaile() {
                result[1] = true;
            }

            public void onProgressUpdate(int percent) {
            }
        });
        // Drains the main looper every 50 ms for up to 400 rounds, about 20 s, and then requires
        // success rather than just an ended sync.
        for (int i = 0; i < 400 && !result[1]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(result[0]);
    }
}
