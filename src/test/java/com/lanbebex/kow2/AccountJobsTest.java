/*
 * Drives the client through the account screens with GameDriver and checks both the view it lands
 * on, by view id, and the server's hero record against GameData.currentHero. Each test builds its
 * own GameDriver; the constructor argument is the IMEI the phone reports, and null means it
 * reports none. A message shown by the client is read with message() and must be closed with
 * answerMessage before the flow goes on.
 */
package com.lanbebex.kow2;

import static org.junit.Assert.assertEquals;

import com.lanbebex.game.GameEditSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.server.ServerHero;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Against the stand-in servers: server list, register by IMEI, login, first hero setup. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest {

	@Test
	public void firstStartRegistersLogsInAndGoesThroughTheStoryToTheCity() {
		GameDriver game = new GameDriver();
		game.toServerList();
		assertEquals("Stand-in", GameData.getServerInfoList().get(0).getName());
		game.loginNewHero();
		// 110000 is the city view, where the new-hero path ends.
		assertEquals(110000, game.viewId());
		// game.hero() is the server's record of the logged-in hero, so these checks confirm that
		// the client decoded the same values the server holds.
		ServerHero kept = game.hero();
		assertEquals(kept.nickname, GameData.currentHero.getNickname());
		assertEquals(0, kept.portraitId);
		assertEquals(kept.currentLocationId, GameData.currentHero.getCurrentLocationId());
	}

	@Test
	public void anOlderVersionIsToldToUpdate() {
		GameDriver game = new GameDriver();
		// The required version is set one above the client's own, so the version check must fail.
		// It is cleared in finally so that later tests see the normal value even if the wait
		// fails.
		System.setProperty("kow2.requiredVersion", String.valueOf(Utils.getVersionCode() + 1));
		try {
			game.until("a message", () -> game.message() != null);
		} finally {
			System.clearProperty("kow2.requiredVersion");
		}
		assertEquals(GameDriver.string(R.string.wrong_version_prompt), game.message());
	}

	@Test
	public void aPhoneWithoutImeiCannotRegister() {
		GameDriver game = new GameDriver(null);
		game.register();
		assertEquals(GameDriver.string(R.string.error_no_imei), game.message());
	}

	@Test
	public void aRegisteredPhoneGetsItsAccountBack() {
		String imei = "861234567890123";
		GameDriver first = new GameDriver(imei);
		first.register();
		String name = GameData.currentHero.getName();
		// reinstalled: the profile is gone
		GameDriver game = new GameDriver(imei);
		// The second driver uses the same IMEI with no stored profile, so registering finds the
		// account already tied to that phone.
		game.register();
		assertEquals(GameDriver.string(R.string.error_mobile_already_registered), game.message());
		// Accepting the prompt recovers the account. The notification view 150000 appears, then
		// 151000 and the login button 140100 lead to the portrait screen, where the name must
		// match the first registration.
		game.answerMessage(true);
		game.until("the notification", () -> game.viewId() == 150000);
		game.click(151000);
		game.click(140100);
		game.until("the portrait screen", () -> game.viewId() == 780000);
		assertEquals(name, GameData.currentHero.getName());
	}

	@Test
	public void aWrongPasswordOrNameIsRefused() {
		GameDriver game = new GameDriver();
		game.register();
		game.click(151000);
		// Edit sprite 1 is the password field and edit sprite 0 is the name field. Each bad value
		// is submitted with 140100 and brings its own message.
		game.click(game.find(GameEditSprite.class, 1));
		game.type("wrong");
		game.click(140100);
		game.until("a message", () -> game.message() != null);
		assertEquals(GameDriver.string(R.string.password_wrong), game.message());
		game.answerMessage(true);
		game.click(game.find(GameEditSprite.class, 0));
		game.type("nobody");
		game.click(140100);
		game.until("a message", () -> game.message() != null);
		assertEquals(GameDriver.string(R.string.name_not_exist), game.message());
	}

	@Test
	public void aNicknameInUseIsRefused() {
		// A first hero is created so that its nickname is already in use when the second driver
		// submits it on the portrait screen through 781000.
		new GameDriver().loginNewHero();
		String taken = GameData.currentHero.getNickname();
		GameDriver game = new GameDriver();
		game.register();
		game.click(151000);
		game.click(140100);
		game.until("the portrait screen", () -> game.viewId() == 780000);
		game.click(game.find(GameEditSprite.class, 0));
		game.type(taken);
		game.click(781000);
		game.until("a message", () -> game.message() != null);
		assertEquals(GameDriver.string(R.string.error_nickname_exist), game.message());
	}
}
