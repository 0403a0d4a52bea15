package com.galvarex;

import android.util.Log;

/**
 * The game's log, written to Android's log under one tag.
 */
public class MabLog {
	private static final String TAG = "MabLog";

	public static void msg(String message) {
		Log.i(TAG, message);
	}

	public static void err(String message) {
		Log.e(TAG, message);
	}
}
