/*
 * Builds a share image and hands it to a social app chosen from a dialog. captureView and
 * captureListView turn views into bitmaps. composeShareImage stacks a header, a chart bitmap and a
 * screenshot, writes one PNG to Constants.SCREENSHOT_PATH and returns that path. showShareDialog
 * takes such a path plus a caption, and the tapped row selects one of five senders: two build
 * WeChat messages that differ only in scene, two pass a Bundle to the Tencent QQ SDK, and one
 * starts WeiboAuthActivity with the path and text. Each sender first checks that its target app is
 * installed and otherwise shows a toast.
 */
package com.belrevex.scale.date;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belrevex.scale.MainApplication;
import com.belrevex.scale.R;
import com.belrevex.scale.core.LogUtil;
import com.belrevex.scale.core.Toaster;
import com.belrevex.scale.module.share.ShareListAdapter;
import com.belrevex.scale.module.share.WeiboAuthActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 分享工具
 */
public class ShareUtil {
	
	/**是否正在分享**/
	private static volatile boolean sharing = false;

	/**
	 * 截取视图的bitmap，视图必须完成创建
	 */
	public static Bitmap captureView(View v) {
		// Sized from the measured width and height, so the view must have been measured; a zero
		// size makes Bitmap.createBitmap throw.
		Bitmap screenshot = Bitmap.createBitmap(v.getMeasuredWidth(),
				v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screenshot);
		v.draw(canvas);
		return screenshot;
	}

	/**
	 * 截取列表视图的bitmap，视图必须完成创建
	 */
	public static Bitmap captureListView(ListView v) {
		// A null or empty list gives null rather than a bitmap.
		if (v == null || v.getCount() == 0) {
			return null;
		}

		int count = 0;
		int height = 0;
		Bitmap bitmap = null;
		List<View> rows = new ArrayList<View>();

		ListAdapter adapter = v.getAdapter();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// Each row is built fresh from the adapter, with no recycled view, and measured at
				// the screen width with unconstrained height, so rows off screen are captured at
				// full height too.
				View listItem = adapter.getView(i, null, v);
				int widthSpec = View.MeasureSpec.makeMeasureSpec(MainApplication.getInstance().getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY);
				int heightSpec = View.MeasureSpec.UNSPECIFIED;
				listItem.measure(widthSpec, heightSpec);
				listItem.layout(0, 0, listItem.getMeasuredWidth(), listItem.getMeasuredHeight());
				rows.add(listItem);
				count += listItem.getMeasuredHeight();
			}
		}

		// Row heights plus one divider between each pair: three rows of 100 px with a 2 px divider
		// give 300 + 2 × 2 = 304.
		height = count + (v.getDividerHeight() * (v.getCount() - 1));

		bitmap = Bitmap.createBitmap(v.getWidth(), height, Bitmap.Config.ARGB_8888);

		// The list itself draws only the rows on screen, so the rows built above are drawn one
		// under another, each followed by the list's divider.
		Canvas canvas = new Canvas(bitmap);
		Drawable divider = v.getDivider();
		for (View row : rows) {
			row.draw(canvas);
			canvas.translate(0, row.getMeasuredHeight());
			if (divider != null) {
				divider.setBounds(0, 0, v.getWidth(), v.getDividerHeight());
				divider.draw(canvas);
			}
			canvas.translate(0, v.getDividerHeight());
		}

		return bitmap;
	}

	/**
	 * Stacks the header, chart and screenshot at the screenshot's width, stamps the date and time
	 * on the header, and writes a PNG to Constants.SCREENSHOT_PATH. Returns null if either bitmap
	 * is null, allocation fails or the file can't be written. When both bitmaps are non-null they are recycled, so callers
	 * must not reuse them.
	 */
	public static String composeShareImage(Activity context, Bitmap lineCharBitmap, Bitmap screenshotBitmap, long stampUtc) {
		String path = null;
		if (lineCharBitmap != null && screenshotBitmap != null) {
			Bitmap headerBitmap = BitmapUtils.decodeResource(context, R.drawable.share_header);
			// Header height scaled to keep its aspect ratio at the screenshot width: a 720×200
			// header and a 1080 px screenshot give 200 × 1080 / 720 = 300.
			float scaledHeight = headerBitmap.getHeight() * screenshotBitmap.getWidth() * 1.0f / headerBitmap.getWidth() * 1.0f;
			Bitmap shareBitmap;
			try {
				headerBitmap = Bitmap.createScaledBitmap(headerBitmap, screenshotBitmap.getWidth(), (int) scaledHeight, true);
				shareBitmap = Bitmap.createBitmap(screenshotBitmap.getWidth(), lineCharBitmap.getHeight() + screenshotBitmap.getHeight() + headerBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			} catch (Exception e) {
				// When scaling or allocation throws, all three bitmaps are recycled, including the
				// unscaled header if createScaledBitmap itself failed.
				screenshotBitmap.recycle();
				lineCharBitmap.recycle();
				headerBitmap.recycle();
				return path;
			}

			float density = DensityUtils.getDensity(context);
			// 处理抗锯齿
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setColor(Color.WHITE);
			// 13 dp bold white text, used for the date stamp.
			paint.setTextSize(13 * density);
			paint.setTypeface(Typeface.DEFAULT_BOLD);

			Canvas canvas = new Canvas(shareBitmap);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			// Layers go top to bottom: header at 0, chart at the header height, screenshot below
			// the chart; each source bitmap is recycled as soon as it is drawn.
			canvas.drawBitmap(headerBitmap, 0, 0, paint);
			headerBitmap.recycle();

			canvas.drawBitmap(lineCharBitmap, 0, (int) scaledHeight, paint);
			lineCharBitmap.recycle();

			canvas.drawBitmap(screenshotBitmap, 0, (int) scaledHeight + lineCharBitmap.getHeight(), paint);
			screenshotBitmap.recycle();

			String dateStr = DateUtils.formatFullDateLong(stampUtc);
			String timeStr = DateUtils.formatTime(stampUtc);
			String dateTime = dateStr + " " + timeStr;
			float rightMargin = (16 * DensityUtils.getDensity(context));
			// Right-aligned 16 dp from the edge, with its baseline at 82.5% of the header height,
			// e.g. 247.5 px for a 300 px header.
			canvas.drawText(dateTime, shareBitmap.getWidth() - rightMargin - paint.measureText(dateTime), scaledHeight * 0.825f, paint);

			// Makes sure Constants.IMAGE_DIR exists before writing; the fixed SCREENSHOT_PATH is
			// overwritten by every call.
			new File(Constants.IMAGE_DIR).mkdirs();
			path = saveBitmap(shareBitmap, Constants.SCREENSHOT_PATH) ? Constants.SCREENSHOT_PATH : null;
			shareBitmap.recycle();
			LogUtil.info("ShareUtil", "path=" + path);
		}
		return path;
	}

	private static String buildTransactionId(String type) {
		// Id is the type followed by the current milliseconds, e.g. "img" plus the millis; a null
		// type gives only the millis.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	public static void showShareDialog(final Activity context, final String imgPath, final String content) {
		LogUtil.info("ShareUtil", "content = " + content);
		final AlertDialog.Builder b = new AlertDialog.Builder(context);
		b.setTitle(context.getResources().getString(R.string.share_to));
		b.setAdapter(new ShareListAdapter(context), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				LogUtil.info("ShareUtil", "which = " + which);
				// which is the tapped row position: 0 and 1 go to the two WeChat senders, 2 to
				// Weibo with "@" and a configured name appended, 3 to QZone, 4 to QQ without the
				// caption; any other position does nothing.
				switch (which) {
				case 0:
					LogUtil.info("ShareUtil", "imgPath = " + imgPath);
					LogUtil.info("ShareUtil", "getcontent = " + content);
					shareToWeChat(context, imgPath, content);
					break;
				case 1:
					shareToWeChatFriend(context, imgPath, content);
					break;
				case 2:
					shareToWeibo(context, imgPath, content + "@" + context.getResources().getString(R.string.share_weibo_name));
					break;
				case 3:
					shareToQZone(context, imgPath, content);
					break;
				case 4:
					shareToQQ(context, imgPath);
					break;
				}
			}
		});
		b.create().show();
	}

	/**
	 * PNG is lossless, so the quality value of 100 is ignored. Returns false if the file cannot be
	 * opened or written, or the bitmap can't be compressed.
	 */
	private static boolean saveBitmap(Bitmap bitmap, String path) {
		boolean isSuccess = false;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(path);
			if (null != fos) {
				isSuccess = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			isSuccess = false;
			e.printStackTrace();
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isSuccess;
	}

	// share
	static void shareToQQ(Activity context, String imgPath) {
		if (!AppInstallUtil.isQQInstalled(context)) {
			Toaster.show(R.string.share_not_installed_QQ, context);
			return;
		}
		// A new Tencent instance is created per call; the Bundle carries the app name, a fixed
		// req_type and the local image path under imageLocalUrl, and ShareUiListener only logs the
		// result.
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);

		Bundle params = new Bundle();
		params.putString("appName", context.getString(R.string.app_name));
		params.putInt("req_type", 5);
		params.putString("imageLocalUrl", imgPath);
		mTencent.shareToQQ(context, params, new ShareUiListener());
	}

	static void shareToWeChat(Context context, String imgPath, String content) {
		LogUtil.info("ShareUtil", "shareToWX:imgPath = " + imgPath);
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
		// The install check runs before registration, so nothing is built when the app is absent.
		if (!api.isWXAppInstalled()) {
			Toaster.show(R.string.share_not_installed_weixin, context);
			return;
		}
		api.registerApp("YOUR_WX_APP_ID");
		WXImageObject localImage = new WXImageObject();
		// The image travels as a file path; only the thumbnail is embedded as bytes.
		localImage.setImagePath(imgPath);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = localImage;
		msg.description = content;

		Bitmap thumbImage;
		Bitmap image;
		try {
			// Thumbnail is the saved image scaled to 150×200 px; if decoding or scaling throws,
			// the share is dropped with no message to the user.
			image = BitmapUtils.decodeFile(imgPath);
			thumbImage = Bitmap.createScaledBitmap(image, 150, 200, true);
		} catch (Exception e) {
			return;
		}
		// The full-size decode is needed only to make the thumbnail, so it is recycled before the
		// thumbnail bytes are set.
		image.recycle();
		msg.thumbData = BitmapUtils.bitmapToBytes(thumbImage, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransactionId("img");
		req.message = msg;
		// WXSceneSession targets a chat; shareToWeChatFriend differs only in using
		// WXSceneTimeline.
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
		LogUtil.info("ShareUtil", "分享成功");
	}

	private static void shareToQZone(Activity context, String imgPath, String content) {
		LogUtil.info("ShareUtil", "shareToQZone:imgPath = " + imgPath);
		if (!AppInstallUtil.isQQInstalled(context)) {
			Toaster.show(R.string.share_not_installed_QQ, context);
			return;
		}
		Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
		final Bundle params = new Bundle();
		params.putString("appName", context.getString(R.string.app_name));
		params.putInt("req_type", 5);
		params.putString("imageLocalUrl", imgPath);

		// Reuses the QQ bundle and adds a fixed cflag, the caption as share_qq_ext_str and
		// summary, and the app name as title, then calls the same shareToQQ entry point.
		params.putInt("cflag", 1);
		params.putString("share_qq_ext_str", content);
		params.putString("appName", context.getString(R.string.app_name));
		params.putString("title", context.getString(R.string.app_name));
		params.putString("summary", content);

		LogUtil.info("ShareUtil", "context = " + context);
		LogUtil.info("ShareUtil", "params = " + params);
		LogUtil.info("ShareUtil", "mTencent = " + mTencent);
		mTencent.shareToQQ(context, params, new ShareUiListener());
	}

	private static void shareToWeChatFriend(Context context, String imgPath, String content) {
		LogUtil.info("ShareUtil", "shareToWXFriend:imgPath = " + imgPath);
		IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
		if (!api.isWXAppInstalled()) {
			Toaster.show(R.string.share_not_installed_weixin, context);
			return;
		}
		api.registerApp("YOUR_WX_APP_ID");

		WXImageObject localImage = new WXImageObject();
		localImage.setImagePath(imgPath);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = localImage;
		msg.description = content;

		Bitmap thumbImage;
		Bitmap image;
		try {
			image = BitmapUtils.decodeFile(imgPath);
			thumbImage = Bitmap.createScaledBitmap(image, 150, 200, true);
		} catch (Exception e) {
			return;
		}

		image.recycle();
		msg.thumbData = BitmapUtils.bitmapToBytes(thumbImage, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransactionId("img");
		req.message = msg;
		// Timeline scene; every other step matches shareToWeChat.
		req.scene = SendMessageToWX.Req.WXSceneTimeline;

		api.sendReq(req);
		LogUtil.info("ShareUtil", "分享成功");
	}

	static void shareToWeibo(Activity context, String imgPath, String content) {
		LogUtil.info("ShareUtil", "shareToWeibo:imgPath = " + imgPath);
		LogUtil.info("ShareUtil", "shareToWeibo:content = " + content);
		// The Weibo send is handed to WeiboAuthActivity; imgPath is added only when non-null, and
		// content is always added.
		if (AppInstallUtil.isWeiboInstalled(context)) {
			Intent intent = new Intent(context, WeiboAuthActivity.class);
			if (imgPath != null) {
				intent.putExtra("imgPath", imgPath);
			}
			intent.putExtra("content", content);
			context.startActivity(intent);
		} else {
			Toaster.show(R.string.share_not_installed_weibo, context);
		}
	}
}
