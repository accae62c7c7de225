/*
 * Performs one countdown tick on the retrieve screen, writing the remaining seconds on the
 * get-code button while keeping it unclickable, and on expiry cancelling the timer and turning it
 * back into a clickable resend button.
 */
package com.belrevex.scale.module.home;

import com.belrevex.scale.R;

import java.util.Timer;

class RetrieveCountdownUpdater implements Runnable {

    final RetrieveCountdownTask task;
    private final Timer timer;

    RetrieveCountdownUpdater(RetrieveCountdownTask task, Timer timer) {
        this.task = task;
        this.timer = timer;
    }

    @Override
    public void run() {
        // Post-decrement: from 2 the ticks show 1 and 0, then the tick that reads 0 cancels the
        // timer; setting countdownSeconds to 0 elsewhere ends it on the next tick.
        if (task.activity.countdownSeconds-- <= 0) {
            timer.cancel();
            task.activity.getCodeButton.setText(R.string.retrieve_resend_code);
            task.activity.getCodeButton.setClickable(true);
        } else {
            task.activity.getCodeButton.setText(String.format(task.activity.getString(R.string.register_countdown_tips),
                    task.activity.countdownSeconds + ""));
            task.activity.getCodeButton.setClickable(false);
        }
    }
}
