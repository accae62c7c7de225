/*
 * Reads the installed app's own package info from the package manager and returns its version code
 * or version name. Both getters fall back to 0 or "" when no package info is found.
 */
package com.belrevex.scale.date;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version of the installed app, read from its package.
 */
public class AppInfo {

	private static PackageInfo getPackageInfo(Context context) {
		try {
			// The flags value 0 asks for the basic package info only, which is enough for the two
			// version fields.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// On a missing package, null is returned and each caller maps it to its own default.
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? "" : info.versionName;
	}

	/**
	 * The client version is the version name, not the version code.
	 */
	public static String getClientVersion(Context context) {
		return getVersionName(context);
	}
}
