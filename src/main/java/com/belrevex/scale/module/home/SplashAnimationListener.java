package com.belrevex.scale.module.home;

import android.view.animation.Animation;
import android.widget.Toast;

import com.belrevex.scale.R;
import com.belrevex.scale.core.http.NetworkUtils;

/**
 * Decides what happens when the splash animation ends. A launch marked as coming from the alarm
 * receiver first shows a reminder toast. With a network connection, a delayed navigation message
 * is queued as a fallback and a version check starts; without one, the next screen opens at once.
 */
class SplashAnimationListener implements Animation.AnimationListener {

    final SplashActivity activity;

    SplashAnimationListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        // 是否从Alarm跳转过来.
        String activityName = activity.getIntent().getStringExtra("ACTIVITY_NAME");

        // The null check is needed because the extra is absent on a normal launch.
        if (activityName != null && activityName.equals("AlarmReceiver")) {
            Toast.makeText(activity, activity.getString(R.string.time_to_measure), Toast.LENGTH_LONG).show();
        }

        if (NetworkUtils.isNetworkAvailable(activity.activity)) {
            // SplashUpdateCheckTask removes this pending message when it finds a new version, so
            // navigation does not run while the update prompt is shown.
            activity.handler.sendEmptyMessageDelayed(SplashActivity.NAVIGATE_MESSAGE, SplashActivity.NAVIGATE_DELAY_MILLIS);

            activity.checkVersion();
        } else {
            activity.navigateNext();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
