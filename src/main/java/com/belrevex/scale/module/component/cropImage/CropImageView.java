package com.belrevex.scale.module.component.cropImage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted whole into the view, with the crop frame of its ImageCropper over it; the
 * frame moves with the finger and stays on the bitmap. The frame is kept in bitmap pixels.
 */
public class CropImageView extends ImageView {

	RectF cropRect;
	private float lastX, lastY;
	private final Paint framePaint = new Paint();

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(0xFFFFFFFF);
		framePaint.setStrokeWidth(3);
	}

	public void clearImage() {
		setImageBitmap(null);
		cropRect = null;
	}

	/**
	 * The view has no zoom of its own, so the bitmap is always fitted whole, whether or not the
	 * base is reset.
	 */
	public void displayBitmap(Bitmap bitmap, boolean resetBase) {
		setImageBitmap(bitmap);
	}

	/**
	 * From bitmap pixels to view pixels.
	 */
	private Matrix toView() {
		Matrix matrix = new Matrix(getImageMatrix());
		matrix.postTranslate(getPaddingLeft(), getPaddingTop());
		return matrix;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cropRect != null) {
			RectF frame = new RectF();
			toView().mapRect(frame, cropRect);
			canvas.save();
			canvas.clipOutRect(frame);
			canvas.drawColor(0x99000000);
			canvas.restore();
			canvas.drawRect(frame, framePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (cropRect == null || getDrawable() == null) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			float scale = toView().mapRadius(1f);
			float dx = (event.getX() - lastX) / scale;
			float dy = (event.getY() - lastY) / scale;
			int width = getDrawable().getIntrinsicWidth();
			int height = getDrawable().getIntrinsicHeight();
			cropRect.offset(Math.max(-cropRect.left, Math.min(width - cropRect.right, dx)),
					Math.max(-cropRect.top, Math.min(height - cropRect.bottom, dy)));
			invalidate();
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}
}
