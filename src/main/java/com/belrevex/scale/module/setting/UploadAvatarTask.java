/*
 * Uploads the chosen image file on a background thread behind a progress dialog. The returned
 * value is stored in the activity's avatarPath before it is returned.
 */
package com.belrevex.scale.module.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.belrevex.scale.R;
import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.core.ProgressHelper;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.date.Uploader;

/**
 * The background task to upload a new avatar.
 *
 */
class UploadAvatarTask extends AsyncTask<Object, Integer, String> {

	final SetNickAvatarActivity activity;
	private final String imagePath;

	UploadAvatarTask(SetNickAvatarActivity activity, String path) {
		this.activity = activity;
		imagePath = path;
	}

	@Override
	protected String doInBackground(Object... params) {
		// avatarPath is written on the background thread, before onPostExecute runs on the UI
		// thread.
		activity.avatarPath = Uploader.uploadFile("http://upload.example/upload/uploadFiles", imagePath);
		LogUtil.info(SetNickAvatarActivity.logTag, "imgName = " + activity.avatarPath);
		return activity.avatarPath;
	}

	@Override
	protected void onPostExecute(String result) {
		onUploadFinished(result);
	}

	@Override
	protected void onPreExecute() {
		ProgressHelper.showDialog(activity.activity, null,
				activity.getString(R.string.common_submitting), true, false);
	}

	protected void onUploadFinished(String result) {
		ProgressHelper.dismissDialog();
		// Only an empty result is reported as an upload failure. Otherwise the local file at
		// imagePath, not the returned value, is decoded into the avatar view.
		if (!"".equals(result)) {
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
			activity.avatarView.setImageBitmap(bitmap);
		}
		else {
			Toaster.show(R.string.profile_upload_failed, activity.activity);
		}
	}

}
