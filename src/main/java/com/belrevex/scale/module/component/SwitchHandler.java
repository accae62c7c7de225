/*
 * Drives the switch animation. Message 1000 runs the Runnable carried in obj, which is how
 * SwitchSlideRunnable schedules its next step. Message 1001 clears the button's animating flag.
 */
package com.belrevex.scale.module.component;

import android.os.Handler;
import android.os.Message;

import com.belrevex.scale.core.LogUtil;

class SwitchHandler extends Handler {

    final SwitchButton switchButton;
    SwitchHandler(SwitchButton switchButton) {
        this.switchButton = switchButton;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                if (msg.obj != null)
                    ((Runnable) msg.obj).run();
                break;
            case 1001:
                LogUtil.info("SwitchButton", "3");
                switchButton.animating = false;
                break;
        }
    }
}
