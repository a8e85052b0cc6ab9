package com.lanbebex.qweibo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.weibo.beans.OAuth;

/**
 * Keeps the access token and its secret from the share sign-in, so later shares skip signing in.
 */
public class TokenStore {
	private static final String PREFS_NAME = "qweibo";
	private static final String KEY_TOKEN = "oauth_token";
	private static final String KEY_TOKEN_SECRET = "oauth_token_secret";

	/**
	 * Returns the token at [0] and the secret at [1]; each is null when nothing was stored.
	 */
	public static String[] fetch(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		return new String[] { prefs.getString(KEY_TOKEN, null), prefs.getString(KEY_TOKEN_SECRET, null) };
	}

	public static void store(Activity activity, OAuth oauth) {
		activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_TOKEN, oauth.getOauth_token())
				.putString(KEY_TOKEN_SECRET, oauth.getOauth_token_secret())
				.commit();
	}
}
