// Stand-in for the Tencent Weibo Java SDK's OAuthClient (com.tencent.weibo.utils.OAuthClient),
// which no package registry serves, and for the service's sign-in page. No network: this client
// issues its own tokens. A request token needs the consumer key and secret; the sign-in page
// (signIn) gives a request token this client issued its verifier; an access token needs that
// request token and its verifier. Failures are reported through OAuth.getStatus (1 request, 2
// access).
package com.tencent.weibo.utils;

import com.tencent.weibo.beans.OAuth;

import java.net.URI;
import java.security.SecureRandom;
import java.util.HashMap;

public class OAuthClient {
	private static final SecureRandom random = new SecureRandom();

	// Request token -> the verifier its sign-in gave (null before), for the tokens handed out and
	// not yet exchanged. Shared with the sign-in page.
	private static final HashMap<String, String> requestTokens = new HashMap<String, String>();

	public OAuth requestToken(OAuth oauth) throws Exception {
		if (isEmpty(oauth.getOauth_consumer_key()) || isEmpty(oauth.getOauth_consumer_secret())) {
			oauth.setStatus(1);
			return oauth;
		}
		oauth.setOauth_token(newToken());
		oauth.setOauth_token_secret(newToken());
		synchronized (requestTokens) {
			requestTokens.put(oauth.getOauth_token(), null);
		}
		oauth.setStatus(0);
		return oauth;
	}

	public OAuth accessToken(OAuth oauth) throws Exception {
		String token = oauth.getOauth_token();
		synchronized (requestTokens) {
			if (token == null || isEmpty(oauth.getOauth_verifier())
					|| !oauth.getOauth_verifier().equals(requestTokens.get(token))) {
				oauth.setStatus(2);
				return oauth;
			}
			requestTokens.remove(token);
		}
		oauth.setOauth_token(newToken());
		oauth.setOauth_token_secret(newToken());
		oauth.setStatus(0);
		return oauth;
	}

	/**
	 * The service's sign-in page (.../authorize?oauth_token=TOKEN) as it answers once the user has
	 * signed in and granted access: the address it redirects to, the same with the verifier "v".
	 * Null for another page or a token this client did not issue.
	 */
	public static String signIn(String url) {
		URI uri = URI.create(url);
		String query = uri.getQuery();
		if (!"/cgi-bin/authorize".equals(uri.getPath()) || query == null || !query.startsWith("oauth_token=")) {
			return null;
		}
		String token = query.substring("oauth_token=".length());
		synchronized (requestTokens) {
			if (!requestTokens.containsKey(token)) {
				return null;
			}
			String verifier = String.valueOf(100000 + random.nextInt(900000));
			requestTokens.put(token, verifier);
			return url + "&v=" + verifier;
		}
	}

	private static String newToken() {
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
