package com.belrevex.scale.date;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the apps that take a share are installed, asked of the package manager.
 */
public class AppInstallUtil {

	public static boolean isQQInstalled(Context context) {
		return isInstalled(context, "com.tencent.mobileqq");
	}

	public static boolean isWeiboInstalled(Context context) {
		return isInstalled(context, "com.sina.weibo");
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
