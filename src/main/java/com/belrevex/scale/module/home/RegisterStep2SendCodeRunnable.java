package com.belrevex.scale.module.home;

import com.belrevex.scale.core.ApiException;

/**
 * Sends the code again to the account stored in userMediator. Failures are only printed; neither
 * the user nor the caller sees them.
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
        } catch (ApiException ex) {
            ex.printStackTrace();
        }
    }
}
