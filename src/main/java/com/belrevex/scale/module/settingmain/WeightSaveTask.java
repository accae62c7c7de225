/*
 * Sends a new desired weight through the activity's user mediator off the UI thread while a
 * syncing dialog is shown. onPreExecute opens the dialog and doInBackground calls
 * updateDesiredWeight; on ApiException it publishes the message so it is toasted on the UI thread.
 * onPostExecute then closes the dialog. The task reads the activity's package-visible context and
 * userMediator.
 */
package com.belrevex.scale.module.settingmain;

import android.os.AsyncTask;

import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.ProgressHelper;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.model.user.UserScaleInfo;

/**
 * 异步线程存储体重
 */
class WeightSaveTask extends AsyncTask<Void, String, Void> {
    final SetMainSlideActivity activity;
    private final float weight;

    WeightSaveTask(SetMainSlideActivity activity, float weight) {
        this.activity = activity;
        this.weight = weight;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            activity.userMediator.updateDesiredWeight(new UserScaleInfo(weight));
        } catch (ApiException e) {
            publishProgress(e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        ProgressHelper.showDialog(R.string.common_syncing, activity.context);
    }

    @Override
    protected void onProgressUpdate(String... errors) {
        showErrorMessage(errors);
    }

    @Override
    protected void onPostExecute(Void result) {
        dismissProgress(result);
    }

    private void showErrorMessage(String[] errors) {
        // Only the first message is shown, and doInBackground publishes at most one per run.
        Toaster.show(errors[0], activity.context);
    }

    private void dismissProgress(Void result) {
        ProgressHelper.dismissDialog();
        super.onPostExecute(result);
    }


}
