/*
 * Shows a web page from the webUrl extra, or HTML text from webStr when no URL is given.
 * JavaScript is on, and the title bar follows the page title. The back control finishes the
 * screen, and onDestroy releases the WebView.
 */
package com.selbemex.babyapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Web page screen: loads the "webUrl" address, or else the "webStr" HTML text, under a title bar
 * that shows the page title.
 */
public class webActivity extends Activity {

	private WebView webView;
	private TextView titleText;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_layout);
		titleText = (TextView) findViewById(R.id.web_title);
		findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页面内打开
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Runs for each title the page reports, so the bar also updates after in-page
				// navigation.
				titleText.setText(title);
			}
		});
		Intent intent = getIntent();
		String url = intent.getStringExtra("webUrl");
		if (url != null) {
			webView.loadUrl(url);
		} else {
			webView.loadDataWithBaseURL(null, "" + intent.getStringExtra("webStr"), "text/html", "utf-8", null);
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView must not be used after this call.
		webView.destroy();
		super.onDestroy();
	}
}
