/*
 * Validates a newly chosen user off the UI thread, after UserCheckListener has already made that
 * user current and default. A progress dialog covers the call. On success the adapter's handler
 * gets a message, and RefreshHandler redraws and syncs. On failure a password-changed toast shows
 * and LoginActivity opens.
 */
package com.belrevex.scale.module.usermanager;

import android.content.Intent;
import android.os.AsyncTask;

import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.ProgressHelper;
import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.model.user.User;
import com.belrevex.scale.module.home.LoginActivity;

class SwitchUserTask extends AsyncTask {
	private final User user;
	final UserListAdapter adapter;

	SwitchUserTask(UserListAdapter adapter, User user) {
		this.adapter = adapter;
		this.user = user;
	}

	protected Boolean doSwitch(final Object... args) {
		boolean succeeded = true;
		try {
			adapter.userMediator.validateUser(user);
		} catch (ApiException e) {
			// A negative error code clears the stored token and still counts as success; any other
			// code counts as failure.
			if (e.getCode() < 0) {
				SharedPrefs.put("token", "");
				succeeded = true;
			} else {
				e.printStackTrace();
				succeeded = false;
			}
		}
		return succeeded;
	}

	protected void onSwitchResult(Boolean succeeded) {
		ProgressHelper.dismissDialog();
		if (!succeeded) {
			Toaster.show(adapter.context.getString(R.string.exception_password_changed), adapter.context);
			adapter.activity.startActivity(new Intent(adapter.context, LoginActivity.class));
			adapter.activity.finish();
		} else {
			// The message goes to RefreshHandler on the looper of the thread that built the
			// adapter.
			adapter.handler.obtainMessage().sendToTarget();
		}

	}

	@Override
	protected Object doInBackground(final Object... args) {

		return doSwitch(args);
	}

	@Override
	protected void onPostExecute(final Object result) {
		onSwitchResult((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		ProgressHelper.showDialog(R.string.user_manage_changeing, adapter.context);
	}

}
