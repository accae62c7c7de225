/*
 * Flips a view in around its vertical axis, starting edge-on, while it grows from nothing to full
 * size about its center and fades in.
 */
package com.belrevex.scale.core.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class BounceFlipIn extends BaseAnimation {

	@Override
	protected void animate(View target) {
		// All four animators start together; alpha runs 1.5 times as long, so at the default 700
		// ms it ends at 1050 ms.
		getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "rotationY",
                        new float[]{90,88,88,45,0} ).setDuration(duration),
                ObjectAnimator.ofFloat(target, "alpha",
                        new float[]{0, 0.4f, 0.8f, 1} ).setDuration( 3 * duration / 2 ),
                ObjectAnimator.ofFloat(target, "scaleX",
                        new float[]{0, 0.5f, 0.9f, 0.9f, 1} ).setDuration(duration),
                ObjectAnimator.ofFloat(target, "scaleY",
                        new float[]{0, 0.5f, 0.9f, 0.9f, 1}).setDuration(duration));
	}

}
