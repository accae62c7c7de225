/*
 * Animation listener for the result view that picks the next step from the progress given at
 * construction. A start hides the background and the spinning image. An end above 0.95 restarts
 * scanning. Otherwise it shows the measure tip and the breathing light.
 */
package com.belrevex.scale.module.home;

import android.animation.Animator;
import android.view.View;

class ResultAnimListener implements android.animation.Animator.AnimatorListener {
    final MainFragment host;
    private final float progress;

    ResultAnimListener(MainFragment host, float progress) {
        this.host = host;
        this.progress = progress;
    }

    public void onAnimationCancel(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        // The test is strict, so 0.96 restarts the scan while exactly 0.95 takes the tip branch.
        if (progress > 0.95) {
            host.scanStartTime = 0;
            host.bleHandler.sendEmptyMessage(host.messageWhatScan);
            host.bgImage.setVisibility(View.VISIBLE);
        } else {
            host.showMeasureTip();
            host.openLightBreathe();
        }

    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationStart(Animator animation) {
        host.animImage.clearAnimation();
        host.rotateAnim.cancel();
        host.bgImage.setVisibility(View.GONE);
        host.animImage.setVisibility(View.GONE);
    }
}
