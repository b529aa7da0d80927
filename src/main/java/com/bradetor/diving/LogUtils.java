package com.bradetor.diving;

import android.util.Log;

/**
 * Writes the app's trace lines to the Android log.
 */
public class LogUtils {

	public static void out(String msg) {
		Log.i("LogUtils", msg);
	}
}
