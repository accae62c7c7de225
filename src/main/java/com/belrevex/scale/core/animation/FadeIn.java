/*
 * Fades a view from fully transparent to opaque over the configured duration, 700 ms unless
 * changed.
 */
package com.belrevex.scale.core.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class FadeIn extends BaseAnimation {

	@Override
	protected void animate(View target) {
		getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "alpha",
				new float[]{0,1}).setDuration(duration));

	}

}
