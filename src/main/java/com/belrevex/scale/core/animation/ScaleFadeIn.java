/*
 * Shrinks a view from twice its size to normal about its center while fading it in, the fade
 * lasting 1.5 times as long as the scaling.
 */
package com.belrevex.scale.core.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class ScaleFadeIn extends BaseAnimation {

	@Override
	protected void animate(View target) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(target, "scaleX",
						new float[]{2,1.5f,1}).setDuration(duration),
				ObjectAnimator.ofFloat(target, "scaleY",
						new float[]{2,1.5f,1}).setDuration(duration),
				ObjectAnimator.ofFloat(target, "alpha",
				new float[]{0,1}).setDuration(3*duration/2));
	}

}
