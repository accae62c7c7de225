/*
 * Handles the login screen's messages on the handler's thread, keyed by msg.what. Code 0 resets
 * the back-press counter, 2 closes the progress dialog and shows the error text carried in
 * msg.obj, and 1, sent by LoginRunnable after a successful login, finishes the login flow: it
 * schedules the user's reminder, broadcasts that the default user changed, and opens either the
 * nickname and avatar screen or the main screen.
 */
package com.belrevex.scale.module.home;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.core.ProgressHelper;
import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.module.setting.SetNickAvatarActivity;

class LoginHandler extends Handler {

    final LoginActivity activity;

    LoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Resetting the counter restarts the count of back presses the activity uses to
                // decide whether to exit.
                activity.backPressCount = 0;
                break;
            case 1:
                ProgressHelper.dismissDialog();

                // The reminder uses the "callTime" value stored under the default user's id, or -1
                // when none is stored.
                activity.settingMediator.scheduleAlarm(activity.userMediator.getDefaultUserId(), SharedPrefs.getLong(
                        activity.userMediator.getDefaultUserId(), "callTime", -1));
                activity.sendBroadcast(new Intent("com.belrevex.ACTION_DEFAULTUSER_CHANGED"));

                // 当前用户没有昵称和头像进入设置界面
                if (activity.userMediator.isNicknameEmpty()) {
                    Intent intent = new Intent(activity.activity, SetNickAvatarActivity.class);
                    intent.setFlags(1);
                    activity.startActivity(intent);
                }
                // 用户已经设置了昵称和头像进入主界面
                else {
                    LogUtil.info("LoginActivity",  "" + activity.userMediator.getCurrentUser().getUserId());
                    // The current user becomes the default user before MainActivity starts, so the
                    // main screen opens with the account that just logged in.
                    activity.userMediator.setDefaultUserId(activity.userMediator.getCurrentUser().getUserId());
                    activity.startActivity(new Intent(activity.activity, MainActivity.class));
                }

                // Login is closed in both branches, so Back from the next screen does not return
                // to it.
                activity.finish();
                break;
            case 2:
                ProgressHelper.dismissDialog();

                Toaster.show((String) msg.obj, activity.activity);
                break;
        }
    }
}
