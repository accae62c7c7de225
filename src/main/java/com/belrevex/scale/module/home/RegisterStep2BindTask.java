package com.belrevex.scale.module.home;

import android.os.AsyncTask;

import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.ProgressHelper;
import com.belrevex.scale.core.Toaster;

/**
 * Binds the telephone number held by userMediator to the account in the background, with a loading
 * dialog shown from onPreExecute until onPostExecute. A failure's message is toasted on the UI
 * thread through publishProgress; success shows a confirmation toast and closes the step 2 screen.
 */
class RegisterStep2BindTask extends AsyncTask<Object, String, Boolean> {

    final RegisterStep2Activity activity;

    RegisterStep2BindTask(RegisterStep2Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        ProgressHelper.showDialog(R.string.common_loading, activity.activity);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return bindInBackground(params);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        showError(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onBindResult(result);
    }

    protected Boolean bindInBackground(Object... params) {
        try {
            // bindTelephone takes no argument, so the number must already be stored in
            // userMediator before the task runs.
            activity.userMediator.bindTelephone();
            return true;
        } catch (ApiException ex) {
            ex.printStackTrace();
            publishProgress(ex.getMessage());
            return false;
        }
    }

    protected void onBindResult(Boolean success) {
        ProgressHelper.dismissDialog();
        if (success) {
            Toaster.show(R.string.register_bind_success, activity.activity);
            // The screen is closed only on success; after a failure the user stays on step 2 to
            // try again.
            activity.finish();
        }
    }

    protected void showError(String... values) {
        Toaster.show(values[0], activity.activity);
    }
}
