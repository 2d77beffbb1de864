/*
 * Asks the system ConnectivityManager for the active network on every call. Nothing is cached, so
 * each answer reflects the network at that moment. isConnectedFast makes the same online test as
 * isConnected and adds the speed check of isFast on top.
 */
package com.lorlemex.svwaldperlachapp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Tells from the active network whether the device is online, and whether that connection is fast:
 * Wi-Fi, Ethernet, or a mobile network of 3G or faster.
 */
public class Connectivity {
	
	private static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}
	
	public static boolean isConnected(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		return info != null && info.isConnected();
	}
	
	public static boolean isConnectedFast(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected() && isFast(info.getType(), info.getSubtype());
	}
	
	private static boolean isFast(int type, int subType) {
		if (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET) {
			return true;
		}
		if (type != ConnectivityManager.TYPE_MOBILE) {
			return false;
		}
		// Only these older mobile subtypes are slow; every other subtype, unknown ones included,
		// falls through to fast. Example: TYPE_MOBILE with NETWORK_TYPE_EDGE gives false, and with
		// NETWORK_TYPE_LTE gives true.
		switch (subType) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return false;
			default:
				return true;
		}
	}

}
