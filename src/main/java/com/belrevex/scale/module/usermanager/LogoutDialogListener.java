/*
 * Confirm-button handler for the logout dialog: it cancels the default user's alarm, logs out,
 * opens LoginActivity and finishes the hosting activity.
 */
package com.belrevex.scale.module.usermanager;

import android.content.DialogInterface;
import android.content.Intent;

import com.belrevex.scale.module.home.LoginActivity;

class LogoutDialogListener implements DialogInterface.OnClickListener {
    final UserManageFragment fragment;

    LogoutDialogListener(UserManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The default user id is read here, before logout() runs.
        fragment.settingMediator.cancelAlarm(fragment.userMediator.getDefaultUserId());
        fragment.userMediator.logout();
        fragment.getActivity().startActivity(new Intent(fragment.context, LoginActivity.class));
        fragment.getActivity().finish();
    }
}
