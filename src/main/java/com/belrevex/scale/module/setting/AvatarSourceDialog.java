/*
 * Offers two avatar sources and hands each to SetNickAvatarActivity as a start-for-result request.
 * The camera choice asks for an image written to avatar.png under the image directory, using
 * request code 6. The gallery choice starts an image picker with request code 5. Each action
 * dismisses the dialog before it launches.
 */
package com.belrevex.scale.module.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.belrevex.scale.date.Constants;
import com.belrevex.scale.module.component.AvatarDialog;

import java.io.File;

/**
 * Show user can select avatar source.
 * 
 */
class AvatarSourceDialog extends AvatarDialog {

	final SetNickAvatarActivity activity;

	AvatarSourceDialog(SetNickAvatarActivity activity, Context context, int theme) {
		super(context, theme);
		this.activity = activity;
	}

	@Override
	public void onTakePhoto() {
		this.dismiss();
		// If external storage is not mounted, the dialog is dismissed and nothing is launched,
		// with no feedback to the user.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(Constants.IMAGE_DIR);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				Uri uri = Uri.fromFile(new File(dir, "avatar.png"));
				// 照片命名
				intent.putExtra("orientation", 0);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
				activity.startActivityForResult(intent, 6);
			}
			catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onChoosePhoto() {
		this.dismiss();

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.setType("image/*");

		activity.startActivityForResult(intent, 5);
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		super.dismiss();
	}
}
