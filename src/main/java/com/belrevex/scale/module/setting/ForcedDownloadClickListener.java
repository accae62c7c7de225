/*
 * Starts the update download as a forced update, so the tip dialog finishes with result 9.
 */
package com.belrevex.scale.module.setting;

import android.view.View;

class ForcedDownloadClickListener implements View.OnClickListener {
	final UpdateTipDialogActivity activity;

	ForcedDownloadClickListener(UpdateTipDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startDownload(true);
	}
}
