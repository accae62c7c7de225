/*
 * Tilts a view in about its horizontal axis while it rises 300 pixels into place and fades in.
 */
package com.belrevex.scale.core.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FlipBottomIn extends BaseAnimation {

	@Override
	protected void animate(View target) {
		// The fade takes 3 * duration / 2 in long math, so 700 gives 1050 ms and the view turns
		// fully opaque after the motion stops.
		getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "rotationX",
                        new float[]{90, 0}).setDuration(duration),
                ObjectAnimator.ofFloat(target, "translationY",
                        new float[]{300, 0} ).setDuration(duration),
                ObjectAnimator.ofFloat(target, "alpha",
                        new float[]{0, 1}).setDuration( 3 * duration / 2 ));

	}

}
