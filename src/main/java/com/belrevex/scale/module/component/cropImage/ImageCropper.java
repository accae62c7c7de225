package com.belrevex.scale.module.component.cropImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a square out of a bitmap shown in a CropImageView: the frame starts centred, four fifths of
 * the shorter side, and the user moves it. Around long work the handler gets 2000 (busy) and then
 * 2001 (done).
 */
public class ImageCropper {

	private final CropImageView view;
	private final Handler handler;
	private Bitmap bitmap;

	public ImageCropper(Context context, CropImageView view, Handler handler) {
		this.view = view;
		this.handler = handler;
	}

	public void startCrop(Bitmap bitmap) {
		this.bitmap = bitmap;
		float side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 4 / 5f;
		float left = (bitmap.getWidth() - side) / 2;
		float top = (bitmap.getHeight() - side) / 2;
		view.cropRect = new RectF(left, top, left + side, top + side);
		view.invalidate();
	}

	/**
	 * Turns the bitmap clockwise by the given degrees and starts a new frame on it.
	 */
	public void rotate(float degrees) {
		handler.sendEmptyMessage(2000);
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
				matrix, true);
		view.displayBitmap(rotated, true);
		startCrop(rotated);
		handler.sendEmptyMessage(2001);
	}

	public Bitmap getCroppedBitmap() {
		Rect frame = new Rect();
		view.cropRect.round(frame);
		frame.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
	}

	/**
	 * Writes the bitmap as PNG to path, making its folder, and returns path, or null when it
	 * cannot be written.
	 */
	public String saveBitmap(Bitmap bitmap, String path) {
		handler.sendEmptyMessage(2000);
		String saved = null;
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			saved = path;
		} catch (IOException e) {
			e.printStackTrace();
		}
		handler.sendEmptyMessage(2001);
		return saved;
	}
}
