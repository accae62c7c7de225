/*
 * Swings a view in about its vertical axis from -90 degrees, edge-on, to flat, with no fade or
 * movement.
 */
package com.belrevex.scale.core.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FlipYIn extends BaseAnimation {

	@Override
	protected void animate(View target) {
		getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "rotationY",
                        new float[]{-90,0}).setDuration(duration));

	}

}
