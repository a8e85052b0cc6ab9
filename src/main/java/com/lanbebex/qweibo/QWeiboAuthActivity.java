/*
 * Hosts the Tencent Weibo authorization page in a WebView and checks each finished page load for
 * the callback carrying a verifier and token. When both arrive, it adds them to the request-token
 * OAuth kept by QWeiboUtils and exchanges it for an access token. On success it saves the token
 * through TokenStore, posts the pending content and closes. QWeiboUtils.authorize must run first,
 * since it sets the client, the backup OAuth and the "url" extra.
 */
package com.lanbebex.qweibo;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameResources;
import com.lanbebex.kow2.R;

public class QWeiboAuthActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.qweibo);
		
		WebView webView = (WebView) findViewById(R.id.qweiboWebView);
		
		Intent intent = getIntent();
		
		if (!intent.equals(null)) {
			Bundle bundle = intent.getExtras();
			
			// Without a "url" extra nothing is loaded, so no callback can ever arrive.
			if (bundle != null && bundle.containsKey("url")) {
				String url = (String) bundle.getString("url");
				
				WebSettings webSettings = webView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setSupportZoom(true);
				webView.requestFocus();
				webView.loadUrl(url);
			}
		}

		WebViewClient webClient = new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				// The callback is recognised only by its query parameters, not its host; for
				// example "...?oauth_token=abc&v=123" gives verifier "123" and token "abc".
				Uri uri = Uri.parse(url);
				
				String verifier=uri.getQueryParameter("v");
				String oauthToken=uri.getQueryParameter("oauth_token");
				
				if (verifier!=null && oauthToken!=null) {
					QWeiboUtils.setAuthorized(true);
					
					// The verifier and token go onto the OAuth saved from authorize, which is then
					// made current so accessToken receives the object holding the request-token
					// state.
					QWeiboUtils.getOauthBackup().setOauth_verifier(verifier);
					QWeiboUtils.getOauthBackup().setOauth_token(oauthToken);
					
					QWeiboUtils.setOauth(QWeiboUtils.getOauthBackup());
					
					try {
						// On exception the flag is cleared and the method returns, leaving the
						// page open.
						QWeiboUtils.setOauth(QWeiboUtils.getAuth().accessToken(QWeiboUtils.getOauth()));	
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(GameFramework.getContext(), GameResources.getString(R.string.share_failed) + e.getMessage(), Toast.LENGTH_LONG).show();
						QWeiboUtils.setAuthorized(false);
						return;
					}
					
		        	// A status of 2 after the exchange is treated as failure: authorization is
		        	// cleared and the activity is not finished.
		        	if (QWeiboUtils.getOauth().getStatus()==2) {        		
		        		Toast.makeText(GameFramework.getContext(), GameResources.getString(R.string.share_failed) + "Get Access Token failed!", Toast.LENGTH_LONG).show();        		
		        		QWeiboUtils.setAuthorized(false);
		        	} else {
		        		// Storing before posting lets later share calls skip the browser flow; the
		        		// page closes only on this success path.
		        		TokenStore.store(GameFramework.getActivity(), QWeiboUtils.getOauth());
		        		QWeiboUtils.post();
		        		finish();
		        	}					
				}
			}
		};
		
		webView.setWebViewClient(webClient);
	}
}
