/*
 * Raises a fresh hero to a named city's level, walks it there on the world map, and exercises that
 * city's job screens, comparing the server's ServerHero with the client's GameData after each
 * step. loginIn must run first, since each view and sprite id assumes the hero stands in that
 * city. The helpers from CityJobsTest open views, type, answer popups and change the server hero.
 * pageDown and acceptFirstSideQuest wrap the list paging and quest acceptance that several steps
 * repeat.
 */
package com.lanbebex.kow2;

import static com.lanbebex.kow2.CityJobsTest.expectMessage;
import static com.lanbebex.kow2.CityJobsTest.open;
import static com.lanbebex.kow2.CityJobsTest.server;
import static com.lanbebex.kow2.CityJobsTest.tabCell;
import static com.lanbebex.kow2.CityJobsTest.type;
import static com.lanbebex.kow2.GameDriver.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameListSprite;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.RankChallenge;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.sprite.RankChallengeItemSprite;
import com.lanbebex.kow2.sprite.SideQuestListItemSprite;
import com.lanbebex.kow2.view.RankChallengeView;
import com.lanbebex.server.ServerHero;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * King, prophet, bard, rank challenge and main quest in the hill fort, side quests on the isle,
 * against the stand-in server: each through its screen, with one mistake the code checks. The hero
 * is first raised to the city's level and walks there on the world map.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CityQuestJobsTest {

	/** A new hero of the city's level, walked there through the map. */
	static GameDriver loginIn(String cityName) {
		// Keeps the last entry whose text equals cityName. If none matches, index stays -1 and the
		// get below throws.
		GameDriver game = CityJobsTest.login();
		int index = -1;
		for (int i = 0; i < GameData.entryLocationList.size(); i++) {
			if (GameData.entryLocationList.get(i).getText().equals(cityName))
				index = i;
		}
		int level = GameData.entryLocationList.get(index).getLevel();
		int cityId = GameData.entryLocationList.get(index).getParam();
		// Sets the level on both the server and the client's copy, so both agree before the walk.
		server(game, h -> h.level = level);
		GameData.currentHero.setLevel(level);
		// 111018 leaves the city for the world map, where travel finds the city's marker by its
		// location id.
		game.click(111018);
		game.travel(cityId);
		// Done only once the city view shows and the client records the hero at cityId.
		game.until(cityName, () -> game.viewId() == 110000 && GameData.currentHero.getCurrentLocationId() == cityId);
		return game;
	}

	@Test
	public void kingRewardsAFullArenaScore() {
		GameDriver game = loginIn("Hill fort");
		open(game, 1, 330000);
		// A new hero's arena score is too low for the reward at 331000.
		game.click(331000);
		expectMessage(game, string(R.string.error_not_enough_arena));
		// 10000 is the back control these tests use to leave a job view.
		game.click(10000);
		game.until("the city", () -> game.viewId() == 110000);

		// a score won in the arena
		int scoreMax = game.world.tables.gameData("arena_score_max");
		// The full score is set on the server only; reopening the king's view is expected to load
		// it into the client, which the next assertion checks.
		server(game, h -> h.arenaScore = scoreMax);
		int items = game.hero().items.size();
		open(game, 1, 330000);
		assertEquals(scoreMax, GameData.currentHero.getArenaScore());
		game.click(331000);
		// Claiming shows no message, so the test waits on the client's item count.
		game.until("the reward", () -> GameData.currentHero.getItemCount() == items + 1);
		assertNull(game.message());
		// Claiming spends the whole score and counts one reward.
		assertEquals(0, game.hero().arenaScore);
		assertEquals(1, game.hero().kingRewardTimes);
		assertEquals(items + 1, game.hero().items.size());
		assertEquals(0, GameData.currentHero.getArenaScore());
	}

	@Test
	public void prophetTakesBetsOnOneSide() {
		GameDriver game = loginIn("Hill fort");
		open(game, 9, 260000);
		// the amount "0" sends nothing, and neither does a cleared one
		game.click(261000);
		game.run(300);
		assertNull(game.message());
		// An empty string clears the field, and the bet still sends nothing.
		type(game, 0, "");
		game.click(261000);
		game.run(300);
		assertNull(game.message());

		// 261000 bets on one side; the hero's stakes hold one amount per side, and index 1 is
		// expected to receive this bet.
		type(game, 0, "150");
		game.click(261000);
		expectMessage(game, string(R.string.gamble_success));
		int silver = game.world.tables.gameData("initial_hero_silver") - 150;
		assertEquals(silver, game.hero().silver);
		assertEquals(silver, GameData.currentHero.getSilver());
		assertEquals(150, game.world.futureTopic.stakes.get(game.hero().id)[1]);

		type(game, 0, "100");
		// 261001 bets on the other side, which is refused once a stake exists on the first; silver
		// stays unchanged.
		game.click(261001);
		expectMessage(game, string(R.string.cannot_bet_both_side));
		assertEquals(silver, game.hero().silver);
	}

	@Test
	public void bardShowsEachRanking() {
		GameDriver game = loginIn("Hill fort");
		open(game, 11, 440000);
		// Buttons 441001 to 441005 each open the ranking view 450000.
		for (int mode = 1; mode <= 5; mode++) {
			game.click(441000 + mode);
			game.until("ranking " + mode, () -> game.viewId() == 450000);
			GameListSprite<?, ?> list = game.find(GameListSprite.class, 0);
			// Waits for the list request's reply, since the view can appear before its rows.
			game.waitForReply();
			assertFalse(list.getDataList().isEmpty());
			// the highest level leads the level ranking
			Hero first = (Hero) list.getDataList().get(0);
			for (ServerHero other : game.world.getHeroes())
				assertFalse(mode == 2 && other.level > first.getLevel());
			// Mode 3's reply is expected to bring the client's morale in line with the server's.
			if (mode == 3)
				assertEquals(game.hero().morale, GameData.currentHero.getMorale());
			// paging past the end is answered with the last page
			pageDown(game);
			game.waitForReply();
			assertFalse(list.getDataList().isEmpty());
			game.click(10000);
			game.until("the bard", () -> game.viewId() == 440000);
		}
	}

	@Test
	public void rankChallengeFightsTheHeroAbove() {
		GameDriver game = loginIn("Hill fort");
		open(game, 20, 940000);
		// Opening the view puts the hero on the ladder, but the client's own rank stays -1 until
		// the reply arrives.
		game.until("on the ladder", () -> game.world.ladder.contains(game.hero().id) && RankChallenge.getMyRank() != -1);
		// attack with no row selected does nothing
		game.click(941001);
		game.run(300);
		assertNull(game.message());

		// another player holds the first rank, and a bonus refresh has passed
		ServerHero rival;
		// The rival is created and inserted at ladder position 0 under the world's lock, pushing
		// everyone else down one rank.
		synchronized (game.world) {
			// nanoTime makes the name differ from any made earlier.
			rival = game.world.createHero("rival" + System.nanoTime());
			rival.nickname = "Rival" + rival.id;
			rival.portraitId = 1;
			game.world.ladder.add(0, rival.id);
		}
		// Moving challengeBonusTime back by one query interval makes a bonus refresh due.
		server(game, h -> h.challengeBonusTime -= game.world.tables.gameData("rank_query_interval"));
		// Tapping the third tab cell makes the view ask again, and the wait below expects a
		// nonzero bonus.
		game.tap(tabCell(game.find(RankChallengeView.TabSprite.class, 0), 2));
		game.until("the bonus", () -> RankChallenge.getMyGoldBonus() + RankChallenge.getMySilverBonus() > 0);
		// Expected totals come from the client's bonus before claiming at 941002.
		int silver = game.hero().silver + RankChallenge.getMySilverBonus();
		int gold = game.hero().gold + RankChallenge.getMyGoldBonus();
		game.click(941002);
		game.until("the bonus paid", () -> RankChallenge.getMyGoldBonus() + RankChallenge.getMySilverBonus() == 0);
		assertEquals(silver, game.hero().silver);
		assertEquals(gold, game.hero().gold);

		RankChallengeItemSprite row = null;
		// Keeps the last row whose hero is the rival, skipping rows without data.
		for (int i = 0; game.find(RankChallengeItemSprite.class, i) != null; i++) {
			RankChallengeItemSprite r = game.find(RankChallengeItemSprite.class, i);
			if (r.getData() != null && r.getData().getHero().getId() == rival.id)
				row = r;
		}
		game.tap(row);
		game.click(941001);
		// The prompt shows current morale and the challenge's morale cost; answering it starts the
		// battle view 660000.
		expectMessage(game, String.format(string(R.string.rank_challenge_prompt),
				GameData.currentHero.getMorale(), game.world.tables.gameData("morale_cost_on_rank_challenge")));
		game.until("the battle", () -> game.viewId() == 660000);
		// Morale is expected to be the maximum minus one challenge cost, so the hero is taken to
		// start at the maximum.
		int morale = game.world.tables.gameData("morale_max") - game.world.tables.gameData("morale_cost_on_rank_challenge");
		assertEquals(morale, game.hero().morale);
		assertEquals(morale, GameData.currentHero.getMorale());
		// the hero took the better rank exactly when it won
		assertEquals(game.hero().challengeVictory == 1, game.world.ladder.indexOf(game.hero().id) < game.world.ladder.indexOf(rival.id));
	}

	private static void pageDown(GameDriver game) {
		// Finds the first visible bitmap sprite drawn from the "page_down" resource, and fails if
		// none shows.
		for (int i = 0; game.find(GameBmpSprite.class, i) != null; i++) {
			if ("page_down".equals(game.find(GameBmpSprite.class, i).getBmpRes())) {
				game.click(game.find(GameBmpSprite.class, i));
				return;
			}
		}
		throw new AssertionError("no page button");
	}

	/** The list opens empty; its page button asks for the first page. The accept prompt names the reward. */
	private static void acceptFirstSideQuest(GameDriver game) {
		// 631000 opens the side quest list, view 890000.
		game.click(631000);
		game.until("the side quests", () -> game.viewId() == 890000);
		GameListSprite<?, ?> list = game.find(GameListSprite.class, 0);
		pageDown(game);
		game.until("a page", () -> !list.getDataList().isEmpty());
		SideQuestListItemSprite row = game.find(SideQuestListItemSprite.class, 0);
		// Selects the first row before the accept click at 891000.
		game.click(row);
		game.click(891000);
		// the prompt names the reward
		assertEquals(String.format(string(R.string.accept_side_quest_warn), row.getData().getReward().getAmount()), game.message());
		game.answerMessage(true);
	}

	@Test
	public void sideQuestsCoolDownBetweenQuests() {
		GameDriver game = loginIn("Isle");
		open(game, 0, 630000);
		acceptFirstSideQuest(game);
		expectMessage(game, string(R.string.accept_side_quest_success));
		game.until("the master", () -> game.viewId() == 630000);
		// sideQuestId is -1 while no quest is held.
		int siteId = game.hero().sideQuestId;
		assertTrue(siteId != -1);

		// give up: the cooldown starts, and accepting while it runs is refused
		game.click(631003);
		expectMessage(game, string(R.string.cancel_side_quest_warn));
		game.until("the cooldown", () -> game.hero().sideQuestId == -1);
		acceptFirstSideQuest(game);
		// Accepting during the cooldown passes the accept prompt and is then refused.
		expectMessage(game, string(R.string.error_side_quest_cool_down_time));
		game.click(10000);
		game.until("the master", () -> game.viewId() == 630000);

		// rapid cooling costs gold
		int cost = game.world.tables.gameData("gold_cost_on_refresh_side_quest");
		// Gold is set to exactly the cost, so paying leaves 0.
		server(game, h -> h.gold = cost);
		// 631004 pays for rapid cooling, after which accepting succeeds again.
		game.click(631004);
		expectMessage(game, String.format(string(R.string.rapid_cooling_warn), cost));
		expectMessage(game, string(R.string.rapid_cooling_success));
		assertEquals(0, game.hero().gold);

		acceptFirstSideQuest(game);
		expectMessage(game, string(R.string.accept_side_quest_success));
		game.until("the master", () -> game.viewId() == 630000);
		// the quest's boss beaten at its site
		server(game, h -> h.beatenBosses.add(h.sideQuestId));
		int silver = game.hero().silver;
		// 631002 hands in the quest; the reward is checked only as a rise in silver that both
		// sides agree on.
		game.click(631002);
		expectMessage(game, string(R.string.finish_query));
		assertTrue(game.hero().silver > silver);
		assertEquals(game.hero().silver, GameData.currentHero.getSilver());
		assertEquals(1, game.hero().sideQuestCompleteTimes);
		assertEquals(1, GameData.currentHero.getSideQuestCompleteTimes());
	}

	@Test
	public void mainQuestIsHandedInWhenDone() {
		GameDriver game = loginIn("Isle");
		open(game, 19, 900000);
		// A new hero has not met the first quest's requirement, so the hand-in at 901012 is
		// refused.
		game.click(901012);
		expectMessage(game, string(R.string.error_quest_not_enough_source));

		// a chest opened in a site
		server(game, h -> h.openSiteTreasureTimes++);
		// Leaving and reopening the view reloads the quest state from the server.
		game.click(10000);
		game.until("the city", () -> game.viewId() == 110000);
		open(game, 19, 900000);
		int gold = game.hero().gold;
		game.click(901012);
		// Handing in advances mainQuestIndex to 1.
		game.until("the next quest", () -> game.hero().mainQuestIndex == 1);
		// Extra frames let the reply settle, and the quest view stays open afterwards.
		game.run(300);
		assertTrue(game.hero().gold > gold);
		assertEquals(game.hero().gold, GameData.currentHero.getGold());
		assertEquals(900000, game.viewId());
	}
}
