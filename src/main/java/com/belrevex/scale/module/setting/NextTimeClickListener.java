/*
 * Click handler that closes the given UpdateTipDialogActivity, returning result code 11 to its
 * launcher.
 */
package com.belrevex.scale.module.setting;

import android.view.View;

class NextTimeClickListener implements View.OnClickListener {
	final UpdateTipDialogActivity activity;

	NextTimeClickListener(UpdateTipDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The result must be set before finish() so the launching activity receives code 11.
		activity.setResult(11);
		activity.finish();
	}
}
