package com.belrevex.scale.module.home;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer tick for the step 2 countdown; it runs on the Timer's thread and passes the work to the UI
 * thread, since views may only be changed there.
 */
class RegisterStep2CountdownTask extends TimerTask {

    final RegisterStep2Activity activity;
    private final Timer timer;

    RegisterStep2CountdownTask(RegisterStep2Activity activity, Timer timer) {
        this.activity = activity;
        this.timer = timer;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new RegisterStep2CountdownUpdater(this, timer));
    }
}
