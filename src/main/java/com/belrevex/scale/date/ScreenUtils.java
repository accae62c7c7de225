/*
 * Reads the default display's size in pixels through the application instance's window service, so
 * callers need no Context; BitmapUtils uses both values as its downsampling target.
 */
package com.belrevex.scale.date;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.belrevex.scale.MainApplication;

public class ScreenUtils {

	/**
	 * Width and height follow the current orientation, so the two values swap when the device
	 * rotates.
	 */
	public static int getScreenWidth() {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)MainApplication.getInstance().getSystemService( Context.WINDOW_SERVICE );
		wm.getDefaultDisplay().getMetrics( metrics );
		return metrics.widthPixels;
	}
	
	public static int getScreenHeight() {
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm =	( WindowManager)MainApplication.getInstance().getSystemService( Context.WINDOW_SERVICE );
		wm.getDefaultDisplay().getMetrics( metrics );
		return metrics.heightPixels;
	}
}
