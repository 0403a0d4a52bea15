package com.galvarex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the hosts for runs and tests: Android starts the activity, and the game's native code
 * receives every native call (through the shadows below, named in robolectric.properties).
 */
public final class Host {
	/** The native calls received, each with " off render thread" when it came on another thread. */
	static final List<String> nativeCalls = Collections.synchronizedList(new ArrayList<>());
	/** The request codes that reached Activity.onActivityResult. */
	static final List<Integer> activityResults = Collections.synchronizedList(new ArrayList<>());

	private Host() {
	}

	/** Starts the activity as Android starts a launcher activity, and gives it the window's focus. */
	static ActivityController<UnityPlayerGalvaRexActivity> start() {
		nativeCalls.clear();
		ActivityController<UnityPlayerGalvaRexActivity> controller = Robolectric.buildActivity(UnityPlayerGalvaRexActivity.class).setup();
		UnityPlayerGalvaRexActivity activity = controller.get();
		shadowOf(activity).setCurrentFocus(activity.getWindow().getCurrentFocus());
		return controller;
	}

	/** What Unity received, as "GameObject.method(message)". */
	static List<String> unity() {
		return log("Unity");
	}

	static List<String> log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	static void await(String nativeCall) {
		await(() -> nativeCalls.contains(nativeCall));
	}

	/** Runs the main looper until the condition holds, as the app's UI thread would. */
	static void await(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out; native calls: " + nativeCalls + ", Unity: " + unity());
	}

	private static void record(String call) {
		nativeCalls.add(Thread.currentThread().getName().equals("UnityRender") ? call : call + " off render thread");
	}

	@Implements(Activity.class)
	public static class ShadowHostActivity extends ShadowActivity {
		@Implementation
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			activityResults.add(requestCode);
		}
	}

	@Implements(UnityPlayerGalvaRexActivity.class)
	public static class ShadowGame extends ShadowHostActivity {
		@Implementation
		protected static void nativeNetworkStateChanged(boolean networkState) {
			record("nativeNetworkStateChanged " + networkState);
		}
	}

	@Implements(SIFWebView.class)
	public static class ShadowSIFWebView {
		@Implementation
		protected void nativeWebViewOnLoaded(long thiz) {
			record("OnLoaded " + thiz);
		}

		@Implementation
		protected void nativeWebViewOnError(long thiz) {
			record("OnError " + thiz);
		}

		@Implementation
		protected void nativeWebViewOnClicked(long thiz) {
			record("OnClicked " + thiz);
		}

		@Implementation
		protected void nativeWebViewOnClosed(long thiz) {
			record("OnClosed " + thiz);
		}
	}

	@Implements(SIFWebDownloader.class)
	public static class ShadowSIFWebDownloader {
		@Implementation
		protected static void OnConnectionSuccess(long thiz) {
			record("OnConnectionSuccess " + thiz);
		}

		@Implementation
		protected static void OnDownloadError(long thiz) {
			record("OnDownloadError " + thiz);
		}

		@Implementation
		protected static void OnDownloadComplete(long thiz, byte[] data) {
			record("OnDownloadComplete " + thiz + " " + new String(data));
		}
	}

	@Implements(MabPushNotifications.class)
	public static class ShadowMabPushNotifications {
		@Implementation
		protected void nativeOnDeviceRegistration(long thiz, String registration_id) {
			record("nativeOnDeviceRegistration " + thiz + " " + registration_id);
		}
	}
}
