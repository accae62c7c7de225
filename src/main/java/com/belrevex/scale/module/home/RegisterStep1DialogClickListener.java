/*
 * Dialog button handler for RegisterStep1Activity: a click from any button finishes the activity
 * and does nothing else.
 */
package com.belrevex.scale.module.home;

import android.content.DialogInterface;

/**
 * 对话窗口点击处理器
 */
class RegisterStep1DialogClickListener implements DialogInterface.OnClickListener {

    final RegisterStep1Activity activity;

    /**
     * 构造器
     *
     * @param activity 外部类
     */
    RegisterStep1DialogClickListener(RegisterStep1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.finish();
    }
}
