/*
 * Saves the profile from SetNickAvatarActivity on a background thread behind a submitting progress
 * dialog, then picks the next screen from the activity's mode. An ApiException is turned into a
 * progress update so that its message is toasted on the UI thread. The task then ends with false,
 * which only dismisses the dialog.
 */
package com.belrevex.scale.module.setting;

import android.content.Intent;
import android.os.AsyncTask;

import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.ProgressHelper;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.module.home.LoginActivity;
import com.belrevex.scale.module.home.MainActivity;

/**
 * Submit data in a background thread.
 */
class SaveUserTask extends AsyncTask<Object, String, Boolean> {
	final SetNickAvatarActivity activity;

	SaveUserTask(SetNickAvatarActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Object... params) {
		try {
			activity.saveProfile();
			return true;
		}
		catch (ApiException e) {
			e.printStackTrace();
			publishProgress(new String[] { e.getMessage() });
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onSaveFinished(result);
	}

	@Override
	protected void onPreExecute() {
		ProgressHelper
				.showDialog(R.string.common_submitting, activity.activity);
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		showErrorMessage(progress);
	}

	protected void onSaveFinished(boolean succeeded) {
		ProgressHelper.dismissDialog();
		if (succeeded) {
			// Modes 1 and 3 broadcast a default-user change, open MainActivity and finish. Mode 2
			// just finishes. Any other mode opens LoginActivity without finishing this screen.
			switch (activity.mode) {
				case 1:
				case 3:
					Intent intentUserChanged = new Intent(
							"com.belrevex.ACTION_DEFAULTUSER_CHANGED");
					activity.sendBroadcast(intentUserChanged);
					activity.startActivity(new Intent(activity.activity,
							MainActivity.class));
					activity.finish();
					break;
				case 2:
					activity.finish();
					break;
				default:
					activity.startActivity(new Intent(activity,
							LoginActivity.class));
					break;
			}
		}
	}

	protected void showErrorMessage(String[] message) {
		// Only the first element is shown; doInBackground publishes exactly one message.
		Toaster.show(message[0], activity.activity);
	}
}
