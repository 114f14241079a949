/*
 * Shows the loading overlay while a page loads and asks each finished page whether it is home. The
 * overlay is added at start and removed at finish, and is attached only when absent.
 */
package com.selnoza.user;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageWebViewClient extends WebViewClient {
	final CommonWebviewActivity activity;

	PageWebViewClient(CommonWebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		return super.shouldInterceptRequest(view, url);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// The check stops a second addView of the same overlay when a new load starts before the
		// last one finishes.
		if (activity.webviewContainer.indexOfChild(activity.progressContainer) < 0) {
			activity.webviewContainer.addView(activity.progressContainer);
			if (activity.progressBar.getVisibility() == View.GONE) {
				activity.progressBar.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Reset first, so a page without the index_wap element stays non-home; the script then
		// fails and setFlag is never called.
		activity.onHomePage = false;
		// The element's value goes to JsBridge.setFlag under the "webapp" name registered in
		// onCreate.
		activity.webView.loadUrl("javascript:window.webapp.setFlag(document.getElementById(\"index_wap\").value);");
		if (activity.webviewContainer.indexOfChild(activity.progressContainer) >= 0) {
			activity.progressBar.setVisibility(View.GONE);
			activity.webviewContainer.removeView(activity.progressContainer);
		}
	}
}
