/*
 * TimerTask whose run fires on the Timer's own thread and forwards each tick to RegisterActivity's
 * UI thread as a new CountdownTickRunnable. It passes the timer along so the tick can cancel it.
 */
package com.belrevex.scale.module.home;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 计时器任务
 */
class CountdownTimerTask extends TimerTask {
    final RegisterActivity activity;
    private final Timer timer;

    /**
     * 构造器
     *
     * @param activity RegisterActivity
     * @param timer Timer
     */
    CountdownTimerTask(RegisterActivity activity, Timer timer) {
        this.activity = activity;
        this.timer = timer;
    }

    @Override
    public void run() {
        // 把倒计时的代码放到主线程中
        activity.runOnUiThread(new CountdownTickRunnable(this, timer));
    }
}
