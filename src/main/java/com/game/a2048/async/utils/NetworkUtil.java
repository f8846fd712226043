package com.game.a2048.async.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.game.a2048.AppContext;

public class NetworkUtil {

	/**
	 * The type of the active network (ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, ...), or -1 when
	 * no network is connected.
	 */
	public static int getNetworkType() {
		ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getType() : -1;
	}
}
