package com.galvarex;

import android.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game's activity under Robolectric (create, start, resume, visible) and prints the
 * licence dialog and what reached Unity and the game's native code. Run: mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() {
		UnityPlayerGalvaRexActivity activity = Host.start().get();
		AlertDialog licence = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("Licence dialog: " + ((TextView) licence.findViewById(android.R.id.message)).getText());

		activity.getNetworkStateAndSignal();
		String[] ranOn = new String[1];
		boolean returned = activity.runOnRenderThread(() -> ranOn[0] = Thread.currentThread().getName());
		Host.await(() -> ranOn[0] != null);
		System.out.println("runOnRenderThread returned " + returned + "; its runnable ran on " + ranOn[0]);
		System.out.println("Unity received: " + Host.unity());
		System.out.println("Native code received: " + Host.nativeCalls);
	}
}
