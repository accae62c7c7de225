/*
 * Asks the activity's UserMediator to send a verification code to one phone number as an
 * AsyncTask. A progress dialog covers the request, and an ApiException message is published and
 * toasted on the UI thread. On success, onPostExecute disables the get-code button, starts the
 * activity's countdown, unlocks and focuses the code input, shows the masked number and enables
 * the confirm button.
 */
package com.belrevex.scale.module.home;

import android.os.AsyncTask;

import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.ProgressHelper;
import com.belrevex.scale.core.Toaster;

/**
 * 发送验证码的任务
 */
class SendCodeTask extends AsyncTask<Object, String, Boolean> {
    final RegisterActivity activity;
    private final String phone;

    /**
     * 构造器
     *
     * @param activity 注册用的Activity
     * @param phone 手机号码
     */
    SendCodeTask(RegisterActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    protected void onPreExecute() {
        ProgressHelper.showDialog(R.string.common_submitting, activity.context);
    }

    /**
     * 发送验证码
     *
     * @param param 忽略
     * @return 是否成功
     */
    protected Boolean sendCode(Object... param) {
        // The execute arguments are ignored; the phone number comes from the constructor. Any
        // ApiException turns into a published message and a false result.
        try {
            // 发送验证码
            activity.userMediator.sendRegistCode(phone);

            return true;
        } catch (ApiException e) {
            e.printStackTrace();
            publishProgress(e.getMessage());
            return false;
        }
    }

    /**
     * 处理发送验证码的结果
     *
     * @param result 是否成功
     */
    protected void onSendCodeResult(Boolean result) {
        ProgressHelper.dismissDialog();

        // On failure only the dialog is dismissed and every field keeps its state. On success,
        // getCodeButton stays disabled until other code re-enables it, such as
        // CountdownTickRunnable when its count passes zero.
        if (result) {
            // 禁用再次提交
            activity.getCodeButton.setEnabled(false);
            activity.startCountdown();

            // 启用验证码文本框
            activity.codeInput.setEnabled(true);
            activity.codeInput.setFocusable(true);
            activity.codeInput.setFocusableInTouchMode(true);
            activity.codeInput.requestFocus();
            activity.codeInput.requestFocusFromTouch();

            // 启用手机号码信息的显示
            activity.phoneTips.setEnabled(true);
            // Keeps the first and last three characters around four asterisks, so 12345678901 is
            // shown as 123****901. The phone number must have at least three characters, or
            // substring throws StringIndexOutOfBoundsException.
            String start = this.phone.substring(0, 3);
            String end = this.phone.substring(this.phone.length() - 3);
            activity.phoneTips.setText(String.format(
                    activity.getString(R.string.register_phone_tips), start
                            + "****" + end));
            activity.phoneTips.setTextColor(activity.getResources().getColor(
                    R.color.red_b3ff1616));

            activity.codeHint.setEnabled(true);

            // 启用提交按钮
            activity.confirmCodeButton.setEnabled(true);
        }
    }

    @Override
    protected void onProgressUpdate(String... params) {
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
        onSendCodeResult(result);
    }

    @Override
    protected Boolean doInBackground(Object... param) {
        return sendCode(param);
    }
}
