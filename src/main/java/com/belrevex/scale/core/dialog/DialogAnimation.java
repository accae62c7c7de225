package com.belrevex.scale.core.dialog;

import com.belrevex.scale.core.animation.BaseAnimation;
import com.belrevex.scale.core.animation.BounceFlipIn;
import com.belrevex.scale.core.animation.SlideDownIn;
import com.belrevex.scale.core.animation.SlideUpIn;

/**
 * The entry animation of a dialog. create() makes a new animation each time, since an animation
 * keeps its one AnimatorSet.
 */
public enum DialogAnimation {
	Slit, SlideBottom, Slidetop, Shake;

	public BaseAnimation create() {
		switch (this) {
		case SlideBottom:
			return new SlideUpIn();
		case Slidetop:
			return new SlideDownIn();
		case Shake:
			return new com.belrevex.scale.core.animation.Shake();
		default:
			return new BounceFlipIn();
		}
	}
}
