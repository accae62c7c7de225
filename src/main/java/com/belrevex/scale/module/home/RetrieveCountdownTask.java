package com.belrevex.scale.module.home;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer tick for the retrieve screen's countdown; it runs on the Timer's thread and hands each
 * update to the UI thread through runOnUiThread.
 */
class RetrieveCountdownTask extends TimerTask {

    final RetrieveActivity activity;
    private final Timer timer;

    RetrieveCountdownTask(RetrieveActivity activity, Timer timer) {
        this.activity = activity;
        this.timer = timer;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new RetrieveCountdownUpdater(this, timer));
    }
}
