/*
 * Dialog button handler for RegisterActivity that leaves the registration screen. The FROM int
 * extra picks the next screen, and then the activity finishes.
 */
package com.belrevex.scale.module.home;

import android.content.DialogInterface;
import android.content.Intent;

import com.belrevex.scale.module.usermanager.UserAddActivity;

/**
 * 对话窗口点击处理器
 */
class RegisterDialogClickListener implements DialogInterface.OnClickListener {

    final RegisterActivity activity;

    /**
     * 构造器
     *
     * @param activity 外部类
     */
    RegisterDialogClickListener(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        // A value of 0 opens UserAddActivity. Both -1, returned when FROM is absent, and any other
        // value lead to the login screen. The clicked button is not examined.
        switch (activity.getIntent().getIntExtra("FROM", -1)) {
        case 0:
            activity.startActivity(new Intent(activity, UserAddActivity.class));
            break;
        default:
            activity.startActivity(new Intent(activity, LoginActivity.class));
            break;
        }
        activity.finish();
    }
}
