/*
 * Touch listener that never consumes events. onTouch always returns false, so every touch
 * continues to the view's own handling.
 */
package com.belrevex.scale.module.home;

import android.view.MotionEvent;
import android.view.View;

/**
 * 空触摸拦截器
 */
class IgnoreTouchListener implements View.OnTouchListener {

    final MainFragment owner;

    /**
     * 构造器
     *
     * @param owner 外部类
     */
    IgnoreTouchListener(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent evt) {
        return false;
    }
}
