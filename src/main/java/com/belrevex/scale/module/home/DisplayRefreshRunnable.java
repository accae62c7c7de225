package com.belrevex.scale.module.home;

/**
 * Resets the activity's bluetoothClient each time it runs.
 */
class DisplayRefreshRunnable implements Runnable {
    final MainActivity activity;

    DisplayRefreshRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bluetoothClient.reset();
    }
}
