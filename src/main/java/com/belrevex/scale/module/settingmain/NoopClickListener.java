/*
 * Click listener that does nothing. The settings fragment sets it on its root view so that taps on
 * empty space are consumed there.
 */
package com.belrevex.scale.module.settingmain;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
	final SettingFragment fragment;

	NoopClickListener(SettingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// noop

	}
}
