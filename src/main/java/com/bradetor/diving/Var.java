package com.bradetor.diving;

import android.content.Context;

/**
 * App-wide settings, and the check that the generated R ids match the packaged resources.
 */
public class Var {

	/** No time server is used: MainActivity takes the device clock. */
	public static boolean isUsingServerTime = false;

	/** Position of the feature view, handed to Platform as the message's obj. */
	public static final int FEATURE_VIEW_RECT_BOTTOM_CENTER = 8;

	/**
	 * Throws an Exception naming the first R id used by this app that differs from the id the
	 * context's resources give for that name.
	 */
	public static void CheckIds(Context context) throws Exception {
		CheckId(context, R.layout.main, "layout", "main");
		CheckId(context, R.id.fake_loading, "id", "fake_loading");
		CheckId(context, R.id.rotationImage, "id", "rotationImage");
		CheckId(context, R.drawable.app_icon, "drawable", "app_icon");
		CheckId(context, R.string.app_name, "string", "app_name");
	}

	private static void CheckId(Context context, int id, String type, String name) throws Exception {
		if (context.getResources().getIdentifier(name, type, context.getPackageName()) != id) {
			throw new Exception("Resource id R." + type + "." + name + " does not match the resources");
		}
	}
}
