/*
 * Sends a registration code to the given account as the first step of registration. onPreExecute
 * shows a progress dialog on the UI thread, the request runs in doInBackground, a failure's
 * message is passed through publishProgress so the toast is shown on the UI thread, and
 * onPostExecute closes the dialog and, on success, opens step 2.
 */
package com.belrevex.scale.module.home;

import android.content.Intent;
import android.os.AsyncTask;

import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.ProgressHelper;
import com.belrevex.scale.core.Toaster;

class RegisterStep1Task extends AsyncTask<Object, String, Boolean>{

    final RegisterStep1Activity activity;

    private final String account;

    RegisterStep1Task(RegisterStep1Activity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    protected void onPreExecute() {
        ProgressHelper.showDialog(R.string.common_submitting, this.activity.activity);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return sendCodeInBackground(params);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        showError(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onSendCodeResult(result);
    }

    protected Boolean sendCodeInBackground(Object... params) {
        try {
            activity.userMediator.sendRegistCode(account);
            return true;
        } catch (ApiException ex) {
            ex.printStackTrace();
            // publishProgress hands the message to onProgressUpdate on the UI thread, where
            // showError toasts values[0]; the task then returns false and stays on step 1.
            publishProgress(ex.getMessage());
            return false;
        }
    }

    protected void onSendCodeResult(Boolean success) {
        ProgressHelper.dismissDialog();
        if (success) {
            Intent intent = new Intent(activity.activity, RegisterStep2Activity.class);
            // The activity's "from" value is passed on so step 2 receives the same origin.
            intent.putExtra("from", activity.from);
            activity.startActivity(intent);

            // Step 1 is closed after starting step 2, so Back from step 2 skips it.
            activity.finish();
        }
    }

    protected void showError(String... values) {
        Toaster.show(values[0], activity.activity);
    }
}
