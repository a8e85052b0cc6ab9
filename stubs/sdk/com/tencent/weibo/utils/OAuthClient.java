// Stand-in for the Tencent Weibo Java SDK's OAuthClient (com.tencent.weibo.utils.OAuthClient),
// which no package registry serves. No network: this client issues its own tokens. A request
// token needs the consumer key and secret; an access token needs a request token this client
// issued and a verifier. Failures are reported through OAuth.getStatus (1 request, 2 access).
package com.tencent.weibo.utils;

import com.tencent.weibo.beans.OAuth;

import java.security.SecureRandom;
import java.util.HashMap;

public class OAuthClient {
	private static final SecureRandom random = new SecureRandom();

	// Request token -> its secret, for the tokens this client handed out and not yet exchanged.
	private final HashMap<String, String> requestTokens = new HashMap<String, String>();

	public OAuth requestToken(OAuth oauth) throws Exception {
		if (isEmpty(oauth.getOauth_consumer_key()) || isEmpty(oauth.getOauth_consumer_secret())) {
			oauth.setStatus(1);
			return oauth;
		}
		oauth.setOauth_token(newToken());
		oauth.setOauth_token_secret(newToken());
		requestTokens.put(oauth.getOauth_token(), oauth.getOauth_token_secret());
		oauth.setStatus(0);
		return oauth;
	}

	public OAuth accessToken(OAuth oauth) throws Exception {
		String token = oauth.getOauth_token();
		if (token == null || !requestTokens.containsKey(token) || isEmpty(oauth.getOauth_verifier())) {
			oauth.setStatus(2);
			return oauth;
		}
		requestTokens.remove(token);
		oauth.setOauth_token(newToken());
		oauth.setOauth_token_secret(newToken());
		oauth.setStatus(0);
		return oauth;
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
