/*
 * Drives the app from its launch intent through each screen that finishes and starts another, then
 * dumps the last screen's visible texts. Control passes from start to launch, which runs one
 * activity until it finishes or its time runs out, and then to print, which walks the view tree
 * from the window's decor view.
 */
package com.belrevex.scale;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host (README): runs the backend stand-in from stubs/, points the app at it through the
 * JVM proxy properties, launches the manifest's launcher activity through MainApplication and prints the screen
 * it reaches with the texts it shows. Not a test: `mvn -q test -Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer backend = new BackendServer(0, 1, "1.0", null, false);
        // Every HTTP request the app makes goes to the local backend as its proxy, on whatever
        // port the backend picked.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.getPort()));
        try {
            MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = launch(intent);
            // Follows at most 200 hand-offs; when a finishing screen has not started a new
            // activity yet, the same screen is checked again on the next turn.
            for (int i = 0; i < 200 && screen.isFinishing(); i++) {
                intent = shadowOf(screen).getNextStartedActivity();
                if (intent != null) {
                    screen = launch(intent);
                }
            }
            System.out.println("Screen: " + screen.getClass().getName());
            print(screen.getWindow().getDecorView());
        } finally {
            backend.stop();
        }
    }

    private static Activity launch(Intent intent) throws Exception {
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Advances the main looper 100 ms at a time for up to 100 steps, and sleeps 20 ms each
        // step so background threads get real time to answer; it stops early once the activity
        // finishes.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return activity;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field shows its hint instead, so that input boxes still appear in the dump.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
