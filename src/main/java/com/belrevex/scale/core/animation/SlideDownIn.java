/*
 * Drops a view 300 pixels from above into place while it fades in; the fade runs half again as
 * long as the slide.
 */
package com.belrevex.scale.core.animation;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class SlideDownIn extends BaseAnimation {

	@Override
	protected void animate(View target) {
		getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "translationY",
                        new float[]{-300, 0} ).setDuration(duration),
                ObjectAnimator.ofFloat(target, "alpha",
                        new float[]{0, 1}).setDuration( 3 * duration / 2 ));

	}

}
