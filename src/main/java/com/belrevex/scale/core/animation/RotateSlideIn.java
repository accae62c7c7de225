/*
 * Brings a view in from twice its size, tilted 25 degrees and shifted 80 pixels right, and settles
 * it at normal size, angle and position as it fades in.
 */
package com.belrevex.scale.core.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateSlideIn extends BaseAnimation {

	@Override
	protected void animate(View target) {
		// Scale passes 1.5 at the midpoint of the duration; alpha alone runs 1.5 times as long,
		// 1050 ms at the default.
		getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "scaleX",
                        new float[]{2,1.5f,1}).setDuration(duration),
                ObjectAnimator.ofFloat(target, "scaleY",
                        new float[]{2,1.5f,1}).setDuration(duration),
                ObjectAnimator.ofFloat(target, "rotation",
                        new float[]{25, 0} ).setDuration(duration),
                ObjectAnimator.ofFloat(target, "translationX",
                        new float[]{80, 0} ).setDuration(duration),
                ObjectAnimator.ofFloat(target, "alpha",
                        new float[]{0, 1}).setDuration( 3 * duration / 2 ));
	}

}
