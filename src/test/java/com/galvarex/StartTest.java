/*
 * Checks what starting the activity sets up: Unity's render view inside the view flipper, the
 * render thread, the licence dialog, the passing on of activity results, the system UI and alert
 * messages. Each test starts its own activity through Host.start.
 */
package com.galvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startPutsUnityInTheFlipperAndRunsOnTheRenderThread() {
		UnityPlayerGalvaRexActivity activity = Host.start().get();
		assertSame(activity, UnityPlayerGalvaRexActivity.getInstance());
		View render = activity.getWindow().getCurrentFocus();
		assertTrue(render instanceof GLSurfaceView);
		// The GLSurfaceView is expected three parents below the flipper, and the flipper is the
		// content view's first child, so Unity sits where MabWebView.hide flips back to with child
		// 0.
		assertSame(activity.getViewFlipper(), render.getParent().getParent().getParent());
		assertSame(activity.getViewFlipper(), ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
		assertEquals(Arrays.asList("GreenThrottleSingleton.service_Event(true)"), Host.unity());

		AtomicReference<String> thread = new AtomicReference<>();
		// runOnRenderThread is expected to return true and run the task on the thread named
		// UnityRender, the name Host.record checks for.
		assertTrue(activity.runOnRenderThread(() -> thread.set(Thread.currentThread().getName())));
		Host.await(() -> thread.get() != null);
		assertEquals("UnityRender", thread.get());
	}

	@Test
	public void licenceIsRefusedAndResultsGoToKiwiThenSuper() {
		UnityPlayerGalvaRexActivity activity = Host.start().get();
		AlertDialog licence = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(licence.isShowing());
		// The licence dialog from Kiwi.onStart is the last managed dialog shown; onCreateDialog
		// gives null for other ids, as Kiwi.onCreateDialog does for any id but its own.
		assertSame(licence, shadowOf(activity).getDialogById(shadowOf(activity).getLastShownDialogId()));
		assertNull(activity.onCreateDialog(1));

		Host.activityResults.clear();
		// Kiwi.onActivityResult returns false, so the result is expected to pass on to
		// Activity.onActivityResult, which Host's shadow records.
		activity.onActivityResult(42, 0, null);
		assertEquals(Arrays.asList(42), Host.activityResults);

		// The dialog's only button finishes the activity; idling the main looper lets the click
		// take effect.
		licence.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void systemUiIsLeftAsItIsAndAlertMessagesAreSwallowed() {
		UnityPlayerGalvaRexActivity activity = Host.start().get();
		View decor = activity.getWindow().getDecorView();
		int flags = decor.getSystemUiVisibility();
		// hideAndroidSystemUI is expected to leave the decor's flags as they were, and a message
		// to the alert handler is expected not to finish the activity.
		UnityPlayerGalvaRexActivity.hideAndroidSystemUI();
		assertEquals(flags, decor.getSystemUiVisibility());
		new SIFAlertViewHandler().sendEmptyMessage(1);
		ShadowLooper.idleMainLooper();
		assertFalse(activity.isFinishing());
	}
}
