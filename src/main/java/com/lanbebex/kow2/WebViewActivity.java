package com.lanbebex.kow2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page named by the "url" extra (the tavern's forum) in a WebView.
 */
public class WebViewActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.qweibo);

		WebView webView = (WebView) findViewById(R.id.qweiboWebView);

		Intent intent = getIntent();

		if (intent != null) {
			Bundle bundle = intent.getExtras();

			if (bundle != null && bundle.containsKey("url")) {
				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setSupportZoom(true);
				webView.requestFocus();
				webView.loadUrl(bundle.getString("url"));
			}
		}

		// Links open inside this view rather than in a browser.
		webView.setWebViewClient(new WebViewClient());
	}
}
