/*
 * Performs one countdown tick on the UI thread, either showing the remaining seconds in
 * countdownTips or, when time is up, stopping the timer and showing the resend view instead.
 */
package com.belrevex.scale.module.home;

import android.view.View;

import com.belrevex.scale.R;

import java.util.Timer;

class RegisterStep2CountdownUpdater implements Runnable {

    final RegisterStep2CountdownTask task;
    private final Timer timer;

    RegisterStep2CountdownUpdater(RegisterStep2CountdownTask task, Timer timer) {
        this.task = task;
        this.timer = timer;
    }

    @Override
    public void run() {
        // The old value is compared before the decrement; starting from 3, ticks show 2, 1 and 0,
        // and the next tick sees 0, cancels the timer and leaves countdownSeconds at -1.
        if (task.activity.countdownSeconds-- <= 0) {
            timer.cancel();
            task.activity.countdownTips.setVisibility(View.GONE);
            task.activity.resendView.setVisibility(View.VISIBLE);
        } else {
            task.activity.countdownTips.setVisibility(View.VISIBLE);
            task.activity.resendView.setVisibility(View.GONE);
            task.activity.countdownTips.setText(String.format(task.activity.getString(R.string.register_countdown_tips),
                    task.activity.countdownSeconds + ""));
        }
    }
}
