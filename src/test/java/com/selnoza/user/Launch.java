package com.selnoza.user;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: builds the activity as the host would and prints what its WebView was told to load. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		CommonWebviewActivity activity = Robolectric.buildActivity(
				CommonWebviewActivity.class).setup().get();
		System.out.println(shadowOf(activity.webView).getLastLoadedUrl());
	}
}
