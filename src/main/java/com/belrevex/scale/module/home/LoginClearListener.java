package com.belrevex.scale.module.home;

import android.view.View;

/**
 * Click handler on the login screen that empties both the account field and the password field at
 * once.
 */
class LoginClearListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginClearListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.accountInput.setText("");
        activity.passwordInput.setText("");
    }
}
