package com.belrevex.scale.module.home;

import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.ProgressHelper;
import com.belrevex.scale.module.usermanager.UserAddActivity;

/**
 * Submits the new password in the background to finish password retrieval. A submitting dialog is
 * shown before and closed after; a failure's message is shown in a toast through publishProgress.
 * On success the user is told, the next screen is chosen from the flags of the intent that opened
 * this activity, and this screen is closed.
 */
class RetrieveNewPasswordTask extends AsyncTask<Object, String, Boolean> {

    final RetrieveNewPasswordActivity activity;

    private final String password;

    RetrieveNewPasswordTask(RetrieveNewPasswordActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    protected void onPreExecute() {
        ProgressHelper.showDialog(activity.activity, null, activity.getString(R.string.common_submitting), true, false);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return resetPasswordInBackground(params);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        showError(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onResetPasswordResult(result);
    }

    protected Boolean resetPasswordInBackground(Object... params) {
        try {
            activity.userMediator.retrievePassword(password);
            return true;
        } catch (ApiException ex) {
            ex.printStackTrace();
            // The task returns false after reporting, so onResetPasswordResult leaves the screen
            // open for another attempt.
            publishProgress(ex.getMessage());
            return false;
        }
    }

    protected void onResetPasswordResult(Boolean success) {
        ProgressHelper.dismissDialog();
        if (success) {
            Toast.makeText(activity.activity, R.string.retrieve_success, Toast.LENGTH_SHORT).show();

            // Flags 0 lead to the login screen and 1 to the add-user screen; any other value
            // starts no new screen and only closes this one.
            switch (activity.getIntent().getFlags()) {
                case 0:
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    break;
                case 1:
                    activity.startActivity(new Intent(activity, UserAddActivity.class));
                    break;
            }

            activity.finish();
        }
    }

    protected void showError(String... values) {
        Toast.makeText(activity.activity, values[0], Toast.LENGTH_SHORT).show();
    }
}
