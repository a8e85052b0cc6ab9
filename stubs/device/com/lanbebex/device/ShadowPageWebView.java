/*
 * Stands in for the device's WebView: a page it is asked to load comes from the sign-in stand-in
 * (OAuthClient.signIn), which answers its sign-in page with the redirect a signed-in user gets;
 * any other page loads as it is. As a WebView does, the page loads after the call returns, and the
 * WebViewClient set by then is told it started and finished at the address it ended on.
 */
package com.lanbebex.device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.weibo.utils.OAuthClient;

@Implements(WebView.class)
public class ShadowPageWebView extends ShadowWebView {

	@RealObject
	private WebView view;

	@Implementation
	@Override
	protected void loadUrl(String url) {
		super.loadUrl(url);
		String redirect = OAuthClient.signIn(url);
		String page = redirect == null ? url : redirect;
		new Handler(Looper.getMainLooper()).post(() -> {
			WebViewClient client = getWebViewClient();
			if (client != null) {
				client.onPageStarted(view, page, null);
				client.onPageFinished(view, page);
			}
		});
	}
}
