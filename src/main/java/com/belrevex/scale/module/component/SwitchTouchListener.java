/*
 * Touch listener that always returns false, so it consumes nothing and SwitchButton's own
 * onTouchEvent handles every event.
 */
package com.belrevex.scale.module.component;

import android.view.MotionEvent;
import android.view.View;

class SwitchTouchListener implements View.OnTouchListener {
    final SwitchButton switchButton;

    SwitchTouchListener(SwitchButton switchButton) {
        this.switchButton = switchButton;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
