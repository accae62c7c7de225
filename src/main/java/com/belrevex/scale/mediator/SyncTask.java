/*
 * Runs one sync attempt: the background step downloads then uploads, and the UI-thread callbacks
 * show the dialog, report errors and decide on a retry. With MAX_RETRIES of 2, a failing sync runs
 * three times (retryCount 0, 1, 2) before the dialog closes and onFaile is called; success resets
 * retryCount and records last_sync_time_local.
 */
package com.belrevex.scale.mediator;

import android.os.AsyncTask;
import android.os.Message;

import com.belrevex.scale.R;
import com.belrevex.scale.core.ApiException;
import com.belrevex.scale.core.ProgressHelper;
import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.core.Toaster;

import org.json.JSONException;

class SyncTask extends AsyncTask<Void, String, Boolean> {

	final SyncMediator syncMediator;
	private final boolean showProgress;

	SyncTask(final SyncMediator syncMediator,boolean showProgress) {
		this.syncMediator = syncMediator;
		this.showProgress = showProgress;
	}
	protected Boolean syncInBackground(Void... params) {
		// A failed download skips the upload; ApiException and JSONException become a false result
		// with their message published.
		Boolean isSuccess = false;
		try {
			
			syncMediator.downloadBodyInfo();
			syncMediator.uploadUserData();
			isSuccess = true;
		} catch (ApiException e) {
			publishProgress(e.getMessage());
			e.printStackTrace();
		} catch (JSONException e) {
			publishProgress(e.getMessage());
			e.printStackTrace();
		}
		return isSuccess;
	}

	protected void onSyncResult(Boolean isSuccess) {

		if (!isSuccess) {
			if (syncMediator.retryCount >= SyncMediator.MAX_RETRIES) {
				// 重试次数用尽，停止同步并通知监听器
				ProgressHelper.dismissDialog();
				syncMediator.retryCount = 0;
				if (syncMediator.listener != null) {
					syncMediator.listener.onFaile();
					syncMediator.listener = null;
				}
			} else {
				// The retry is posted to SyncHandler rather than started here, carrying
				// showProgress so the next attempt uses the same setting.
				Message msg = syncMediator.handler.obtainMessage();
				// 重试消息
				msg.what = SyncMediator.RETRY_MESSAGE;
				msg.obj = showProgress;
				msg.sendToTarget();
			}
		} else {
			SharedPrefs.put( syncMediator.userMediator.getDefaultUserId(), "last_sync_time_local", System.currentTimeMillis());

			syncMediator.retryCount = 0;
			if (showProgress) {
				ProgressHelper.dismissDialog();
				Toaster.show(R.string.common_sync_success, syncMediator.context);
			}
			if (syncMediator.listener != null) {
				syncMediator.listener.onSuccess();
				syncMediator.listener = null;
			}
		}
	}

	protected void showProgressMessage(String... progress) {
		// Errors are toasted only while retryCount is 1, that is on the second attempt; first and
		// third attempt errors are not shown.
		if (showProgress && syncMediator.retryCount == 1)
			Toaster.show(progress[0], syncMediator.context);

	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return syncInBackground(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onSyncResult(result);
	}

	@Override
	protected void onPreExecute() {
		// The dialog opens only on the first attempt; a retry keeps the dialog already open, since
		// the failure path does not dismiss it.
		if (showProgress && syncMediator.retryCount == 0) {
			ProgressHelper.showDialog(
					syncMediator.context.getResources().getString(
							R.string.common_syncing)
							+ "0%", syncMediator.context);
		}

		if (syncMediator.listener != null)
			syncMediator.listener.onProgressUpdate(0);
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		showProgressMessage(progress);
	}

}
