/*
 * Exposes setFlag to page script so the page can report whether it is the home page.
 */
package com.selnoza.user;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class JsBridge {

	final CommonWebviewActivity activity;

	Context context;

	JsBridge(CommonWebviewActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@JavascriptInterface
	public void setFlag(String flag) {
		// Only "true" (any case) gives true; null or other text gives false.
		activity.onHomePage = Boolean.parseBoolean(flag);
	}

}
