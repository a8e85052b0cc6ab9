/*
 * Takes the game client through GameDriver to the login screen and presses its share button
 * (141003), in two cases. In one, an OAuth token is already in TokenStore and the share must post
 * at once. In the other, the press must open QWeiboAuthActivity at the sign-in page, and the share
 * goes through once that page's redirect carries a verifier. Both tests expect the share_success
 * toast, and the stored-token test also checks that a second press only shows already_share.
 */
package com.lanbebex.qweibo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.lanbebex.kow2.GameDriver;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.sprite.ServerInfoListItemSprite;
import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sharing from the login screen's share icon (141003), signed in before or not yet. */
@RunWith(RobolectricTestRunner.class)
public class QWeiboUtilsTest {

	/**
	 * QWeiboUtils keeps its signed-in state across tests, so it is cleared first. Then the first
	 * server is chosen, the notification (view 150000) is dismissed with 151000, and the wait ends
	 * at the login view 140000.
	 */
	private static GameDriver toLoginScreen() {
		// A share of an earlier test in this sandbox left the client signed in.
		QWeiboUtils.setAuthorized(false);
		GameDriver game = new GameDriver();
		game.toServerList();
		game.tap(game.find(ServerInfoListItemSprite.class, 0));
		game.until("the notification", () -> game.viewId() == 150000);
		game.click(151000);
		game.until("the login screen", () -> game.viewId() == 140000);
		return game;
	}

	@Test
	public void storedTokenSharesAtOnce() {
		GameDriver game = toLoginScreen();
		OAuth earlier = new OAuth();
		earlier.setOauth_token("5f0c2a");
		earlier.setOauth_token_secret("9b71e4");
		// Stores a token before the press, so the share needs no sign-in.
		TokenStore.store(game.activity, earlier);

		game.click(141003);
		game.until("the share toast", () -> GameDriver.string(R.string.share_success).equals(game.toast()));

		game.click(141003);
		assertEquals(GameDriver.string(R.string.already_share), game.message());
		// Neither press started a sign-in activity.
		assertEquals(null, shadowOf(game.activity).getNextStartedActivity());
	}

	@Test
	public void firstShareSignsInThenPosts() {
		GameDriver game = toLoginScreen();

		game.click(141003);
		Intent intent = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(QWeiboAuthActivity.class.getName(), intent.getComponent().getClassName());
		// The press asked for a request token, so the expected address is built from the token
		// QWeiboUtils now holds.
		String requestToken = QWeiboUtils.getOauth().getOauth_token();
		String url = "http://open.t.qq.com/cgi-bin/authorize?oauth_token=" + requestToken;
		assertEquals(url, intent.getStringExtra("url"));

		QWeiboAuthActivity auth = Robolectric.buildActivity(QWeiboAuthActivity.class, intent).setup().get();
		WebView page = (WebView) auth.findViewById(R.id.qweiboWebView);
		// Nothing in this test finishes the page load, so the test plays the service's answer
		// itself below.
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		// the user grants access: the service returns to a page carrying the verifier
		shadowOf(page).getWebViewClient().onPageFinished(page, OAuthClient.signIn(url));

		assertEquals(GameDriver.string(R.string.share_success), game.toast());
		assertTrue(auth.isFinishing());
		// After the sign-in, the store holds a value at index 1.
		assertNotNull(TokenStore.fetch(game.activity)[1]);
	}
}
