/*
 * Drives two-way sync of body measurements: startSync stores the context and listener in shared
 * fields and runs a SyncTask, which calls downloadBodyInfo then uploadUserData off the UI thread.
 * Progress reaches the UI by writing the progress field and posting SyncProgressRunnable or
 * SyncFinishedRunnable. The per-user last_sync_time preference marks how far local data has caught
 * up with the server.
 */
package com.belrevex.scale.mediator;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.belrevex.scale.MainApplication;
import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.core.SharedPrefs;
import com.belrevex.scale.core.exception.NoNetworkException;
import com.belrevex.scale.core.json.JsonUtils;
import com.belrevex.scale.date.DateUtils;
import com.belrevex.scale.model.bodyinfo.BodyInfo;
import com.belrevex.scale.model.sync.SyncDataListener;
import com.belrevex.scale.model.sync.SyncRest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncMediator {
	private BodyInfoMediator bodyInfoMediator;
	private SyncRest syncRest;
	int retryCount;
	UserMediator userMediator;
	Context context;
	SyncDataListener listener;
	int progress;
	static final int RETRY_MESSAGE = 1;
	static final int MAX_RETRIES = 2;

	/**
	 * Made with the default Handler constructor, so it binds to the Looper of the thread that
	 * builds this mediator; retries run there.
	 */
	Handler handler = new SyncHandler(this);

	public SyncMediator(SyncRest syncRest) {
		this.syncRest = syncRest;
		this.retryCount = 0;
		bodyInfoMediator = (BodyInfoMediator) MediatorManager.getInstance(
				MainApplication.getInstance().getApplicationContext()).getMediator(
				"BodyInfoMediator");
		userMediator = (UserMediator) MediatorManager.getInstance(
				MainApplication.getInstance().getApplicationContext()).getMediator(
				"UserMediator");
		context = MainApplication.getAppContext();
	}

	public long getLastModifyTime() throws NoNetworkException, JSONException {
		userMediator.validateCurrentUser();
		return syncRest.getLastModifyTime();
	}

	/**
	 * The context must be an Activity, since both transfer steps post UI updates through
	 * Activity.runOnUiThread.
	 */
	public synchronized void startSync(boolean showProgress, Context context) {
		startSync(showProgress, context, null);
	}

	public synchronized void startSync(boolean showProgress, Context context,
			SyncDataListener listener) {
		this.context = context;
		this.listener = listener;

		new SyncTask(this,showProgress).execute();
	}

	/**
	 * 上传用户的数据
	 */
	public void uploadUserData() throws NoNetworkException, JSONException {
		// Runs after the download in SyncTask. The server's last-modify time then becomes
		// last_sync_time unless it is -1, so the next download is skipped until the server changes
		// again.
		bodyInfoMediator.uploadNewBodyInfo(userMediator.getDefaultUserId());
		LogUtil.info("SyncMediator", "上传用户数据完成");
		((Activity) context).runOnUiThread(new SyncFinishedRunnable(this));
		long lastModifyTime = getLastModifyTime();
		if (lastModifyTime != -1)
			SharedPrefs.put(userMediator.getDefaultUserId(),
					"last_sync_time", lastModifyTime);
	}

	/**
	 * 下载用户的数据
	 */
	public void downloadBodyInfo() throws NoNetworkException,
			JSONException {
		long currentTime = 0L;
		long lastModifyTime = getLastModifyTime();
		long lastSyncTime = SharedPrefs.getLong(
				userMediator.getDefaultUserId(), "last_sync_time", 0L);
		LogUtil.info("SyncMediator",
				"上次修改时间: " + DateUtils.formatDateTimeSeconds(lastModifyTime));
		LogUtil.info("SyncMediator",
				"上次同步时间：" + DateUtils.formatDateTimeSeconds(lastSyncTime));
		// No download when the server has nothing newer than the last sync; with lastSyncTime at
		// its default of 0, any positive server time goes ahead.
		if (lastModifyTime <= lastSyncTime) {
			return;
		}

		boolean succeeded = false;

		// Starts at 1 and is replaced by the server's pageCount after each readable page; if the
		// first reply is empty or two characters or fewer, the loop ends after one pass.
		int pageCount = 1;
		for (int i = 0; i < pageCount; ++i) {
			String json = bodyInfoMediator.downloadExercise(lastSyncTime, i);
			LogUtil.info("SyncMediator","下载健康数据json="+json);
			if (json != null&&!"".equals(json)&&json.length()>2) {
				JSONObject syncData = new JSONObject(json);
				pageCount = syncData.getInt("pageCount");
				currentTime = syncData.getLong("currentTime");
				
				String exercisesStr = syncData.getString("bodyInfos");
				LogUtil.info("SyncMediator","exercisesStr="+exercisesStr);
				ArrayList<BodyInfo> newBodyInfos = JsonUtils.fromJsonList(exercisesStr, BodyInfo.class);
				
				bodyInfoMediator.saveIfNotExist(newBodyInfos);
				succeeded = true;
			}
			// Guards the division below. Download covers 0 to 82 percent: with 4 pages it reports
			// 20, 41, 61, 82, and SyncFinishedRunnable later reports 100.
			if(pageCount ==0){
				pageCount =1;
			}
			progress = ((i + 1) * 82) / pageCount;
			LogUtil.info("SyncMediator", progress + "");
			((Activity) context).runOnUiThread(new SyncProgressRunnable(this));
		}

		// currentTime comes from the last page that parsed, so it is saved only when at least one
		// page was stored.
		if (succeeded) {
			SharedPrefs.put( userMediator.getDefaultUserId(),
					"last_sync_time", currentTime);
		}
	}
	
}
