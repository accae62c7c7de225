/*
 * Shows or hides CropImageActivity's progress bar according to the message code: what 2000 shows
 * it and 2001 hides it.
 */
package com.belrevex.scale.module.setting;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Shows or hides the progress indicator of CropImageActivity.
 */
class CropImageHandler extends Handler {

	final CropImageActivity activity;

	CropImageHandler(CropImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 2000:
				activity.progressBar.setVisibility(View.VISIBLE);
				break;
			case 2001:
				// Removing queued 2000 messages stops a show that is still waiting in the queue
				// from bringing the bar back after this hide.
				activity.handler.removeMessages(2000);
				activity.progressBar.setVisibility(View.INVISIBLE);
				break;
		}
	}
}
