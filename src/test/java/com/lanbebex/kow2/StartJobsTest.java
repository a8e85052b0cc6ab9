package com.lanbebex.kow2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.lanbebex.game.GameCheckButton;
import com.lanbebex.game.GameConfig;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.tutorial.Tutorial;
import com.lanbebex.kow2.view.LoadingView;
import com.lanbebex.server.StandInServers;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Start-up, sound and music switches, the tavern, the tutorial and leaving, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest {

	/**
	 * Sends a Back key-down straight to the activity, then lets the driver run so the key is
	 * handled before the caller looks at the view.
	 */
	private static void back(GameDriver game) {
		game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.run(50);
	}

	/** City gate, then Back on the map. */
	private static void leaveTheMap(GameDriver game) {
		game.click(111018);
		game.until("the map", () -> game.viewId() == 100000);
		back(game);
		game.until("the login screen", () -> game.viewId() == 140000);
	}

	@Test
	public void startShowsTheLoadingView() {
		GameDriver game = new GameDriver();
		assertEquals(120000, game.viewId());
		assertTrue(game.view() instanceof LoadingView);
	}

	@Test
	public void soundAndMusicSwitchesAreSavedOnlyWhenLeavingTheMap() throws IOException {
		GameDriver game = new GameDriver();
		game.loginNewHero();
		// The file holds two booleans, read back in order as sound mute then music mute.
		File settings = new File(Utils.getStorageFilePath() + GameConfig.FILE_NAME);
		try {
			leaveTheMap(game);
			game.click(140101);
			assertTrue(GameConfig.isSoundMute());
			assertTrue(((GameCheckButton) game.find(140101)).isChecked());
			game.click(140102);
			assertFalse(GameResources.getMediaPlayer().isPlaying());
			game.click(140102);
			assertTrue(GameResources.getMediaPlayer().isPlaying());
			// the switches alone keep nothing: the file still holds what leaving the map saved
			assertEquals("false false", read(settings));
			game.click(140100);
			game.until("the city", () -> game.viewId() == 110000);
			leaveTheMap(game);
			// Sound stayed muted while music was switched off and on again, so leaving the map
			// writes true for sound and false for music.
			assertEquals("true false", read(settings));
		} finally {
			GameConfig.setSoundMute(false);
			GameConfig.setMusicMute(false);
		}
	}

	private static String read(File settings) throws IOException {
		try (DataInputStream in = new DataInputStream(new FileInputStream(settings))) {
			// Two readBoolean calls joined by a space, so sound muted with music on reads as "true
			// false".
			return in.readBoolean() + " " + in.readBoolean();
		}
	}

	@Test
	public void theTavernOpensTheForumOfTheServerList() {
		GameDriver game = new GameDriver();
		game.loginNewHero();
		game.click(111018);
		// the harbor, whose entries include the tavern
		game.travel(game.world.map.locations.get(1).id);
		game.until("the harbor", () -> game.viewId() == 110000);
		game.click(111012);
		// The tavern starts an activity instead of changing the view, so the test reads the intent
		// Robolectric recorded.
		Intent intent = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		String forum = "http://" + StandInServers.HOST + "/forum";
		assertEquals(forum, intent.getStringExtra("url"));
		WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		assertEquals(forum, shadowOf((WebView) page.findViewById(R.id.qweiboWebView)).getLastLoadedUrl());
	}

	@Test
	public void theTutorialTakesOnlyTheArrowedSprite() {
		GameDriver game = new GameDriver();
		game.enterAsNewHero();
		assertEquals(0, Tutorial.getCurrentIndex());
		assertEquals(Tutorial.getCurrrentTutorialStep().getText(), game.message());
		game.answerMessage(true);
		assertTrue(game.view().isTutorialMode());
		game.click(111018);
		// In tutorial mode the city gate click is not taken, so after Back the view is still the
		// city and not the login screen.
		back(game);
		assertEquals(110000, game.viewId());
		game.tap(game.find(10001));
		game.until("the hero menu", () -> game.viewId() == 190000);
		assertEquals(Tutorial.getCurrrentTutorialStep().getText(), game.message());
		game.answerMessage(true);
		// A click off the arrowed sprite changes neither the view nor the server hero's tutorial
		// index.
		game.click(191000);
		assertEquals(190000, game.viewId());
		assertEquals(0, game.hero().tutorialIndex);
		// the last step ends with the server's answer to the quest it opens
		game.tap(game.find(191002));
		game.until("the main quest", () -> game.viewId() == 620000);
		// -1 marks the tutorial as finished, on the client and on the server hero alike.
		assertEquals(-1, Tutorial.getCurrentIndex());
		assertEquals(-1, game.hero().tutorialIndex);
		// and stays ended at the next login
		back(game);
		back(game);
		leaveTheMap(game);
		// Logs in again; the tutorial must neither restart at 0 nor put the city back into
		// tutorial mode.
		game.click(140100);
		game.until("the city", () -> game.viewId() == 110000);
		assertEquals(-1, Tutorial.getCurrentIndex());
		assertFalse(game.view().isTutorialMode());
	}

	@Test
	public void backOnLoadingOrTheServerListLeavesTheGame() {
		GameDriver loading = new GameDriver();
		// Back on the loading view, and on the server list, finishes the activity.
		back(loading);
		assertTrue(loading.activity.isFinishing());
		GameDriver list = new GameDriver();
		list.toServerList();
		back(list);
		assertTrue(list.activity.isFinishing());
	}
}
