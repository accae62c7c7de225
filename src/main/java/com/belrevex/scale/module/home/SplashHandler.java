package com.belrevex.scale.module.home;

import android.os.Handler;
import android.os.Message;

class SplashHandler extends Handler {

    final SplashActivity activity;

    SplashHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // what 1 is the delayed move on past the splash, removed when an update is found.
        switch (msg.what) {
            case SplashActivity.NAVIGATE_MESSAGE:
                activity.navigateNext();
                break;
        }
    }
}
