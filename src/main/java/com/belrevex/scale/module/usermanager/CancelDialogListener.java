/*
 * Cancel-button handler for the logout dialog that UserManageFragment builds; its onClick takes no
 * action of its own.
 */
package com.belrevex.scale.module.usermanager;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final UserManageFragment fragment;

    CancelDialogListener(UserManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
