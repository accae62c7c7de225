/*
 * Turns UpdateService's download messages into notification updates. Every message carries the
 * notification id in arg2. Downloaded and failed messages carry the file path in obj; progress
 * messages carry the file name in obj and the percent in arg1. Failure and any unknown what always
 * stop the service through its updateIntent.
 */
package com.belrevex.scale.module.setting;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.belrevex.scale.R;

import java.io.File;

/**
 * 升级处理器
 */
class UpdateHandler extends Handler {
	final UpdateService service;

	UpdateHandler(UpdateService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (msg.what == service.stateDownloaded) {
			// Installation goes ahead only if the file still exists; otherwise the message is
			// dropped and the service keeps running.
			File file = new File(msg.obj.toString());
			if (file.exists()) {
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				installIntent.setDataAndType(Uri.parse("file://" + file.toString()),
						"application/vnd.android.package-archive");
				service.pendingIntent = PendingIntent.getActivity(service, 0, installIntent, 0);
				// Auto-cancel plus the install PendingIntent let a tap on the finished
				// notification open the package installer and clear the notification.
				service.notification.flags |= Notification.FLAG_AUTO_CANCEL;
				service.notification.defaults = Notification.DEFAULT_SOUND;
				service.notification.contentIntent = service.pendingIntent;
				service.notification.contentView.setTextViewText(R.id.tv_downInfo,
						service.getString(R.string.setting_download_success));
				service.notification.contentView.setProgressBar(R.id.pb_notifi, 100, 100, false);
				service.notificationManager.notify(msg.arg2, service.notification);
				service.startActivity(installIntent);
				service.stopService(service.updateIntent);
			}
		}
		else if (msg.what == service.stateDownloading) {
			// Defaults are cleared so each step updates silently; for example, file name "app"
			// with arg1 30 shows "app30%".
			service.notification.defaults = 0;
			service.notification.contentView.setProgressBar(R.id.pb_notifi, 100, msg.arg1, false);
			service.notification.contentView.setTextViewText(R.id.tv_downInfo, msg.obj.toString()
					+ msg.arg1 + "%");
			service.notificationManager.notify(msg.arg2, service.notification);
		}
		else if (msg.what == service.stateFailed) {
			service.notification.contentView.setTextViewText(R.id.tv_downInfo,
					service.getString(R.string.setting_download_fail));
			service.notificationManager.notify(msg.arg2, service.notification);
			if (null != service.notificationManager) {
				service.notificationManager.cancel(msg.arg2);
			}
			// 如果下载由于某种原因失败,文件则需要删除
			if (msg.obj != null) {
				// The partial download is deleted so that a broken package is not left on external
				// storage.
				File deletefile = new File(msg.obj.toString());
				if (deletefile.exists()) {
					deletefile.delete();
				}
			}
			// 停止Service
			service.stopService(service.updateIntent);
		}
		else {
			service.stopService(service.updateIntent);
		}
	}
}
