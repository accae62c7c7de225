package com.belrevex.scale.module.home;

import android.content.Intent;
import android.os.AsyncTask;

import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.Toaster;

/**
 * Checks in the background that an email address belongs to an account, then opens the email
 * retrieval screen for it. There is no progress dialog; a failure shows a fixed "user does not
 * exist" message on the UI thread through publishProgress, and success passes the email on and
 * closes the retrieve screen.
 */
class RetrieveEmailTask extends AsyncTask<Object, String, Boolean> {

    final RetrieveActivity activity;

    private final String email;

    RetrieveEmailTask(RetrieveActivity activity, String email) {
        this.activity = activity;
        this.email = email;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return checkEmailInBackground(params);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        showError(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onCheckEmailResult(result);
    }

    protected Boolean checkEmailInBackground(Object... params) {
        try {
            activity.userMediator.checkEmail(email);
            return true;
        } catch (ApiException ex) {
            ex.printStackTrace();
            // Every ApiException is reported with the same string, whatever the server's own
            // message was.
            publishProgress(activity.getString(R.string.retrieve_user_inexistence));
            return false;
        }
    }

    protected void onCheckEmailResult(Boolean success) {
        if (success) {
            Intent intent = new Intent(activity.activity, RetrieveByEmailActivity.class);
            intent.putExtra("email", email);
            // The retrieve screen's mode travels on as the intent flags, so the next screen can
            // tell which flow it belongs to.
            intent.setFlags(activity.mode);
            activity.startActivity(intent);

            activity.finish();
        }
    }

    protected void showError(String... values) {
        Toaster.show(values[0], activity.activity);
    }
}
