/*
 * Drives CommonWebviewActivity under Robolectric and checks its WebView through the shadow WebView
 * and its captured WebViewClient. It covers the start-up load and settings, and the loading
 * overlay that swallows touches. It covers the back key, which goes back in history or needs a
 * second press within two seconds to exit, and the geolocation answer. setUp builds a fresh
 * activity per test and installs a touch counter that press, touchSwallowed and overlayShown use
 * to observe it.
 */
package com.selnoza.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class CommonWebviewActivityTest {
	static final String HOME = "https://m.health-portal.example";
	static final String WARNING = "再点一次退出健康助手";

	CommonWebviewActivity activity;
	ShadowWebView web;
	WebViewClient client;
	/**
	 * Counts touches that reach the container's listener; a touch the activity consumes first
	 * leaves it unchanged.
	 */
	int touches;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(CommonWebviewActivity.class)
				.setup().get();
		web = shadowOf(activity.webView);
		client = web.getWebViewClient();
		// The listener returns true on every touch, since ++touches is at least 1, so the
		// container consumes each touch it counts.
		activity.webviewContainer.setOnTouchListener((v, e) -> ++touches > 0);
	}

	/**
	 * Sends both halves of a back press, down then up, so the activity sees the key whichever half
	 * it acts on.
	 */
	void press() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP,
				KeyEvent.KEYCODE_BACK));
	}

	boolean touchSwallowed() {
		// Idling first runs work posted to the main looper, such as overlay removal, before the
		// touch is sent.
		shadowOf(Looper.getMainLooper()).idle();
		int before = touches;
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now,
				MotionEvent.ACTION_DOWN, 10, 10, 0));
		// True only when the listener did not run, meaning the activity held the touch back before
		// it reached the container.
		return touches == before;
	}

	boolean overlayShown() {
		// An index of -1 means progressContainer is no longer a child, so the overlay is gone.
		return activity.webviewContainer.indexOfChild(activity.progressContainer) >= 0;
	}

	@Test
	public void startLoadsPortalWithItsSettingsAndBridge() {
		WebSettings settings = activity.webView.getSettings();
		assertEquals(HOME, web.getLastLoadedUrl());
		assertTrue(settings.getJavaScriptEnabled());
		assertEquals("GBK", settings.getDefaultTextEncodingName());
		assertTrue(settings.getDomStorageEnabled());
		assertSame(activity, ((JsBridge) web.getJavascriptInterface("webapp")).activity);
	}

	@Test
	public void overlayCoversPageWhileItLoads() {
		client.onPageStarted(activity.webView, HOME, null);
		// A second start must not add the overlay again: the container still holds two children.
		client.onPageStarted(activity.webView, HOME, null);
		assertTrue(overlayShown());
		assertEquals(2, activity.webviewContainer.getChildCount());
		AnimationDrawable spinner = (AnimationDrawable) activity.progressBar.getBackground();
		assertEquals(12, spinner.getNumberOfFrames());
		assertTrue(spinner.isRunning());
		assertTrue(touchSwallowed());

		client.onPageFinished(activity.webView, HOME);
		assertFalse(overlayShown());
		assertFalse(touchSwallowed());
		// On finish the activity loads a javascript: URL that reports the index_wap element back
		// through the bridge's setFlag.
		assertTrue(web.getLastLoadedUrl().startsWith(
				"javascript:window.webapp.setFlag(document.getElementById(\"index_wap\")"));
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		press();
		assertEquals(WARNING, ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		// 1900 ms is inside the two-second window, so the second press exits with no second toast.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		press();
		assertEquals(1, ShadowToast.shownToastCount());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void homePageFlagTurnsBackIntoExitWarning() {
		JsBridge bridge = (JsBridge) web.getJavascriptInterface("webapp");
		web.pushEntryToHistory(HOME);
		web.pushEntryToHistory(HOME + "/page");
		// With the flag set, back shows the exit warning instead of going back, though history
		// holds an earlier page.
		bridge.setFlag("true");
		press();
		assertEquals(WARNING, ShadowToast.getTextOfLatestToast());
		assertEquals(0, web.getGoBackInvocations());

		client.onPageFinished(activity.webView, HOME);
		// An empty flag lets the next press call goBack once.
		bridge.setFlag("");
		press();
		assertEquals(1, web.getGoBackInvocations());
	}

	@Test
	public void backWarnsAgainTwoSecondsAfterWarning() {
		press();
		// At 2000 ms the window has closed, so the second press warns again rather than exiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		press();
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void backGivesNoWarningUnderOverlay() {
		client.onPageStarted(activity.webView, HOME, null);
		press();
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void geolocationIsAllowedToPortalAloneNotRetained() {
		WebChromeClient chrome = web.getWebChromeClient();
		Object[] answer = new Object[3];
		// Keeps the three arguments the chrome client passes to invoke.
		GeolocationPermissions.Callback callback = (origin, allow, retain) -> {
			answer[0] = origin;
			answer[1] = allow;
			answer[2] = retain;
		};
		chrome.onGeolocationPermissionsShowPrompt(HOME + "/", callback);
		assertEquals(HOME + "/", answer[0]);
		assertEquals(true, answer[1]);
		assertEquals(false, answer[2]);
		chrome.onGeolocationPermissionsShowPrompt("https://other.example/", callback);
		// Any other origin is refused.
		assertEquals(false, answer[1]);
	}
}
