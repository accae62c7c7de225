/*
 * Static helpers that read build, device, screen, network and subscriber facts from Android system
 * services and return them as strings. They share no state and need no call order. getSdkVersion,
 * getChannel and getLocalIpAddress take no Context; getChannel reaches the application context
 * through the MainApplication singleton instead. getLocalIpAddress and getNetworkType report
 * "nothing found" as null, while getOperatorName reports it as an empty string.
 */
package com.belrevex.scale.date;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.belrevex.scale.MainApplication;
import com.belrevex.scale.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceInfo {
	
	/**获取sdk版本id*/
	public static String getSdkVersion(){
		// API level as a decimal string, e.g. level 28 gives "28".
		return Build.VERSION.SDK_INT+"";
	}
	
	public static String getDeviceId(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}
	//渠道
	public static String getChannel()
	{
		// This default survives only when the package lookup throws; if the manifest meta-data has
		// no APP_CHANNEL string, Bundle.getString yields null and that null is returned.
		String channel = "channel.example";
		Context context = MainApplication.getInstance().getApplicationContext();
		try {
			ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			channel = applicationInfo.metaData.getString("APP_CHANNEL");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return channel;
	}
	
	/** 获取屏幕大小 1024* 800格式 */
	public static String getScreenSize(Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		// Pixel size of the default display as width*height, e.g. "1080*1920"; width and height
		// follow the current rotation.
		return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
	}

	/** 获取本地IP */
	public static String getLocalIpAddress() {
		try {
			// Walks every interface and each of its addresses in enumeration order and returns the
			// first non-loopback one, which may be IPv4 or IPv6; null when none exists or listing
			// interfaces throws.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
		}
		return null;
	}

	/** 获取网络标识 */
	public static String getNetworkType(Context context) {
		String ntType = null;
		{
			boolean isWifi = false;
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo[] info = cm.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						// Any connected network whose type name is exactly "WIFI" sets the result
						// to "wifi", and the cellular type is then not consulted.
						if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
							isWifi = true;
							ntType = "wifi";
						}
					}
				}
			}
			// Only the listed cellular types map to "2G" or "3G"; NETWORK_TYPE_UNKNOWN and any
			// unlisted type, such as NETWORK_TYPE_LTE, leave the result null.
			if (!isWifi) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				int type = tm.getNetworkType();
				switch (type) {
				case TelephonyManager.NETWORK_TYPE_UNKNOWN:
					break;
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_EDGE:
					ntType = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
					ntType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					ntType = "3G";
					break;
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
					ntType = "2G";
					break;
				case TelephonyManager.NETWORK_TYPE_HSPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
					ntType = "3G";
					break;
				}
			}
		}
		return ntType;
	}
	
	/** 获取运营商名称 */
	public static String getOperatorName(Context context){
		String IMSI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
		// Only the start of the IMSI is compared against four fixed prefixes, each tied to an
		// operator-name string resource; a null IMSI or an unmatched prefix falls through to the
		// empty string.
		if(IMSI != null){
			if(IMSI.startsWith("46000") || IMSI.startsWith("46002")){
				return context.getString(R.string.common_chinamobile);
			}
			else if(IMSI.startsWith("46001")){
				return context.getString(R.string.common_chinaunicom);
			}
			else if(IMSI.startsWith("46003")){
				return context.getString(R.string.common_chinatelecom);
			}
		}
		return "";
	}
}
