/*
 * Jerks a view sideways back and forth, reaching 25 pixels either way, and returns it to its
 * resting position within one duration.
 */
package com.belrevex.scale.core.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Shake extends BaseAnimation {

	@Override
	protected void animate(View target) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(target, "translationX",
                new float[]{0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25, 0.9f, 1, 0} ).setDuration(duration)
		);

	}

}
