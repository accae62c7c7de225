/*
 * Closes SetNickAvatarActivity when the dialog button is pressed, whichever button it was.
 */
package com.belrevex.scale.module.setting;

import android.content.DialogInterface;

/**
 * Event handler for finish button.
 */
class FinishClickListener implements DialogInterface.OnClickListener {
	final SetNickAvatarActivity activity;

	FinishClickListener(SetNickAvatarActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
