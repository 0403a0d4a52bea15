/*
 * Drives SIFWebView as the native code would, through LoadPage, ShowPage, ClosePage and Destroy,
 * and checks the MabWebView it puts in the activity's flipper. The page client's callbacks are
 * called by hand with fake requests, and the native calls they cause are read from
 * Host.nativeCalls, with Host.await running the main looper until they arrive.
 */
package com.galvarex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
	private static final String ONLINE = "https://news.example/today";
	private static final String OFFLINE = "file:///android_asset/offline.html";
	private UnityPlayerGalvaRexActivity activity;

	@Before
	public void start() {
		activity = Host.start().get();
	}

	/**
	 * The page is the flipper's current child only after ShowPage has flipped to it.
	 */
	private MabWebView shownPage() {
		return (MabWebView) activity.getViewFlipper().getCurrentView();
	}

	/**
	 * Builds a request carrying the fields MabWebView's client reads: the URL, whether it is for
	 * the main frame and whether a gesture started it.
	 */
	private static WebResourceRequest request(String url, boolean mainFrame, boolean gesture) {
		return new WebResourceRequest() {
			public Uri getUrl() { return Uri.parse(url); }
			public boolean isForMainFrame() { return mainFrame; }
			public boolean isRedirect() { return false; }
			public boolean hasGesture() { return gesture; }
			public String getMethod() { return "GET"; }
			public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
		};
	}

	@Test
	public void pageLoadsShowsReportsATappedLinkAndCloses() {
		SIFWebView web = new SIFWebView(7);
		web.LoadPage(ONLINE, OFFLINE, true);
		web.ShowPage();
		MabWebView page = shownPage();
		assertEquals(ONLINE, shadowOf(page).getLastLoadedUrl());
		WebViewClient client = shadowOf(page).getWebViewClient();
		// onPageFinished calls OnLoaded, a link from a gesture calls OnClicked, and ClosePage
		// flips back to child 0 and calls OnClosed, each with the id 7 given to SIFWebView.
		client.onPageFinished(page, ONLINE);
		Host.await("OnLoaded 7");
		client.shouldOverrideUrlLoading(page, request(ONLINE + "/more", true, true));
		Host.await("OnClicked 7");
		web.ClosePage();
		assertEquals(0, activity.getViewFlipper().getDisplayedChild());
		Host.await("OnClosed 7");
		assertEquals(Arrays.asList("OnLoaded 7", "OnClicked 7", "OnClosed 7"), Host.nativeCalls);
	}

	@Test
	public void failedMainPageReportsAnErrorAndShowsTheOfflinePage() {
		SIFWebView web = new SIFWebView(8);
		web.LoadPage(ONLINE, OFFLINE, true);
		web.ShowPage();
		MabWebView page = shownPage();
		WebViewClient client = shadowOf(page).getWebViewClient();
		// The failed image is not for the main frame and the link has no gesture, so neither is
		// reported; only the main-frame error calls OnError and loads the offline URL, which
		// differs from the URL that failed.
		client.onReceivedError(page, request(ONLINE + "/logo.png", false, false), null);
		client.shouldOverrideUrlLoading(page, request(ONLINE + "/redirected", true, false));
		client.onReceivedError(page, request(ONLINE, true, false), null);
		Host.await("OnError 8");
		assertEquals(OFFLINE, shadowOf(page).getLastLoadedUrl());
		assertEquals(Arrays.asList("OnError 8"), Host.nativeCalls);
	}

	@Test
	public void loadUsesTheCacheAndReloadGoesPastIt() {
		SIFWebView web = new SIFWebView(9);
		// Showing and closing before any LoadPage are each expected to log "Page doesn't exist!".
		web.ShowPage();
		web.ClosePage();
		assertEquals(2, Collections.frequency(Host.log("MabLog"), "Page doesn't exist!"));
		// The first LoadPage builds the page, whose load() sets LOAD_CACHE_ELSE_NETWORK; loading
		// again with false is expected to go through reload() and LOAD_NO_CACHE, and with true
		// back through load().
		web.LoadPage(ONLINE, null, false);
		web.ShowPage();
		WebSettings settings = shownPage().getSettings();
		assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, settings.getCacheMode());
		web.LoadPage(ONLINE, null, false);
		assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
		web.LoadPage(ONLINE, null, true);
		assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, settings.getCacheMode());
	}

	@Test
	public void destroyHidesThePageAndTheActivityRefusesASecondWebView() {
		SIFWebView web = new SIFWebView(10);
		web.LoadPage(ONLINE, null, true);
		web.ShowPage();
		// After Destroy the flipper is back on Unity's child 0 and the page stays as a second
		// child, so a later page is refused and the last log line says so.
		web.Destroy();
		assertEquals(0, activity.getViewFlipper().getDisplayedChild());
		web.LoadPage(OFFLINE, null, true);
		web.ShowPage();
		assertEquals(0, activity.getViewFlipper().getDisplayedChild());
		assertEquals(2, activity.getViewFlipper().getChildCount());
		List<String> log = Host.log("MabLog");
		assertEquals("Already have a webView, can't add another", log.get(log.size() - 1));
	}

	@Test
	public void destroyFromTheRenderThreadHidesAPageWhoseCreationIsStillQueued() throws Exception {
		SIFWebView web = new SIFWebView(11);
		// Run on the render thread, the three calls are expected to queue the page's creation on
		// the main thread; idling the main looper afterwards runs it, and the page must still end
		// up hidden.
		FutureTask<Void> nativeCalls = new FutureTask<>(() -> {
			web.LoadPage(ONLINE, null, true);
			web.ShowPage();
			web.Destroy();
		}, null);
		activity.runOnRenderThread(nativeCalls);
		nativeCalls.get(5, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, activity.getViewFlipper().getDisplayedChild());
	}
}
