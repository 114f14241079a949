/*
 * Hosts one full-screen WebView that opens the home page and shows a spinning overlay while pages
 * load. The helper classes share this activity's fields. PageWebViewClient attaches and removes
 * progressContainer. JsBridge sets onHomePage from page script, and ExitResetTask re-arms
 * exitArmed. The back key reads onHomePage and exitArmed to choose between going back in history
 * and a two-press exit.
 */
package com.selnoza.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

public class CommonWebviewActivity extends Activity implements View.OnClickListener {
	static final String HOME_URL = "https://m.health-portal.example";

	WebView webView = null;
	private Button button = null;

	FrameLayout webviewContainer;
	FrameLayout progressContainer;
	ImageView progressBar;
	private AnimationDrawable loadingAnimation;
	/**
	 * Set after each load by the page through JsBridge, and reset to false when each page
	 * finishes; while true, back skips history.
	 */
	boolean onHomePage;
	/**
	 * While true, a back press with no history to use shows the exit prompt instead of leaving.
	 */
	boolean exitArmed = true;

	private void createLoadingAnimation() {
		progressContainer = (FrameLayout) LayoutInflater.from(
				getApplicationContext()).inflate(R.layout.common_progress_bar,
				null);
		progressBar = progressContainer.findViewById(R.id.progress_bar);
		loadingAnimation = new AnimationDrawable();
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.loading);
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Twelve frames at 30 degrees each make one full turn; at 50 ms per frame, one turn takes
		// 600 ms.
		for (int i = 1; i <= 12; i++) {
			Matrix transMatrix = new Matrix();
			transMatrix.reset();
			transMatrix.setRotate(30.0F * i);
			// A frame that throws OutOfMemoryError is left out, so the loop may yield fewer than
			// twelve frames.
			try {
				Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, width,
						height, transMatrix, false);
				// Rotation enlarges the bitmap's bounds, so the centre is cropped back to the
				// source size; a 100x100 source turned 30 degrees spans about 137x137, giving an
				// offset of 18.
				Bitmap frame = Bitmap.createBitmap(rotated,
						(rotated.getWidth() - width) / 2,
						(rotated.getHeight() - height) / 2, width, height,
						new Matrix(), false);
				loadingAnimation.addFrame(
						new BitmapDrawable(getResources(), frame), 50);
			} catch (OutOfMemoryError e) {

			}
		}
		loadingAnimation.setOneShot(false);

		progressBar.setBackgroundDrawable(loadingAnimation);
		loadingAnimation.start();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// All touches are swallowed while the loading overlay is attached, so the page can't be
		// used mid-load.
		if (webviewContainer.indexOfChild(progressContainer) >= 0) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_webview);
		webviewContainer = findViewById(R.id.webview_container);
		webView = findViewById(R.id.webview);
		// 动画
		createLoadingAnimation();

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("GBK");
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath(getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath());
		webSettings.setDomStorageEnabled(true);

		webView.setWebViewClient(new PageWebViewClient(this));
		webView.setWebChromeClient(new WebChromeHandler(this));
		// The name "webapp" must match the script that PageWebViewClient.onPageFinished injects.
		webView.addJavascriptInterface(new JsBridge(this, this), "webapp");

		// Loading comes last because onPageStarted needs progressContainer, which
		// createLoadingAnimation built above.
		webView.loadUrl(HOME_URL);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back walks the WebView history unless the page has reported itself as home.
			if (webView.canGoBack() && !onHomePage) {
				webView.goBack();
				return true;
			} else {
				// No prompt shows while a page is loading, so back then falls through to the
				// default handling.
				if (exitArmed
						&& webviewContainer.indexOfChild(progressContainer) < 0) {
					exitArmed = false;
					Toast exitToast = Toast.makeText(getApplicationContext(),
							"再点一次退出健康助手", 2000);
					exitToast.setGravity(Gravity.CENTER, 0, 0);
					exitToast.show();
					// After 2000 ms the prompt is re-armed, so only a second press inside that
					// window reaches super and leaves.
					webView.postDelayed(new ExitResetTask(this), 2000);
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
