/*
 * Builds the app's storage paths once, at class load, under the external storage root; ImageLoader
 * caches its downloads in DOWNLOAD_DIR.
 */
package com.belrevex.scale.date;

import android.os.Environment;

public class Constants {
	public final static String ROOT_DIR 	 	 = Environment.getExternalStorageDirectory().toString() + "/Fennecsoft/LepaoScale";
	public final static String IMAGE_DIR	 	 = ROOT_DIR + "/images";
	public final static String DOWNLOAD_DIR   	 = IMAGE_DIR + "/Download";
	public final static String SCREENSHOT_PATH = IMAGE_DIR + "/" + "screenshot.png";
}
