/*
 * Runs one tick of RegisterActivity's countdown on the UI thread. While time remains it updates
 * getCodeButton's text, and when time runs out it re-enables the button, restores its label and
 * cancels the timer.
 */
package com.belrevex.scale.module.home;

import com.belrevex.scale.R;

import java.util.Timer;

/**
 * 每秒的计时器
 */
class CountdownTickRunnable implements Runnable {

    final CountdownTimerTask task;
    private final Timer timer;

    /**
     * @param task 计时器任务
     * @param timer 计时器
     */
    CountdownTickRunnable(CountdownTimerTask task, Timer timer) {
        this.task = task;
        this.timer = timer;
    }

    @Override
    public void run() {
        RegisterActivity activity = task.activity;

        // 倒计时
        if (activity.countdownSeconds-- <= 0) {
            // 更换按钮信息
            activity.getCodeButton.setEnabled(true);
            activity.getCodeButton.setText(R.string.retrieve_resend_code);

            timer.cancel();
        } else {
            // The test reads the value before the decrement. At 1 the test fails, the field drops
            // to 0 and the text shows 0. On the next tick 0 passes, the field becomes -1 and the
            // button is restored.
            activity.getCodeButton.setText(String.format(
                    activity.getString(R.string.register_countdown_tips), ""
                            + activity.countdownSeconds));
        }
    }
}
