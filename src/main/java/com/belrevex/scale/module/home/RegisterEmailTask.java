/*
 * Registers an email and password through the activity's UserMediator as an AsyncTask.
 * onPreExecute shows a progress dialog, and doInBackground calls registByEmail through
 * registerEmail. An ApiException message is published and toasted on the UI thread by
 * onProgressUpdate. onPostExecute then dismisses the dialog and, on success, opens
 * SetNickAvatarActivity and finishes the activity.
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
 * 注册邮箱的任务
 */
class RegisterEmailTask extends
        AsyncTask<Object, String, Boolean> {
    final RegisterEmailActivity activity;
    private final String email;
    private final String password;

    /**
     * 构造器
     *
     * @param activity 注册用的Activity
     * @param email 邮箱
     * @param password 密码
     */
    RegisterEmailTask(RegisterEmailActivity activity, String email,
            String password) {
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    @Override
    protected void onPreExecute() {
        ProgressHelper.showDialog(activity.context, null,
                activity.getString(R.string.register_tip_registering), true,
                false);
    }

    /**
     * 注册邮箱
     *
     * @param param 忽略
     */
    protected Boolean registerEmail(Object... param) {
        // The execute arguments are ignored; email and password come from the constructor. On
        // failure the message is published before false is returned, so the toast is queued ahead
        // of onPostExecute.
        try {
            activity.userMediator.registByEmail(email, password);

            return true;
        } catch (ApiException e) {
            e.printStackTrace();
            publishProgress(e.getMessage());
            return false;
        }
    }

    /**
     * 注册结果的处理
     *
     * @param result 是否注册成功
     */
    protected void onRegisterEmailResult(Boolean result) {
        ProgressHelper.dismissDialog();
        // On failure nothing more happens, and the activity stays open with the error already
        // shown. The flag value 1 goes to setFlags as is.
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
        showEmailError(params);
    }

    /**
     * 显示错误信息
     *
     * @param params 错误信息
     */
    protected void showEmailError(String... params) {
        // 显示错误信息
        Toaster.show(params[0], activity.context);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onRegisterEmailResult(result);
    }

    @Override
    protected Boolean doInBackground(Object... param) {
        return registerEmail(param);
    }
}
