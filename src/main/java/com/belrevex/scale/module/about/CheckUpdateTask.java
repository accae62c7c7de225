/*
 * Runs the version check off the UI thread for AboutActivity. onPreExecute shows a progress
 * dialog, and doInBackground asks the VersionMediator. An ApiException message is published and
 * toasted on the UI thread. onPostExecute dismisses the dialog and either opens
 * UpdateTipDialogActivity or shows a no-update dialog.
 */
package com.belrevex.scale.module.about;

import android.content.Intent;
import android.os.AsyncTask;

import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.ProgressHelper;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.core.dialog.DialogAnimation;
import com.belrevex.scale.core.dialog.DialogBuilder;
import com.belrevex.scale.module.setting.UpdateTipDialogActivity;

class CheckUpdateTask extends AsyncTask {
    final AboutActivity hostActivity;

    CheckUpdateTask(AboutActivity activity) {
        this.hostActivity = activity;
    }

    /**
     * Runs on the background thread. A failed check leaves the result false, so after the error
     * toast the task still ends in the no-update dialog.
     */
    protected Boolean doUpdateCheck(Object... objects) {
        Boolean isUpdate = false;
        try {
            isUpdate = hostActivity.versionMediator.checkNewVersion(hostActivity.hostActivity);
        } catch (ApiException e) {
            e.printStackTrace();
            // publishProgress hands the message to onProgressUpdate on the UI thread, where only
            // the first array element is toasted.
            publishProgress(new String[]{e.getMessage()});
        }
        return isUpdate;
    }

    protected void showUpdateResult(Boolean hasUpdate) {
        ProgressHelper.dismissDialog();
        if (hasUpdate) {
            Intent intent = new Intent(hostActivity.hostActivity, UpdateTipDialogActivity.class);
            // The app version is read from the mediator only after an update has been reported, on
            // the UI thread.
            intent.putExtra("appVersion", hostActivity.versionMediator.getAppVersion());
            hostActivity.startActivity(intent);
        } else {
            DialogBuilder dialogBuilder = new DialogBuilder(hostActivity.hostActivity);
            dialogBuilder.setAnimation(DialogAnimation.Slidetop);
            dialogBuilder.setTitle(R.string.common_warm_tip);
            dialogBuilder.setMessage(R.string.common_no_update);
            dialogBuilder.setLeftButton(R.string.common_got_it, null);
            dialogBuilder.show();
        }
    }

    protected void showUpdateError(String[] messages) {
        Toaster.show(messages[0], this.hostActivity.hostActivity);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return doUpdateCheck(params);
    }

    @Override
    protected void onPostExecute(Object o) {
        showUpdateResult((Boolean) o);
    }

    @Override
    protected void onPreExecute() {
        ProgressHelper.showDialog(R.string.common_checking_update, this.hostActivity.hostActivity);
    }

    @Override
    protected void onProgressUpdate(Object[] values) {
        showUpdateError((String[]) values);
    }
}
