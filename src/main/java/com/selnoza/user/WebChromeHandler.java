/*
 * Handles WebView browser-chrome events; geolocation is granted only to the home page's own
 * origin.
 */
package com.selnoza.user;

import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeHandler extends WebChromeClient {
	final CommonWebviewActivity activity;

	WebChromeHandler(CommonWebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		return super.onJsAlert(view, url, message, result);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		super.onProgressChanged(view, newProgress);
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin,
			GeolocationPermissions.Callback callback) {
		Uri home = Uri.parse(CommonWebviewActivity.HOME_URL);
		Uri page = Uri.parse(origin);
		// Access is granted only when the scheme and authority both equal those of HOME_URL, so an
		// origin differing only in http versus https is denied. An origin with no scheme or
		// authority gets null and is denied. The final false means the grant is not remembered.
		callback.invoke(origin, home.getScheme().equals(page.getScheme())
				&& home.getAuthority().equals(page.getAuthority()), false);
	}
}
