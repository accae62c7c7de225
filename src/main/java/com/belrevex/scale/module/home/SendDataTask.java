/*
 * Background task that sends the current user to the server through updateUserInfo. An
 * ApiException is printed and dropped. The result is always null, so nothing comes back to the UI.
 */
package com.belrevex.scale.module.home;

import android.os.AsyncTask;

import com.belrevex.scale.core.ApiException;

class SendDataTask extends AsyncTask {
    final MainActivity activity;

    SendDataTask(MainActivity activity) {
        this.activity = activity;
    }

    protected Void sendData(Object... params) {
        try {
            activity.userMediator.updateUserInfo(activity.currentUser);
        } catch (ApiException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return sendData(objects);
    }
}
