/*
 * When the submit button is pressed, starts a SubmitTask only if
 * SetNickAvatarActivity.validateInput passes; otherwise nothing happens.
 */
package com.belrevex.scale.module.setting;

import android.content.DialogInterface;

/**
 * Event handler for submit button.
 *
 */
class SubmitClickListener implements DialogInterface.OnClickListener {

	final SetNickAvatarActivity activity;

	SubmitClickListener(SetNickAvatarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		if (activity.validateInput()) {
			new SubmitTask(this).execute();
		}
	}
}
