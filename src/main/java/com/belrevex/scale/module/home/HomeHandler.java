package com.belrevex.scale.module.home;

import android.os.Handler;
import android.os.Message;

/**
 * Handler bound to the home drawer fragment whose handleMessage does nothing with any message.
 */
class HomeHandler extends Handler {

    final HomeDrawerFragment drawer;

    HomeHandler(HomeDrawerFragment drawer) {
        this.drawer = drawer;
    }

    @Override
    public void handleMessage(Message msg) {
    }

}
