/*
 * Completes registration by mobile with the chosen password in the background. A progress dialog
 * is shown from onPreExecute and closed in onPostExecute; a failure's message is toasted on the UI
 * thread through publishProgress. On success the user is told, sent to the nickname and avatar
 * screen and step 3 is closed.
 */
package com.belrevex.scale.module.home;

import android.content.Intent;
import android.os.AsyncTask;

import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.ProgressHelper;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.module.setting.SetNickAvatarActivity;

class RegisterStep3RegisterTask extends AsyncTask<Object, String, Boolean> {

    final RegisterStep3Activity activity;

    private final String password;

    RegisterStep3RegisterTask(RegisterStep3Activity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    protected void onPreExecute() {
        ProgressHelper.showDialog(R.string.register_tip_registering, this.activity.activity);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return registerInBackground(params);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        showError(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onRegisterResult(result);
    }

    protected Boolean registerInBackground(Object... params) {
        try {
            // The password is the only argument, so the account details must already be held by
            // userMediator from the earlier steps.
            activity.userMediator.registByMobile(password);
            return true;
        } catch (ApiException ex) {
            ex.printStackTrace();
            // After this the task returns false, so onRegisterResult only closes the dialog and
            // step 3 stays open for another try.
            publishProgress(ex.getMessage());
            return false;
        }
    }

    protected void onRegisterResult(Boolean success) {
        ProgressHelper.dismissDialog();
        if (success) {
            Toaster.show(R.string.register_tip_success, activity.activity);

            Intent intent = new Intent(activity.activity, SetNickAvatarActivity.class);
            // Flag value 1 is the same value LoginHandler sets when it opens this screen for a
            // user without a nickname.
            intent.setFlags(1);
            activity.startActivity(intent);

            // Finishing step 3 keeps Back on the new screen from returning to the registration
            // form.
            activity.finish();
        }
    }

    protected void showError(String... values) {
        Toaster.show(values[0], activity.activity);
    }
}
