package com.belrevex.scale.module.home;

import android.content.DialogInterface;

/**
 * Dialog button listener that closes the step 2 registration screen whichever button is pressed.
 */
class RegisterStep2FinishListener implements DialogInterface.OnClickListener {

    final RegisterStep2Activity activity;

    RegisterStep2FinishListener(RegisterStep2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
