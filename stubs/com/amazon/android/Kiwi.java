/*
 * Stand-in for Amazon's DRM library, the game's licence check. The real check asks Amazon's
 * licence service; that service can't be had here, so this stand-in always refuses: at the
 * activity's start it shows its licence dialog, which can't be cancelled and whose one button
 * closes the activity. No key, setting or start passes it.
 */
package com.amazon.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

public final class Kiwi {
	private static final int LICENSE_DIALOG = 0x4B495749;

	private Kiwi() {
	}

	public static void onStart(Activity activity) {
		activity.showDialog(LICENSE_DIALOG);
	}

	public static Dialog onCreateDialog(final Activity activity, int id) {
		if (id != LICENSE_DIALOG) {
			return null;
		}
		return new AlertDialog.Builder(activity)
				.setTitle("License check failed")
				.setMessage("This copy of the game could not be verified. It will now close.")
				.setCancelable(false)
				.setPositiveButton("Close", (dialog, which) -> activity.finish())
				.create();
	}

	public static boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}
}
