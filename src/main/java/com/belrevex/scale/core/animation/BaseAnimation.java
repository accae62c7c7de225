package com.belrevex.scale.core.animation;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

/**
 * Subclasses add their animators to the AnimatorSet in animate(); each startAnimation begins a
 * new set, so an earlier target's animators do not replay. Durations are in milliseconds and
 * default to 700.
 */
public abstract class BaseAnimation {
    protected long duration = 700;
    private AnimatorSet animatorSet;

    public BaseAnimation() {
        animatorSet = new AnimatorSet();
    }

    public AnimatorSet getAnimatorSet() {
        return animatorSet;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    protected abstract void animate(View target);

    public void startAnimation(View target) {
        setPivotToCenter(target);
        animatorSet = new AnimatorSet();
        animate(target);
        animatorSet.start();
    }

    /**
     * Uses the measured size, so a view that has not been measured yet gets its pivot at 0,0.
     */
    public void setPivotToCenter(View target) {
        // Center point
        ViewHelper.setPivotX(target, target.getMeasuredWidth()/2f);
        ViewHelper.setPivotY(target, target.getMeasuredHeight()/2f);
    }
}
