package com.lanbebex.kow2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.sprite.LocationSiteListItemSprite;
import com.lanbebex.kow2.view.RewardView;
import com.lanbebex.server.ServerHero;
import com.lanbebex.server.WorldFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;

/** Against the stand-in server: travel, site gate, site, fight, fatigue, chest. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldJobsTest {

	/** From the city to the map, into a site gate and its first site. */
	private GameDriver toSite() {
		GameDriver game = new GameDriver();
		game.loginNewHero();
		game.click(111018);
		// The location at index 4 of the world map is a site gate, so travel lands on view 870000
		// with its site list.
		game.travel(game.world.map.locations.get(4).id);
		assertEquals(870000, game.viewId());
		game.tap(game.find(LocationSiteListItemSprite.class, 0));
		game.until("the site", () -> game.viewId() == 880000);
		return game;
	}

	@Test
	public void aFightReplaysAndPaysTheHero() {
		GameDriver game = toSite();
		Hero hero = GameData.currentHero;
		int silver = hero.getSilver();
		int energy = hero.getEnergy();
		game.click(880104);
		game.until("the battle", () -> game.viewId() == 660000);
		game.click(661001);
		game.until("the result", () -> game.viewId() == 920000);
		ServerHero kept = game.world.getHero(hero.getId());
		assertTrue(hero.getSilver() > silver);
		assertEquals(kept.silver, hero.getSilver());
		assertEquals(kept.exp, hero.getExp());
		assertTrue(hero.getExp() > 0);
		assertTrue(hero.getEnergy() < energy);
		game.click(921005);
		game.until("back at the site", () -> game.viewId() == 880000);
	}

	/** Expert mode: a won fight pays the silver bonus of the gate's expert progress. */
	@Test
	public void anExpertFightPaysTheProgressBonus() {
		GameDriver game = new GameDriver();
		game.loginNewHero();
		Element gameData = game.world.tables.rows("gamedata.xml", "game_data").get(0);
		String min = gameData.getAttribute("silver_per_battle_min");
		String max = gameData.getAttribute("silver_per_battle_max");
		int gate = game.world.map.locations.get(4).id;
		try {
			// The edits are made holding the world's lock, so they happen as one step for any code
			// that synchronizes on the world.
			synchronized (game.world) {
				// Equal min and max make the battle silver a fixed 100, so the payout can be
				// computed exactly.
				gameData.setAttribute("silver_per_battle_min", "100");
				gameData.setAttribute("silver_per_battle_max", "100");
				// the first site's expert progress, won before
				WorldFeature.progress(game.hero(), gate)[1] = game.world.tables.gameData("location_site_expert_progress_max");
			}
			game.click(111018);
			game.travel(gate);
			// Expert mode is chosen at the gate, before the site is picked.
			game.click(871004);
			game.tap(game.find(LocationSiteListItemSprite.class, 0));
			game.until("the site", () -> game.viewId() == 880000);
			int silver = game.hero().silver;
			game.click(880104);
			game.until("the battle", () -> game.viewId() == 660000);
			game.click(661001);
			game.until("the result", () -> game.viewId() == 920000);
			int bonus = game.world.tables.gameData("location_site_expert_progress_max_2_silver_bonus");
			// The bonus is in thousandths with integer division: a bonus of 200 gives 100 * 1200 /
			// 1000 = 120 silver.
			assertEquals(silver + 100 * (1000 + bonus) / 1000, game.hero().silver);
			assertEquals(game.hero().silver, GameData.currentHero.getSilver());
		} finally {
			// Restores the original range so later reads of the same table element see it
			// unchanged.
			gameData.setAttribute("silver_per_battle_min", min);
			gameData.setAttribute("silver_per_battle_max", max);
		}
	}

	/** At fatigue_max an attack offers a restore for gold; OK restores, or is refused without the gold. */
	@Test
	public void usedUpFatigueIsRestoredForGold() {
		GameDriver game = toSite();
		int max = game.world.tables.gameData("fatigue_max");
		int cost = game.world.tables.gameData("gold_cost_on_fatigue_restore");
		CityJobsTest.server(game, h -> {
			// Puts the server hero's fatigue at its cap, stamped with the current time, so the
			// next attack asks for a restore.
			h.fatigue = max;
			h.fatigueTime = System.currentTimeMillis();
		});
		game.click(880104);
		game.until("the prompt", () -> game.message() != null);
		assertEquals("Fatigue used up. Restore 100 times, 100% each, for 2 gold? You have 100 gold.", game.message());
		game.answerMessage(true);
		CityJobsTest.expectMessage(game, GameDriver.string(R.string.fatigue_success));
		assertEquals(100 - cost, game.hero().gold);
		assertEquals(100 - cost, GameData.currentHero.getGold());
		assertEquals(0, game.hero().fatigue);
		assertEquals(0, GameData.currentHero.getFatigue());
		// gold spent elsewhere: the same OK is refused
		CityJobsTest.server(game, h -> {
			h.fatigue = max;
			h.fatigueTime = System.currentTimeMillis();
			h.gold = cost - 1;
		});
		game.click(880104);
		game.answerMessage(true);
		// The refusal leaves fatigue at the cap but still brings the server's lower gold to the
		// client.
		CityJobsTest.expectMessage(game, GameDriver.string(R.string.error_not_enough_gold));
		assertEquals(max, game.hero().fatigue);
		assertEquals(cost - 1, GameData.currentHero.getGold());
	}

	@Test
	public void aChestOpensWithKeysAndNotWithoutThem() {
		GameDriver game = toSite();
		Hero hero = GameData.currentHero;
		int keys = hero.getKeyCount();
		int silver = hero.getSilver();
		game.click(880101);
		// Opening a chest shows no new view id, so the wait polls the key count instead.
		game.until("the chest", () -> hero.getKeyCount() < keys);
		assertEquals(keys - GameData.getOpenChestKeyRequirement(), hero.getKeyCount());
		assertTrue(hero.getSilver() > silver);
		assertEquals(1, hero.getOpenSiteTreasureTimes());
		game.press(game.find(RewardView.class, 0), 0);
		// The second open is refused because the first left fewer keys than the requirement.
		game.click(880101);
		game.until("the refusal", () -> game.message() != null);
		assertEquals(String.format(GameDriver.string(R.string.error_reward_not_enough_key), GameData.getOpenChestKeyRequirement()), game.message());
	}

	@Test
	public void aQuestBossIsOnlyAtItsSiteAndIsFoughtAlone() {
		GameDriver game = toSite();
		game.click(880100);
		game.until("the refusal", () -> game.message() != null);
		assertEquals(GameDriver.string(R.string.error_no_side_quest), game.message());
		game.answerMessage(true);
		// three wins at the first site open the second, the side-quest site
		ServerHero kept = game.hero();
		// Three wins recorded on the server for the first site of the current gate open its second
		// site.
		WorldFeature.progress(kept, kept.currentLocationId)[0] = 3;
		game.click(880102);
		// Travelling back to the same gate rebuilds its site list, which now has the second site
		// at index 1.
		game.travel(kept.currentLocationId);
		game.tap(game.find(LocationSiteListItemSprite.class, 1));
		game.until("the side-quest site", () -> game.viewId() == 880000);
		game.click(880100);
		// The wait ends when the NPC combat team's mode becomes 2, the state this test treats as
		// the boss being set.
		game.until("the boss", () -> GameData.currentHero.getNpcCombatTeam().getMode() == 2);
		int energy = GameData.currentHero.getEnergy();
		game.click(880104);
		game.until("the friend list", () -> game.viewId() == 910000);
		game.click(911001);
		game.until("the battle", () -> game.viewId() == 660000);
		game.click(661001);
		game.until("the result", () -> game.viewId() == 920000);
		assertTrue(GameData.currentHero.getEnergy() < energy);
		// Energy is spent on the boss fight, and the client's value matches the server's.
		assertEquals(kept.energy, GameData.currentHero.getEnergy());
	}
}
