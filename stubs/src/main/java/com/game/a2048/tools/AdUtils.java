package com.game.a2048.tools;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad network, which can't be had here: it shows no ads and only logs, under the
 * tag "AdUtils", what was asked for.
 */
public class AdUtils {

	private static final String TAG = "AdUtils";

	public static void showInter(Activity activity) {
		Log.i(TAG, "interstitial asked for by " + activity.getClass().getSimpleName());
	}

	public static void showBDBanner(Activity activity, RelativeLayout container) {
		Log.i(TAG, "banner asked for by " + activity.getClass().getSimpleName());
	}

	public static void DestroyBannerAdView() {
		Log.i(TAG, "banner destroyed");
	}
}
