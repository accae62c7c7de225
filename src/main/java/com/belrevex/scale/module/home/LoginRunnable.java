package com.belrevex.scale.module.home;

import android.os.Message;

import com.belrevex.scale.core.ApiException;

/**
 * Logs in with the given account and password and reports the outcome to activity.handler, whose
 * LoginHandler receives what 1 on success or what 2 with the error text on failure.
 */
class LoginRunnable implements Runnable {

    final LoginActivity activity;

    private final String username;
    private final String password;

    LoginRunnable(LoginActivity activity, String username, String password) {
        this.activity = activity;
        this.username = username;
        this.password = password;
    }

    @Override
    public void run() {
        try {
            activity.userMediator.login(username, password);
            Message message = activity.handler.obtainMessage();
            message.what = 1;
            message.sendToTarget();
        } catch (ApiException ex) {
            ex.printStackTrace();
            Message message = activity.handler.obtainMessage();
            message.obj = ex.getMessage();
            message.what = 2;
            message.sendToTarget();
        }
    }
}
