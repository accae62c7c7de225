/*
 * Application subclass that, on creation, stores itself and its application context in static
 * fields for global access, then starts the analytics agent with an interval of 3000 and enables
 * it.
 */
package com.belrevex.scale;

import android.app.Application;
import android.content.Context;

import com.analytics.agent.AnalyticsAgent;

public class MainApplication extends Application {

    private static MainApplication instance;
    public boolean ready = false;
    public int userId;
    private static Context appContext;

    /**
     * Returns null until onCreate has run.
     */
    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Initializes third party libraries.
     */
    private void initLibrary() {
        AnalyticsAgent.init(this);
        AnalyticsAgent.setInterval(3000L);
        AnalyticsAgent.setEnabled(true);
    }


    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        initLibrary();
    }

}
