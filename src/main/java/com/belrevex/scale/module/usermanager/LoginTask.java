/*
 * Logs in another account off the UI thread for UserAddActivity. A progress dialog opens in
 * onPreExecute and login runs in doInBackground. An ApiException's message goes through
 * publishProgress to a toast on the UI thread. onPostExecute closes the dialog and, on success
 * only, finishes the add-user screen.
 */
package com.belrevex.scale.module.usermanager;

import android.content.Intent;
import android.os.AsyncTask;

import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.core.ProgressHelper;
import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.module.setting.SetNickAvatarActivity;

class LoginTask extends AsyncTask {
	private final String account;
	private final String password;

	final UserAddActivity activity;

	LoginTask(UserAddActivity activity, String account, String password) {
		this.activity = activity;
		this.account = account;
		this.password = password;
	}

	/**
	 * After login, the alarm is scheduled for the default user id from its stored callTime, or -1
	 * when none is stored. An ApiException from either step makes the result false.
	 */
	protected Boolean login(Object... args) {
		try {
			activity.userMediator.login(account, password);
			activity.settingMediator.scheduleAlarm(activity.userMediator.getDefaultUserId(),
					SharedPrefs.getLong(activity.userMediator.getDefaultUserId(), "callTime", -1L));
		} catch (ApiException e) {
			e.printStackTrace();
			// The String[] is passed as the whole varargs array, so onProgressUpdate can cast args
			// back to String[]; a message "x" arrives as args[0].
			publishProgress(new String[] { e.getMessage() });
			return false;
		}

		return true;
	}

	/**
	 * On failure only the dialog closes, and the activity stays open for another try. On success
	 * the default-user broadcast goes out first. A user without a nickname is sent to
	 * SetNickAvatarActivity; otherwise the current user becomes default and a sync starts.
	 */
	protected void onLoginResult(Boolean success) {
		ProgressHelper.dismissDialog();
		if (success) {
			activity.sendBroadcast(new Intent("com.belrevex.ACTION_DEFAULTUSER_CHANGED"));
			if (activity.userMediator.isNicknameEmpty()) {
				Intent intent = new Intent(activity.activity, SetNickAvatarActivity.class);
				intent.setFlags(1);
				activity.startActivity(intent);
			} else {
				LogUtil.info("LoginActivity", "" + activity.userMediator.getCurrentUser().getUserId());
				activity.userMediator.setDefaultUserId(activity.userMediator.getCurrentUser().getUserId());
				activity.syncMediator.startSync(false, activity.activity);
			}
			activity.finish();
		}
	}

	protected void showError(String... args) {
		Toaster.show(args[0], activity.activity);
	}

	@Override
	protected Object doInBackground(Object... args) {
		return login(args);
	}

	@Override
	protected void onPostExecute(Object result) {
		onLoginResult((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		ProgressHelper.showDialog(R.string.welcome_tip_logging_in, activity.activity);
	}

	@Override
	protected void onProgressUpdate(Object... args) {
		showError((String[]) args);
	}

}
