/*
 * Inspects the active network from ConnectivityManager. isNetworkAvailable reports whether that
 * network is connected, and getNetworkType classifies it as Wi-Fi, mobile or none.
 */
package com.belrevex.scale.core.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belrevex.scale.mediator.NetworkType;

public class NetworkUtils {
	
	/**
	 * Any exception raised while querying is swallowed and reads as no network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null) {
				NetworkInfo info = cm.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static NetworkType getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return NetworkType.NONE;
		}
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// This check uses isAvailable rather than isConnected, so a network that is available but
		// not yet connected already gets a type.
		if (networkInfo != null && networkInfo.isAvailable()) {
            int netType = networkInfo.getType();
            if (netType == ConnectivityManager.TYPE_WIFI) {
                return NetworkType.WIFI;
            } else {
            	return NetworkType.MOBILE;
            }
        }
        return NetworkType.NONE;
	}

}
