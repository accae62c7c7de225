/*
 * Background task that checks the current user with the server and then acts on the result code on
 * the UI thread. doInBackground runs checkLogin, which turns an ApiException into its code, so
 * server errors and normal results share one path. onPostExecute passes that code to handleResult.
 */
package com.belrevex.scale.module.home;

import android.content.Intent;
import android.os.AsyncTask;

import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.Toaster;

class CheckLoginTask extends AsyncTask {
    final MainActivity activity;

    CheckLoginTask(MainActivity activity) {
        this.activity = activity;
    }

    protected Integer checkLogin(Object... params) {
        Integer result;
        try {
            result = activity.userMediator.checkUser(activity.currentUser);
        } catch (ApiException e) {
            result = e.getCode();
        }

        return result;
    }

    protected void handleResult(Integer result) {
        // For example, code 2 shows the password-changed toast, opens LoginActivity and finishes
        // this activity. Code 3 uploads the user, then starts the sync. Any other code starts the
        // sync only.
        switch (result) {
            case 2:
                Toaster.show(activity.getString(R.string.exception_password_changed), activity.context);
                Intent i = new Intent(activity, LoginActivity.class);
                activity.startActivity(i);
                activity.finish();
                break;
            case 3:
                activity.uploadUser();
                // falls through to the sync below
            default:
                activity.syncMediator.startSync(false, activity.context);
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return checkLogin(objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        handleResult((Integer) o);
    }
}
