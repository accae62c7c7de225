package com.belrevex.scale.module.home;

import android.content.Context;
import android.os.Vibrator;

class VibrateRunnable implements Runnable {
    final MainFragment host;

    VibrateRunnable(MainFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        final Vibrator vibrator = (Vibrator) host.mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 ms only when it has not yet vibrated. Setting vibrated keeps later
        // runs silent until it is cleared.
        if (vibrator.hasVibrator() && !host.vibrated) {
            host.vibrated = true;
            vibrator.vibrate(200L);
        }
    }
}
