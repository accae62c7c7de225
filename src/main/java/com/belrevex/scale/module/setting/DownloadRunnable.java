/*
 * Runs the update download off the main thread. It first creates the target file at the service's
 * filePath if the file is absent, then lets UpdateService.downloadFile stream into it.
 */
package com.belrevex.scale.module.setting;

import android.os.Message;

import java.io.File;

/**
 * 下载任务线程
 */
class DownloadRunnable implements Runnable {
	final UpdateService service;
	Message message;

	DownloadRunnable(UpdateService service) {
		this.service = service;
		// The failure message is obtained at construction. It is sent only if file creation or
		// downloadFile throws past that method's own handling.
		message = service.handler.obtainMessage();
	}

	@Override
	public void run() {
		try {
			service.apkFile = new File(service.filePath);
			if (!service.apkFile.exists()) {
				service.apkFile.createNewFile();
			}
			service.downloadFile(service.filePath, service.fileName, service.notificationId, service.fileUrl,
					service.apkFile);
		}
		catch (Exception e) {
			e.printStackTrace();
			message.what = service.stateFailed;
			message.arg2 = service.notificationId;
			message.obj = service.filePath;
			service.handler.sendMessage(message);
		}
	}
}
