/*
 * Callback through which SwitchButton reports a toggle, passing the switch and its checked value.
 */
package com.belrevex.scale.module.component;

public interface OnSwitchChangeListener {
	public abstract void onCheckedChanged(SwitchButton switchButton,
			boolean isChecked);
}
