package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service's agent, which can't be had here: each call logs what it is
 * given, under the tag "MobclickAgent", and nothing is sent anywhere.
 */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId) {
		Log.i(TAG, "onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.i(TAG, "onEvent " + eventId + " " + label);
	}

	public static void onEventBegin(Context context, String eventId, String label) {
		Log.i(TAG, "onEventBegin " + eventId + " " + label);
	}

	public static void onEventEnd(Context context, String eventId, String label) {
		Log.i(TAG, "onEventEnd " + eventId + " " + label);
	}
}
