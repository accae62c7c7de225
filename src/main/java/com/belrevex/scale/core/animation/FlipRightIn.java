/*
 * Turns a view in about its vertical axis while it slides 300 pixels in from the left and fades
 * in.
 */
package com.belrevex.scale.core.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FlipRightIn extends BaseAnimation {

	@Override
	protected void animate(View target) {
		// Rotation and slide share one duration; alpha runs half again as long, so it is still
		// fading when they end.
		getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "rotationY",
                        new float[]{90, 0}).setDuration(duration),
                ObjectAnimator.ofFloat(target, "translationX",
                        new float[]{-300, 0} ).setDuration(duration),
                ObjectAnimator.ofFloat(target, "alpha",
                        new float[]{0, 1}).setDuration( 3 * duration / 2 ));

	}

}
