package com.belrevex.scale.module.home;

import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.Toaster;

/**
 * Sends the code again to the account stored in userMediator. A failure is printed and its message
 * is shown to the user as a toast on the UI thread.
 */
class RegisterStep2SendCodeRunnable implements Runnable {

    final RegisterStep2Activity activity;

    RegisterStep2SendCodeRunnable(RegisterStep2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.userMediator.sendRegistCode(activity.userMediator.getTelephone());
        } catch (final ApiException ex) {
            ex.printStackTrace();
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    Toaster.show(ex.getMessage(), activity);
                }
            });
        }
    }
}
