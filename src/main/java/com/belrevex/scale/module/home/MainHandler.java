package com.belrevex.scale.module.home;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for the main screen; message 1 resets backPressCount so the back-press count starts
 * over, and any other message is ignored.
 */
class MainHandler extends Handler {

    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.backPressCount = 0;
                break;
        }
    }
}
