/*
 * A missing "title" extra leaves the title null. Pages opened from links stay in this one view,
 * and the back key closes the screen rather than stepping back a page.
 */
package com.elvorio.blbsc;

import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows the page of the "url" extra under the title of the "title" extra, in the X5 WebView.
 */
public class WebviewActivity extends BaseNewActivity {
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		// Called after setContentView here, an order the base class allows.
		initTopBar(getIntent().getStringExtra("title"));

		webview = (WebView) findViewById(R.id.webview);
		// 链接在本页面内打开
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link is loaded here and true is returned, so no link is handed to another
				// app.
				view.loadUrl(url);
				return true;
			}
		});
		webview.loadUrl(getIntent().getStringExtra("url"));
	}
}
