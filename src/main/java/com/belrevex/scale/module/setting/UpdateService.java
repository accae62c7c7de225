/*
 * Downloads an update package in the background and shows its progress in a status-bar
 * notification. onStartCommand reads the URL, name and notification id from the start intent,
 * builds the target path and the notification, and starts a DownloadRunnable thread. That thread
 * calls downloadFile, which posts downloading, downloaded or failed messages to UpdateHandler.
 * UpdateHandler updates the notification, launches the installer and stops the service. The fields
 * are state shared among these three classes.
 */
package com.belrevex.scale.module.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.belrevex.scale.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 升级service
 */
public class UpdateService extends Service {
	/**
	 * These are the message what codes that UpdateHandler understands; any other code only stops
	 * the service.
	 */
	final int stateDownloaded = 1;
	final int stateDownloading = 2;
	final int stateFailed = 3;
	String fileUrl, filePath, fileName = "";
	int notificationId = 1;
	NotificationManager notificationManager;
	Notification notification;
	PendingIntent pendingIntent;
	Intent updateIntent;
	File apkFile;
	Handler handler = new UpdateHandler(this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {
			return START_NOT_STICKY;
		}
		fileUrl = intent.getStringExtra("fileURL");
		fileName = intent.getStringExtra("fileName");
		notificationId = intent.getIntExtra("notificationId", 1);
		// The extension runs from the URL's last dot, so ".../pkg.apk" with name "app" becomes
		// "app.apk" in the external storage root. A URL with no dot gives -1, and substring then
		// throws.
		String fileType = fileUrl.substring(fileUrl.lastIndexOf("."));
		filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + fileName + fileType;
		notificationManager = (NotificationManager) getSystemService(
				Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.defaults = Notification.DEFAULT_ALL;
		notification.tickerText = getString(R.string.setting_prepare_to_download_please_wait);
		// The notification cannot be swiped away while the download runs; UpdateHandler adds
		// auto-cancel once the download succeeds.
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.icon = R.drawable.logo;
		updateIntent = new Intent("android.intent.action.UPDATESERVICE").setPackage(getPackageName());
		pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		notification.contentView = new RemoteViews(getPackageName(),
				R.layout.mynotification_progressbar);
		notification.contentIntent = pendingIntent;
		notification.contentView.setProgressBar(R.id.pb_notifi, 100, 0, false);
		notificationManager.notify(notificationId, notification);
		// The download gets its own thread because network I/O is not allowed on the main thread.
		// The handler was created with the service on the main thread, so its messages come back
		// there.
		new Thread(new DownloadRunnable(this)).start();
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 下载文件
	 */
	public long downloadFile(String filePath, String fileName, int notifyID, String fileUrl, File file)
			throws IOException {

		long totalread = 0;
		HttpURLConnection connection = null;
		InputStream inputstream = null;
		FileOutputStream fileOutputStream = null;
		try {
			Log.i("UpdateService.downloadFile", fileUrl);
			URL url = new URL(fileUrl);
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestProperty("User-Agent", "PacificHttpClient");
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			long total = connection.getContentLength();
			// Only 404 is checked here. Other error codes make getInputStream throw, which also
			// ends in the failure message.
			if (connection.getResponseCode() == 404)
				throw new Exception("conection net 404！");

			inputstream = connection.getInputStream();
			fileOutputStream = new FileOutputStream(file);
			byte[] buffer = new byte[1024];// 缓冲数组1kB
			int count = 0;
			int notifiedPercent = 0;
			while ((count = inputstream.read(buffer)) != -1) {
				fileOutputStream.write(buffer, 0, count);
				totalread += count;
				// Progress is reported in steps of 10. The first chunk always sends 10, and a
				// later chunk sends the next step only once percent exceeds the last step plus 10.
				// For example, percent 21 sends 20, so the bar trails the real value.
				int percent = (int) ((totalread * 100) / total);
				// 进度每增加10%通知一次
				if (notifiedPercent == 0
						|| ((percent - 10) > notifiedPercent)) {
					notifiedPercent += 10;
					Message msg = handler.obtainMessage();
					msg.what = stateDownloading;
					msg.arg1 = notifiedPercent;
					msg.obj = fileName;
					msg.arg2 = notifyID;
					handler.sendMessage(msg);
				}
			}
			// A reply without a content length (total -1, e.g. chunked) is whole once its stream ends.
			if (total < 0 || totalread == total) {
				Message msg = handler.obtainMessage();
				msg.what = stateDownloaded;
				msg.obj = filePath;
				msg.arg2 = notifyID;
				handler.sendMessage(msg);
			}
			else {
				// A stream that ends short of the advertised length counts as failed, so
				// UpdateHandler deletes the partial file.
				Message msg = handler.obtainMessage();
				msg.obj = filePath;
				msg.what = stateFailed;
				msg.arg2 = notifyID;
				handler.sendMessage(msg);
			}
		}
		catch (Exception error) {
			Message msg = handler.obtainMessage();
			msg.what = stateFailed;
			msg.obj = filePath;
			msg.arg2 = notifyID;
			error.printStackTrace();
			handler.sendMessage(msg);
		}
		finally {
			// An IOException thrown while closing is what can escape to DownloadRunnable's catch.
			if (connection != null) {
				connection.disconnect();
			}
			if (null != inputstream) {
				inputstream.close();
			}
			if (null != fileOutputStream) {
				fileOutputStream.close();
			}

		}
		return totalread;

	}
}
