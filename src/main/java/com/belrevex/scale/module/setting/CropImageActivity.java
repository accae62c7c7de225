/*
 * Shows the image named by the "path" extra, lets the user turn it a quarter turn either way, and
 * on save writes the cropped bitmap to the "savePath" extra. It returns the written file's path
 * under "path" with RESULT_OK. onCreate calls initView, which reads the screen size, wires the
 * four buttons, decodes the file and passes the bitmap through initCropper to a new ImageCropper.
 * A null bitmap or any decoding exception shows a toast and finishes instead. The cropper shares
 * cropView and a CropImageHandler built on this activity.
 */
package com.belrevex.scale.module.setting;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.belrevex.scale.R;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.date.BitmapUtils;
import com.belrevex.scale.module.component.cropImage.CropImageView;
import com.belrevex.scale.module.component.cropImage.ImageCropper;

/**
 * 裁剪图像界面
 * 
 */
public class CropImageActivity extends Activity implements View.OnClickListener {

	private CropImageView cropView;

	private Button saveButton, cancelButton, rotateLeftButton, rotateRightButton;

	private Bitmap bitmap;
	private ImageCropper cropper;
	/**
	 * The default is replaced in initView by the caller's "path" extra, which may be null if the
	 * extra is absent.
	 */
	private String imagePath = "CropImageActivity";
	/**
	 * 屏幕的宽度
	 */
	public int screenWidth = 0;
	/**
	 * 屏幕的高度
	 */
	public int screenHeight = 0;

	/**
	 * Created with the activity and given to each ImageCropper built in initCropper.
	 */
	Handler handler = new CropImageHandler(this);

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl_modify_avatar_rotate_left: // 向左转
			// The left turn is a 270-degree rotation, the counterpart of the right button's 90
			// degrees.
			cropper.rotate(270f);
			break;
		case R.id.gl_modify_avatar_cancel: // 取消
			finish();
			break;
		case R.id.gl_modify_avatar_save: // 保存
			// cropper is set only when initView decoded a bitmap; otherwise initView has already
			// called finish.
			Bitmap cropBitmap = cropper.getCroppedBitmap();
			String cropPath = cropper.saveBitmap(cropBitmap,
					getIntent().getStringExtra("savePath"));
			Log.i("CropImageActivity", "头像保存路径是 = "
					+ getIntent().getStringExtra("savePath"));
			Log.i("CropImageActivity", "截取后图片的路径是 = " + cropPath);
			// The calling screen reads the saved file's path from the "path" extra of this result.
			Intent returnIntent = new Intent();
			returnIntent.putExtra("path", cropPath);
			setResult(RESULT_OK, returnIntent);
			finish();
			break;
		case R.id.gl_modify_avatar_rotate_right: // 向右转
			cropper.rotate(90f);
			break;

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.b.a.g.a(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		com.b.a.g.b(this);
	}

	/**
	 * 初始化裁剪工具类
	 */
	private void initCropper(Bitmap bitmap) {
		// The view is cleared and shown the new bitmap before the cropper is built on it, so
		// startCrop works on a view that already displays the image.
		cropView.clearImage();
		cropView.setImageBitmap(bitmap);
		cropView.displayBitmap(bitmap, true);
		cropper = new ImageCropper(this, cropView, handler);
		cropper.startCrop(bitmap);
	}

	private void initView() {
		readScreenSize();// 获取屏幕的宽度与高度
		imagePath = getIntent().getStringExtra("path");
		Log.i("CropImageActivity", "得到的图片的路径是 = " + imagePath);
		cropView = (CropImageView) findViewById(R.id.modify_avatar_image);

		saveButton = (Button) findViewById(R.id.gl_modify_avatar_save);
		cancelButton = (Button) findViewById(R.id.gl_modify_avatar_cancel);
		rotateLeftButton = (Button) findViewById(R.id.gl_modify_avatar_rotate_left);
		rotateRightButton = (Button) findViewById(R.id.gl_modify_avatar_rotate_right);

		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		rotateLeftButton.setOnClickListener(this);
		rotateRightButton.setOnClickListener(this);

		try {
			// A null bitmap and a thrown exception take the same path: a not-found toast and
			// finish.
			bitmap = BitmapUtils.decodeSampledFile(imagePath);
			if (bitmap == null) {
				Toaster.show(R.string.profile_photo_notfound, this);
				this.finish();
			} else {
				initCropper(bitmap);
			}
		} catch (Exception e) {
			Toaster.show(R.string.profile_photo_notfound, this);
			this.finish();
		}

		// Runs even after finish was called above, because the failure branches do not return
		// early.
		initProgressBar();
	}

	/**
	 * 得到屏幕的宽度和高度
	 */
	private void readScreenSize() {
		// Fills the public width and height fields with the default display's size in pixels.
		DisplayMetrics metric = new DisplayMetrics();
		(getWindowManager().getDefaultDisplay()).getMetrics(metric);
		this.screenWidth = metric.widthPixels;
		this.screenHeight = metric.heightPixels;
	}

	ProgressBar progressBar;

	/**
	 * 初始化进度条
	 */
	protected void initProgressBar() {
		progressBar = new ProgressBar(this);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;
		// addContentView layers the bar over the inflated layout, centred, and it stays invisible
		// until shown.
		this.addContentView(progressBar, layoutParams);
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only this field's reference is cleared; the bitmap is not recycled here.
		if (bitmap != null) {
			bitmap = null;
		}
	}
}
