package com.belrevex.scale.module.home;

import android.content.DialogInterface;

/**
 * Dialog button listener that closes the step 3 registration screen whichever button is pressed.
 */
class RegisterStep3FinishListener implements DialogInterface.OnClickListener {

    final RegisterStep3Activity activity;

    RegisterStep3FinishListener(RegisterStep3Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
