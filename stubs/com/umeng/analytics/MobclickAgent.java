/*
 * Stand-in for the Umeng analytics service (not served by any registry, and not rebuilt here):
 * each call only writes a log line.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

	private static final String TAG = "MobclickAgent";

	public static void onResume(Context context) {
		Log.i(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.i(TAG, "onPause " + context.getClass().getName());
	}

	public static void reportError(Context context, String error) {
		Log.i(TAG, "reportError " + error);
	}

	public static void reportError(Context context, Throwable error) {
		Log.i(TAG, "reportError " + error);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.i(TAG, "onEvent " + eventId + " " + map);
	}
}
