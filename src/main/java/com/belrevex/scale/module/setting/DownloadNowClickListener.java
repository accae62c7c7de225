/*
 * Starts the update download as a non-forced update, so the tip dialog finishes with result 10.
 */
package com.belrevex.scale.module.setting;

import android.view.View;

class DownloadNowClickListener implements View.OnClickListener {
	final UpdateTipDialogActivity activity;

	DownloadNowClickListener(UpdateTipDialogActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startDownload(false);
	}
}
