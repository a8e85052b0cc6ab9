/*
 * Plays the arena and auction screens with a GameDriver while Peer heroes, which share the
 * driver's world, act through raw protocol requests by id. Helpers from GuildJobsTest move the
 * hero, relogging it after changing its server record, and they also open views and pick list
 * rows. Checks go to both the client's GameData and the server records in game.world, so each step
 * confirms that the two agree. The peers are closed at the end of each test.
 */
package com.lanbebex.kow2;

import static com.lanbebex.kow2.GameDriver.string;
import static com.lanbebex.kow2.GuildJobsTest.cityWith;
import static com.lanbebex.kow2.GuildJobsTest.expectMessage;
import static com.lanbebex.kow2.GuildJobsTest.magnifier;
import static com.lanbebex.kow2.GuildJobsTest.open;
import static com.lanbebex.kow2.GuildJobsTest.relogin;
import static com.lanbebex.kow2.GuildJobsTest.search;
import static com.lanbebex.kow2.GuildJobsTest.select;
import static com.lanbebex.kow2.GuildJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanbebex.kow2.data.ArenaTeam;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.auction.Auction;
import com.lanbebex.kow2.data.auction.AuctionUnit;
import com.lanbebex.kow2.sprite.ArenaListItemSprite;
import com.lanbebex.kow2.sprite.AuctionListItemSprite;
import com.lanbebex.kow2.sprite.InventorySprite;
import com.lanbebex.kow2.sprite.StringListItemSprite;
import com.lanbebex.server.ArenaFeature;
import com.lanbebex.server.AuctionFeature;
import com.lanbebex.server.ServerHero;

import org.jboss.netty.buffer.ChannelBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Arena teams and the auction hall against the stand-in server, through their screens,
 * with other heroes on their own connections.
 */
@RunWith(RobolectricTestRunner.class)
public class ArenaAuctionJobsTest {

	@Test
	public void arenaTeamsFightAndScore() throws Exception {
		GameDriver game = new GameDriver();
		game.loginNewHero();
		// The arena level threshold is read from the server tables so the hero can later be raised
		// to exactly that level.
		int level = game.world.tables.gameData("arena_level_requirement");
		// A city offering function 2 gives the arena button 111002, since CityView ids are 111000
		// plus the param. At its starting level the hero is refused with the level requirement.
		relogin(game, h -> h.currentLocationId = cityWith(game, 2));
		game.click(111002);
		game.until("a message", () -> game.message() != null);
		assertEquals(String.format(string(R.string.arena_requirement_level), GameData.getArenaLevelRequirement()), game.message());
		game.answerMessage(true);
		relogin(game, h -> h.level = level);
		Peer b = new Peer(game.world, h -> h.level = level);
		Peer c = new Peer(game.world, h -> h.level = level);
		// Request 30073 with 1, 3 and "abc" creates a password team. Its reply is the result code,
		// one skipped int, then the team id.
		ChannelBuffer created = b.request(30073, 1, 3, "abc");
		assertEquals(20001, created.readInt());
		created.readInt();
		int teamId = created.readInt();
		// Morale is kept so that the one point spent on entering a team, and its return on
		// leaving, can be checked.
		int morale = game.hero().morale;

		open(game, 111002, 650000);
		game.click(651000);
		// With an arena score of 0, 651000 first warns; expectMessage waits for that text and
		// closes it.
		expectMessage(game, R.string.pve_score_0_warn);
		open(game, 651010, 760000);
		open(game, 761000, 730000);
		game.click(731000);
		game.answerMessage(true);
		// Confirming the new team spends one morale. Leaving through 771000 returns it, and no
		// server team may still list the hero.
		game.until("the new team", () -> game.viewId() == 770000);
		assertEquals(morale - 1, game.hero().morale);
		open(game, 771000, 760000);
		assertEquals(morale, game.hero().morale);
		for (ArenaFeature.ArenaTeam team : game.world.arenaTeams.values())
			assertFalse(team.members.contains(game.hero().id));

		// Bringing 650000 to the front and waiting for its reply reloads the arena data before the
		// next step.
		game.toFront(650000, null);
		game.waitForReply();
		open(game, 651011, 760000);
		// Rows fill once the team list reply arrives. A search for the peer's team id leaves a
		// single row, so row 1 must be empty.
		game.until("the PvE teams", () -> game.find(ArenaListItemSprite.class, 0).getData() != null);
		// an empty search sends nothing
		game.click(magnifier(game));
		assertNull(game.message());
		search(game, "" + teamId);
		assertEquals(null, game.find(ArenaListItemSprite.class, 1).getData());
		select(game, ArenaListItemSprite.class, (ArenaTeam t) -> t.getId() == teamId);
		// 761001 asks for the team password. The wrong one brings password_wrong; the right one
		// joins and costs one morale.
		game.click(761001);
		game.type("xyz");
		expectMessage(game, R.string.password_wrong);
		game.click(761001);
		game.type("abc");
		game.until("the team", () -> game.viewId() == 770000);
		assertEquals(morale - 1, game.hero().morale);
		// Once peer c also joins with the password, the client reaches the arena battle view and
		// the team no longer exists on the server.
		assertEquals(20001, c.result(30074, teamId, "abc"));
		game.until("the arena battle", () -> game.viewId() == 660000);
		c.awaitMail(10);
		assertFalse(game.world.arenaTeams.containsKey(teamId));
		ServerHero a = game.hero();
		// After the battle the PvE combo is 1, the same on the server and on the client.
		assertEquals(a.arenaPveCombo, GameData.currentHero.getArenaPveCombo());
		assertEquals(1, a.arenaPveCombo);

		game.toFront(650000, null);
		game.waitForReply();
		// Claiming at 651000 with a combo of 1 turns it into arena score: the score becomes 1 and
		// the combo returns to 0.
		game.click(651000);
		game.answerMessage(true);
		game.until("the score", () -> GameData.currentHero.getArenaScore() == 1);
		assertEquals(1, game.hero().arenaScore);
		assertEquals(0, GameData.currentHero.getArenaPveCombo());
		assertEquals(1, GameData.currentHero.getArenaScore());
		// two full PvP teams fight each other
		assertEquals(20001, b.result(30073, 0, 1, ""));
		assertEquals(20001, c.result(30073, 0, 1, ""));
		// Between them the two peers must have exactly one win and one loss, so a single battle
		// was decided.
		b.awaitMail(11);
		c.awaitMail(11);
		assertEquals(1, b.hero.arenaWinTimes + c.hero.arenaWinTimes);
		assertEquals(1, b.hero.arenaLoseTimes + c.hero.arenaLoseTimes);
		b.close();
		c.close();
	}

	@Test
	public void auctionSellBuyOutAndBid() throws Exception {
		GameDriver game = new GameDriver();
		game.loginNewHero();
		// Peer b starts with 200 gold, and its third unit and its type-1 item (the egg) are the
		// lots it puts up.
		Peer b = new Peer(game.world, h -> h.gold = 200);
		ServerHero.Unit unit = b.hero.units.get(2);
		ServerHero.Item egg = null;
		for (ServerHero.Item item : b.hero.items) {
			if (item.type == 1)
				egg = item;
		}
		// 30035 lists the unit and 30036 lists the egg, with 1 as the egg request's first
		// argument; both must succeed.
		assertEquals(20001, b.result(30035, unit.id, 50));
		assertEquals(20001, b.result(30036, 1, egg.id, 100));
		int lots = game.world.auctions.size();
		AuctionFeature.Auction unitLot = null;
		AuctionFeature.Auction eggLot = null;
		// Lots are matched by reference to the peer's own unit and item objects.
		for (AuctionFeature.Auction x : game.world.auctions.values()) {
			if (x.unit == unit)
				unitLot = x;
			if (x.item == egg)
				eggLot = x;
		}
		int unitLotId = unitLot.id;
		AuctionFeature.Auction lot = eggLot;
		// A city with function 7 gives the auction button 111007, and 300 gold covers the buyout
		// below.
		relogin(game, h -> {
			h.currentLocationId = cityWith(game, 7);
			h.gold = 300;
		});

		// sell: the second sword, first at price 0
		game.click(10001);
		game.until("the hero menu", () -> game.viewId() == 190000);
		open(game, 191003, 350000);
		game.click(game.find(InventorySprite.class, 0).getInventoryList().get(1));
		open(game, 351002, 480000);
		game.click(481000);
		game.until("a message", () -> game.message() != null);
		// A price of 0 is refused with a floor of 1000 divided by the bid growth rate from
		// GameData. A price of 100 is then accepted and adds exactly one lot.
		assertEquals(String.format(string(R.string.auction_price_too_low), 1000 / GameData.getPriceGrowthRateOnBid()), game.message());
		game.answerMessage(true);
		type(game, 0, "100");
		game.click(481000);
		game.answerMessage(true);
		expectMessage(game, R.string.auction_success);
		assertEquals(lots + 1, game.world.auctions.size());

		// browse units only and buy the unit out
		game.toFront(110000, null);
		open(game, 111007, 470000);
		game.until("the lots", () -> game.find(AuctionListItemSprite.class, 2).getData() != null);
		open(game, 471001, 930000);
		// Category names come from auction_category split on '#'. Entry 1 filters to units, so
		// every filled row must be an AuctionUnit.
		select(game, StringListItemSprite.class, (String s) -> s.equals(string(R.string.auction_category).split("#")[1]));
		open(game, 931000, 470000);
		game.until("the unit lots", () -> game.find(AuctionListItemSprite.class, 0).getData() != null);
		for (int i = 0; game.find(AuctionListItemSprite.class, i).getData() != null; i++)
			assertTrue(game.find(AuctionListItemSprite.class, i).getData() instanceof AuctionUnit);
		select(game, AuctionListItemSprite.class, (Auction x) -> x.getId() == unitLotId);
		open(game, 471000, 490000);
		int units = GameData.currentHero.getUnitList().size();
		// Buying out costs 100, leaving 300 − 100 = 200 on both sides. The seller gets 100 less
		// the per-mille loss rate; a rate of 100 would give 200 + 100 × 900 / 1000 = 290.
		game.click(491001);
		game.answerMessage(true);
		game.until("the unit", () -> GameData.currentHero.getUnitList().size() == units + 1);
		assertEquals(200, game.hero().gold);
		assertEquals(200, GameData.currentHero.getGold());
		assertEquals(200 + 100 * (1000 - game.world.tables.gameData("price_lost_rate_on_auction_success")) / 1000, b.hero.gold);

		// an empty search sends nothing; bid on the egg, then be outbid
		game.click(magnifier(game));
		assertNull(game.message());
		search(game, "" + lot.id);
		select(game, AuctionListItemSprite.class, (Auction x) -> x.getId() == lot.id);
		open(game, 471000, 490000);
		// 491000 bids on the egg lot. The hero becomes its bidder at a current price of 110, with
		// 100 gold left.
		game.click(491000);
		game.answerMessage(true);
		game.until("the bid", () -> GameData.currentHero.getGold() == 100);
		assertEquals(game.hero().id, lot.bidderId);
		assertEquals(110, lot.currentPrice);
		assertEquals(100, game.hero().gold);
		// Peer b's bid gives 20010 instead of success. Peer c's bid at 110 succeeds, and the
		// hero's gold returns to 200 without any message.
		assertEquals(20010, b.result(30038, lot.id, 110));
		Peer c = new Peer(game.world, h -> h.gold = 200);
		assertEquals(20001, c.result(30038, lot.id, 110));
		game.until("the refund", () -> GameData.currentHero.getGold() == 200);
		assertEquals(200, game.hero().gold);
		assertNull(game.message());
		// Request 30088 from peer c answers 20001, then a count of 1.
		ChannelBuffer mine = c.request(30088);
		assertEquals(20001, mine.readInt());
		assertEquals(1, mine.readInt());
		b.close();
		c.close();
	}
}
