package com.belrevex.scale.module;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.belrevex.bluetoothlegatt.connection.BleManager;
import com.belrevex.scale.mediator.MediatorManager;
import com.belrevex.scale.mediator.UserMediator;
import com.belrevex.scale.module.home.HomeDrawerFragment;
import com.belrevex.scale.module.home.MainActivity;
import com.belrevex.scale.module.home.MainFragment;
import com.belrevex.scale.module.privacy.PrivateFragment;
import com.belrevex.scale.module.settingmain.SettingFragment;
import com.belrevex.scale.module.usermanager.UserManageFragment;

import backend.BackendServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs run against the backend stand-in in stubs/server, reached through the JVM proxy properties, from a
 * fresh install: no mediators, no database, no kept fragments.
 */
public abstract class AppScreenTest {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        serve(1);
        // Robolectric's networks have no type name, which a device always gives.
        ConnectivityManager networks = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : networks.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        freshInstall();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void serve(int versionCode) throws IOException {
        serve(versionCode, false);
    }

    /** Runs the server offering this version, forced or not, in place of any running one, and points the app at it. */
    protected void serve(int versionCode, boolean forced) throws IOException {
        if (server != null) {
            server.stop();
        }
        server = new BackendServer(0, versionCode, versionCode + ".0", null, forced);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    protected static void freshInstall() throws Exception {
        for (Class<?> kept : new Class<?>[] { MediatorManager.class, BleManager.class, MainFragment.class,
                UserManageFragment.class, SettingFragment.class }) {
            ReflectionHelpers.setStaticField(kept, "instance", null);
        }
        ReflectionHelpers.setStaticField(HomeDrawerFragment.class, "sInstance", null);
        ReflectionHelpers.setStaticField(PrivateFragment.class, "fragment", null);
        Context app = RuntimeEnvironment.getApplication();
        app.deleteDatabase("lepaoscale.db");
        // The app's own preferences and each user's ("properties" + user id).
        for (int i = 0; i < 3; i++) {
            app.getSharedPreferences(i == 0 ? "properties" : "properties" + i, Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    /** Opens a drawer page as the home screen's menu does. */
    protected static View show(Fragment fragment) {
        Robolectric.buildActivity(MainActivity.class).setup().get().showFragment(fragment);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment.getView();
    }

    protected static UserMediator users() {
        return (UserMediator) MediatorManager.getInstance(RuntimeEnvironment.getApplication())
                .getMediator("UserMediator");
    }

    /** Registers an account by e-mail, as the register screen does, and gives it a nickname on the server. */
    protected static UserMediator register(String email, String nickname) {
        UserMediator users = users();
        users.registByEmail(email, "secret12");
        if (nickname != null) {
            users.updateNickname(nickname, true);
        }
        return users;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work the screen started has come back. */
    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
