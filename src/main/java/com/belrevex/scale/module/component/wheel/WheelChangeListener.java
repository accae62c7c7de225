package com.belrevex.scale.module.component.wheel;

/**
 * Told of every change of a wheel's current item, whether by touch or by a call.
 */
public interface WheelChangeListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
