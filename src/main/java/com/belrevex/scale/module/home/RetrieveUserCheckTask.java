package com.belrevex.scale.module.home;

import android.os.AsyncTask;

import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.Toaster;

/**
 * Prepares password retrieval in two background steps: it checks that the account exists, then
 * requests a retrieval code and stores the returned value in activity.verifyCode. A failure in
 * either step stops the task and shows a message on the UI thread through publishProgress.
 */
class RetrieveUserCheckTask extends AsyncTask<Object, String, Boolean> {

    final RetrieveActivity activity;

    private final String account;

    RetrieveUserCheckTask(RetrieveActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return checkUserInBackground(params);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        showError(values);
    }

    protected Boolean checkUserInBackground(Object... params) {
        try {
            activity.userMediator.checkAccount(account);
        } catch (ApiException ex) {
            ex.printStackTrace();
            // A failed account check shows the fixed "user does not exist" message and skips
            // sending the code.
            publishProgress(activity.getString(R.string.retrieve_user_inexistence));
            return false;
        }

        try {
            // The value returned by sendRetrieveCode is written to the activity from the
            // background thread.
            activity.verifyCode = activity.userMediator.sendRetrieveCode(account);
            return true;
        } catch (ApiException ex) {
            ex.printStackTrace();
            publishProgress(ex.getMessage());
            return false;
        }

    }

    protected void showError(String... values) {
        Toaster.show(values[0], activity.activity);
        // Zeroing the seconds makes a running RetrieveCountdownUpdater stop on its next tick and
        // give back the clickable resend button.
        activity.countdownSeconds = 0;
    }
}
