/*
 * Composes the two screenshots into one share image in the background while a progress dialog
 * shows. It then opens the share dialog with the fragment's share text, or shows a failure toast.
 * Either way it clears the fragment's sharing flag so another share can start.
 */
package com.belrevex.scale.module.morescaledata;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.belrevex.scale.R;
import com.belrevex.scale.core.ProgressHelper;
import com.belrevex.scale.date.ShareUtil;

class ShareImageTask extends AsyncTask<Bitmap, Integer, String> {
	private final Bitmap bitmap;
	private final Bitmap overlayBitmap;
	final AllDataFragment fragment;

	ShareImageTask(AllDataFragment fragment, Bitmap bitmap,
			Bitmap overlayBitmap) {
		this.fragment = fragment;
		this.bitmap = bitmap;
		this.overlayBitmap = overlayBitmap;
	}

	protected String saveScreenshot(Bitmap[] params) {
		// The composed image gets this timestamp; buildShareText later sets shareTime again, to
		// its own current time.
		this.fragment.shareTime = System.currentTimeMillis();

		/** 将截图合成为分享图片 */
		return ShareUtil.composeShareImage(this.fragment.activity,
				this.bitmap, this.overlayBitmap, this.fragment.shareTime);
	}

	protected void onShareDone(String imagePath) {
		ProgressHelper.dismissDialog();
		this.fragment.sharing = false;
		// A null path means the image could not be composed.
		if (imagePath != null) {
			ShareUtil.showShareDialog(this.fragment.activity,
					imagePath, this.fragment.buildShareText());
		}else {
			Toast.makeText(this.fragment.activity,
					R.string.share_fail, Toast.LENGTH_SHORT).show();
		}
	}

	protected void onPreExecute() {
		ProgressHelper.showDialog(R.string.common_loading, this.fragment.activity);
	}

	protected String doInBackground(Bitmap[] params) {
		return saveScreenshot(params);
	}

	protected void onPostExecute(String result) {
		onShareDone(result);
	}
}
