/*
 * Checks that network changes, push registration ids and downloads reach the game's native code,
 * by reading the calls that Host's shadows record in Host.nativeCalls. Each test starts the
 * activity through Host.start, which empties that list first. The push and download tests finish
 * on other threads, so they poll with Host.await, which also runs the main looper, before
 * asserting. Every call is expected with " off render thread", since none of them runs on the
 * thread named UnityRender.
 */
package com.galvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {
	private UnityPlayerGalvaRexActivity activity;

	@Before
	public void start() {
		activity = Host.start().get();
	}

	@Test
	public void networkStateReachesNativeCodeWhenItChanges() {
		ShadowConnectivityManager connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
		// The first signal with no active network sets the held state to disconnected, and the
		// clear drops whatever it sent, so the assertion counts only the changes made after it.
		connectivity.setActiveNetworkInfo(null);
		activity.getNetworkStateAndSignal();
		Host.nativeCalls.clear();
		connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		activity.getNetworkStateAndSignal();
		// A second signal with the same connected state is expected to send nothing, which is why
		// three signals after the clear give just two calls.
		activity.getNetworkStateAndSignal();
		connectivity.setActiveNetworkInfo(null);
		activity.getNetworkStateAndSignal();
		assertEquals(Arrays.asList("nativeNetworkStateChanged true off render thread",
				"nativeNetworkStateChanged false off render thread"), Host.nativeCalls);
	}

	@Test
	public void registrationIdReachesNativeCode() {
		new MabPushNotifications(5, "1234567890");
		// Registration finishes on another thread, hence the wait; the pattern accepts hex digits
		// and dashes, the form of the UUID string that GoogleCloudMessaging.register returns.
		Host.await(() -> !Host.nativeCalls.isEmpty());
		assertTrue(Host.nativeCalls.toString(), Host.nativeCalls.get(0).matches("nativeOnDeviceRegistration 5 [-0-9a-f]+"));
	}

	@Test
	public void noSenderOrAFailedRegistrationSendsNothing() {
		// The null sender is expected to log no registration attempt, while the empty one does
		// register and fails, since register throws IOException when the joined sender string is
		// empty; so one "registering" line, a null result and no native call.
		new MabPushNotifications(6, null);
		new MabPushNotifications(6, "");
		Host.await(() -> Host.log("MabLog").contains("MabPushNotifications registration returned: null"));
		assertEquals(1, Host.log("MabLog").stream().filter(line -> line.startsWith("MabPushNotifications registering")).count());
		assertEquals(Collections.emptyList(), Host.nativeCalls);
	}

	@Test
	public void downloadGivesTheBodyOrAnError() throws IOException {
		byte[] body = "{\"level\":3}".getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free loopback port, read back below to build the URLs.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/level.json", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://localhost:" + server.getAddress().getPort();
			// Expected results: the malformed URL errors, the served path gives a connection
			// success and then its body, and the unserved path, which this server answers with
			// 404, errors.
			new SIFWebDownloader(1).Download("not a url");
			new SIFWebDownloader(2).Download(base + "/level.json");
			new SIFWebDownloader(3).Download(base + "/missing");
			Host.await("OnDownloadError 3");
			assertEquals(Arrays.asList("OnDownloadError 1", "OnConnectionSuccess 2", "OnDownloadComplete 2 {\"level\":3}", "OnDownloadError 3"), Host.nativeCalls);
		} finally {
			// Stopping with no delay closes the server even when an assertion above fails.
			server.stop(0);
		}
	}
}
