/*
 * Saves the profile through SetNickAvatarActivity off the UI thread behind a submitting progress
 * dialog. The activity is reached through the SubmitClickListener that created this task. Unlike
 * SaveUserTask, success here only finishes the activity.
 */
package com.belrevex.scale.module.setting;

import android.os.AsyncTask;

import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.ProgressHelper;
import com.belrevex.scale.core.Toaster;

/**
 * Submit data in a background thread.
 */
class SubmitTask extends AsyncTask<Object, String, Boolean> {

	final SubmitClickListener clickListener;

	SubmitTask(SubmitClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		try {
			clickListener.activity.saveProfile();
			return true;
		}
		catch (ApiException e) {
			e.printStackTrace();
			// doInBackground cannot touch the UI. So the ApiException message is sent as a
			// progress update and toasted on the UI thread before the false result arrives.
			publishProgress(new String[] { e.getMessage() });
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onSubmitFinished(result);
	}

	@Override
	protected void onPreExecute() {
		ProgressHelper
				.showDialog(R.string.common_submitting, clickListener.activity.activity);
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		showErrorMessage(progress);
	}

	protected void onSubmitFinished(boolean succeeded) {
		ProgressHelper.dismissDialog();
		if (succeeded) {
			clickListener.activity.finish();
		}
	}

	protected void showErrorMessage(String[] message) {
		Toaster.show(message[0], clickListener.activity.activity);
	}
}
