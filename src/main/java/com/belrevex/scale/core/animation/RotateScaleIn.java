/*
 * Spins a view three full turns back to upright while it grows from a tenth of its size and fades
 * in, all about its center.
 */
package com.belrevex.scale.core.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class RotateScaleIn extends BaseAnimation {

	@Override
	protected void animate(View target) {
		// The rotation keyframes 1080, 720, 360 and 0 are evenly spaced, so each turn takes a
		// third of the duration.
		getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "rotation",
                        new float[]{1080, 720, 360, 0} ).setDuration(duration),
                ObjectAnimator.ofFloat(target, "alpha",
                        new float[]{0, 1}).setDuration( 3 * duration / 2 ),
                ObjectAnimator.ofFloat(target, "scaleX",
                        new float[]{0.1f, 0.5f, 1}).setDuration(duration),
                ObjectAnimator.ofFloat(target, "scaleY",
                        new float[]{0.1f, 0.5f, 1}).setDuration(duration));

	}

}
