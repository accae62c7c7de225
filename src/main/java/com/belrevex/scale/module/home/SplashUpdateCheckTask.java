package com.belrevex.scale.module.home;

import android.content.Intent;
import android.os.AsyncTask;

import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.module.setting.UpdateTipDialogActivity;

/**
 * Checks in the background whether a newer app version exists while the splash screen waits. A
 * check failure shows its message in a toast through publishProgress and counts as no update. With
 * a new version the pending splash navigation is cancelled and the update prompt opens; otherwise
 * the next screen opens at once.
 */
class SplashUpdateCheckTask extends AsyncTask<Object, String, Boolean> {

    final SplashActivity activity;

    SplashUpdateCheckTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return checkUpdateInBackground(params);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        showError(values);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onCheckUpdateResult(result);
    }

    protected Boolean checkUpdateInBackground(Object... params) {
        try {
            // The mediator's boolean result is returned as is; an ApiException is turned into
            // false after reporting.
            return activity.versionMediator.checkNewVersion(activity.activity);
        } catch (ApiException ex) {
            ex.printStackTrace();
            publishProgress(ex.getMessage());
            return false;
        }
    }

    protected void onCheckUpdateResult(Boolean success) {
        if (success) {// 检测到最新版本
            // 终止Handler Splash结束的跳转.
            activity.handler.removeMessages(SplashActivity.NAVIGATE_MESSAGE);

            Intent intent = new Intent(activity.activity, UpdateTipDialogActivity.class);
            intent.putExtra("appVersion", activity.versionMediator.getAppVersion());
            activity.startActivityForResult(intent, 0);
        } else { // 没有新版本（或者更新检测异常）继续跳转
            // A failed check also lands here, because checkUpdateInBackground returns false after
            // showing the error.
            activity.navigateNext();
        }
    }

    protected void showError(String... values) {
        Toaster.show(values[0], activity.activity);
    }
}
