/*
 * Registers by mobile through the activity's UserMediator as an AsyncTask. onPreExecute shows a
 * progress dialog and doInBackground calls register. An ApiException message is published and
 * toasted on the UI thread by onProgressUpdate. onPostExecute dismisses the dialog and, on
 * success, opens SetNickAvatarActivity and finishes RegisterActivity.
 */
package com.belrevex.scale.module.home;

import android.content.Intent;
import android.os.AsyncTask;

import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.ProgressHelper;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.module.setting.SetNickAvatarActivity;

/**
 * 注册的任务
 */
class RegisterTask extends AsyncTask<Object, String, Boolean> {

    final RegisterActivity activity;
    private final String password;

    /**
     * 构造器
     *
     * @param activity 注册用的Activity
     * @param password 密码
     */
    RegisterTask(RegisterActivity activity, String password) {
        this.activity = activity;
        this.password = password;
    }

    @Override
    protected void onPreExecute() {
        ProgressHelper.showDialog(R.string.register_tip_registering,
                activity.context);
    }

    /**
     * 注册
     *
     * @param params 忽略
     * @return 是否成功
     */
    protected Boolean register(Object... params) {
        // The execute arguments are ignored. Publishing the message before returning false queues
        // the error toast ahead of onPostExecute.
        try {
            // Runs on the background thread; only the password is passed to the mediator.
            activity.userMediator.registByMobile(password);

            return true;
        } catch (ApiException e) {
            e.printStackTrace();
            publishProgress(e.getMessage());
            return false;
        }
    }

    /**
     * 处理注册的结果
     *
     * @param result 是否成功
     */
    protected void onRegisterResult(Boolean result) {
        // The dialog is dismissed on both outcomes. On failure the activity stays open with the
        // error already shown. The flag value 1 goes to setFlags as is.
        ProgressHelper.dismissDialog();
        if (result) {
            // 注册成功
            Toaster.show(R.string.register_tip_success, activity.context);

            // 填写属性信息
            Intent intent = new Intent(activity.context,
                    SetNickAvatarActivity.class);
            intent.setFlags(1);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    @Override
    protected void onProgressUpdate(String... params) {
        // Receives exactly one string per run, the ApiException message, which showProgressError
        // reads as params[0].
        showProgressError(params);
    }

    /**
     * 显示错误信息
     *
     * @param params 错误信息
     */
    protected void showProgressError(String... params) {
        // 显示错误信息
        Toaster.show(params[0], activity.context);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onRegisterResult(result);
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return register(params);
    }
}
