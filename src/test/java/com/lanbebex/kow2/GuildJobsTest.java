/*
 * Drives the game client's guild screens under Robolectric against the game server, with Peer
 * connections acting as other heroes on their own sockets. Static helpers wrap the repeated UI
 * steps. relogin edits the server hero and logs in again; open, select and search wait for views,
 * replies and list data before acting; guild builds a guild directly in the server's world. Each
 * test logs a new hero in, arranges server state while holding the world's lock, and then clicks
 * through views by sprite and view id. After each step it checks both the server's records and the
 * client's copy in GameData.
 */
package com.lanbebex.kow2;

import static com.lanbebex.kow2.GameDriver.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameEditSprite;
import com.lanbebex.game.GameListItemSprite;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.guild.Guild;
import com.lanbebex.kow2.data.guild.GuildMember;
import com.lanbebex.kow2.mail.Mail;
import com.lanbebex.kow2.sprite.GuildListItemSprite;
import com.lanbebex.kow2.sprite.GuildMemberListItemSprite;
import com.lanbebex.kow2.sprite.GuildRivalListItemSprite;
import com.lanbebex.kow2.sprite.MerchandiseSprite;
import com.lanbebex.server.GuildFeature;
import com.lanbebex.server.ServerHero;
import com.lanbebex.server.WorldMap;

import java.util.function.Consumer;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

/**
 * Guild membership, management and shop, and guild war against the stand-in server,
 * through their screens, with other heroes on their own connections.
 */
@RunWith(RobolectricTestRunner.class)
public class GuildJobsTest {

	/** The first city that offers this entry. */
	static int cityWith(GameDriver game, int entry) {
		// Walks the locations in map order and returns the id of the first one whose entries
		// include the value, so a map where several cities offer it always yields the earliest.
		for (WorldMap.Location l : game.world.map.locations) {
			for (int e : l.entries) {
				if (e == entry)
					return l.id;
			}
		}
		throw new AssertionError("no city offers " + entry);
	}

	/** Changes the server's hero (standing in for what other jobs would have done) and logs in again. */
	static void relogin(GameDriver game, Consumer<ServerHero> change) {
		// The caller's change runs while holding the world's monitor, the same lock every other
		// server-side edit in these tests takes.
		synchronized (game.world) {
			change.accept(game.hero());
		}
		// Bringing view 140000 to front and clicking 140100 logs in again, so the client reloads
		// the edited hero; the helper returns only once the city view 110000 shows.
		game.toFront(140000, null);
		game.click(140100);
		game.until("the city", () -> game.viewId() == 110000);
	}

	/** Clicks and waits for the view and for the replies to the requests it sent. */
	static void open(GameDriver game, int spriteId, int viewId) {
		game.click(spriteId);
		game.until("view " + viewId, () -> game.viewId() == viewId);
		// The reply wait comes after the view switch because the new view sends its requests when
		// it opens; without it, callers could read lists before their data arrives.
		game.waitForReply();
	}

	static void expectMessage(GameDriver game, int text) {
		// Resolves the resource id to its text and hands that text to CityJobsTest's check.
		CityJobsTest.expectMessage(game, string(text));
	}

	/** Confirms the question the click raises and expects the message that follows. */
	static void confirm(GameDriver game, int spriteId, int text) {
		game.click(spriteId);
		// answerMessage(true) accepts the question, and the outcome message is then awaited by its
		// text.
		game.answerMessage(true);
		expectMessage(game, text);
	}

	/** Taps the list item whose data matches. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static <T> void select(GameDriver game, Class<? extends GameListItemSprite> type, Predicate<T> match) {
		// Pending replies are awaited first so the rows hold their data; items are indexed from 0
		// until find returns null, and rows whose data is still null are skipped rather than
		// tested.
		game.waitForReply();
		for (int i = 0; game.find(type, i) != null; i++) {
			GameListItemSprite<T> item = game.find(type, i);
			if (item.getData() != null && match.test(item.getData())) {
				// a sprite drops a tap that comes within 300 ms of its last one
				game.run(300);
				game.tap(item);
				return;
			}
		}
		throw new AssertionError("no such item in view " + game.viewId());
	}

	static void type(GameDriver game, int edit, String text) {
		game.click(game.find(GameEditSprite.class, edit));
		// An edit sprite opens a separate input activity, so the wait lasts until Robolectric has
		// recorded a started activity for game.type to fill.
		game.until("the input screen", () -> shadowOf(game.activity).peekNextStartedActivity() != null);
		game.type(text);
	}

	/** Types into the view's search box and taps its magnifier. */
	static void search(GameDriver game, String text) {
		// The search box is taken as edit sprite 0, so the view's replies must be in first; the
		// second wait after the magnifier tap lets the filtered list arrive.
		game.waitForReply();
		type(game, 0, text);
		game.click(magnifier(game));
		game.waitForReply();
	}

	static GameBmpSprite magnifier(GameDriver game) {
		// The magnifier is recognised only by its bitmap resource name "search"; without one the
		// helper fails instead of returning null.
		for (int i = 0; game.find(GameBmpSprite.class, i) != null; i++) {
			if ("search".equals(game.find(GameBmpSprite.class, i).getBmpRes()))
				return game.find(GameBmpSprite.class, i);
		}
		throw new AssertionError("no search box in view " + game.viewId());
	}

	static void back(GameDriver game) {
		// The back key goes straight to the activity's onKeyDown, and 100 ms of game time lets the
		// view change happen.
		game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		game.run(100);
	}

	/** A guild made on the server with its master and flagged members. */
	static GuildFeature.Guild guild(GameDriver game, String name, ServerHero master, int members) {
		synchronized (game.world) {
			GuildFeature.Guild guild = new GuildFeature.Guild();
			// The id follows the map's size; for example, a world holding 2 guilds gives the new
			// one id 3.
			guild.id = game.world.guilds.size() + 1;
			guild.name = name;
			// One war action point is enough for exactly one declaration; guildWar checks that it
			// falls to 0 afterwards.
			guild.warActionPoint = 1;
			game.world.guilds.put(guild.id, guild);
			GuildFeature.addMember(guild, master, 2);
			// The master joins with title 2 and each extra member with title 0; nanoTime keeps the
			// made-up hero names distinct.
			for (int i = 0; i < members; i++)
				GuildFeature.addMember(guild, game.world.createHero("m" + System.nanoTime()), 0);
			for (GuildFeature.Member member : guild.members.values())
				member.canJoinGuildWar = true;
			return guild;
		}
	}

	@Test
	public void guildMembershipManagementAndShop() throws Exception {
		GameDriver game = new GameDriver();
		game.loginNewHero();
		Peer b = new Peer(game.world, h -> { });
		// The first peer's request 30043 with a name answers 20001, the success code Peer.result
		// compares against, and leaves the peer's hero in a new guild, looked up through its
		// guildId.
		assertEquals(20001, b.request(30043, 1, "B" + b.hero.id).readInt());
		GuildFeature.Guild beta = game.world.guilds.get(b.hero.guildId);
		// Moving to a city that offers entry 10 lets the click on 111010 open the guild screen
		// 520000 from the city.
		relogin(game, h -> h.currentLocationId = cityWith(game, 10));

		// look for a guild, apply, create one, accept an applicant
		open(game, 111010, 520000);
		open(game, 521000, 540000);
		game.until("the guild list", () -> game.find(GuildListItemSprite.class, 0).getData() != null);
		// An id no guild has is refused; searching beta's id then narrows the list to one row, so
		// item 1 carries no data.
		search(game, "99999");
		expectMessage(game, R.string.error_guild_not_exist);
		search(game, "" + beta.id);
		assertEquals(null, game.find(GuildListItemSprite.class, 1).getData());
		select(game, GuildListItemSprite.class, (Guild g) -> g.getId() == beta.id);
		game.click(541000);
		expectMessage(game, R.string.apply_success);
		// The application reaches beta's master as a mail of usage 0; the second click within the
		// cooldown is refused.
		b.awaitMail(0);
		game.click(541000);
		expectMessage(game, R.string.error_apply_guild_too_fast);
		back(game);
		open(game, 521001, 530000);
		// Creating with the name field still empty must stay on view 530000 and add no guild, so
		// the guild count is taken before the click and compared after 200 ms.
		int guilds = game.world.guilds.size();
		game.click(531000);
		game.run(200);
		assertEquals(530000, game.viewId());
		assertEquals(guilds, game.world.guilds.size());
		type(game, 0, beta.name);
		game.click(531000);
		expectMessage(game, R.string.error_guild_exist);
		type(game, 0, "A" + game.hero().id);
		game.click(531013);
		game.click(531000);
		game.until("the new guild", () -> game.viewId() == 550000);
		GuildFeature.Guild alpha = game.world.guilds.get(game.hero().guildId);
		assertEquals("A" + game.hero().id, alpha.name);
		assertEquals(3, alpha.tokenId);
		// a new hero's gold pays for it
		int gold = game.world.tables.gameData("initial_hero_gold") - game.world.tables.gameData("gold_cost_on_create_guild");
		assertEquals(gold, game.hero().gold);
		assertEquals(gold, GameData.currentHero.getGold());

		Peer c = new Peer(game.world, h -> { });
		// The second peer applies to alpha, and the application arrives as a common mail; showing
		// it in view 290000 and clicking 291000 accepts it.
		assertEquals(20001, c.result(30047, alpha.id));
		game.until("the application", () -> !GameData.currentHero.getCommonMailList().isEmpty());
		Mail application = GameData.currentHero.getCommonMailList().get(0);
		game.toFront(290000, application);
		game.click(291000);
		expectMessage(game, R.string.guild_add_member_success);
		c.awaitMail(0);
		assertEquals(alpha.id, c.hero.guildId);

		// notice, upgrade, dispatch, shop, members; only a master or supervisor may manage
		game.toFront(550000, null);
		open(game, 551003, 560000);
		type(game, 0, "Welcome");
		game.click(561000);
		expectMessage(game, R.string.modify_success);
		game.until("the guild again", () -> game.viewId() == 550000);
		assertEquals("Welcome", alpha.post);
		// The second peer joined with title 0, and its request 30049 is refused with reason 20025
		// while the master's notice change went through.
		assertEquals(20025, c.result(30049));
		synchronized (game.world) {
			// With 120 guild points the upgrade leaves level 2 and 20 points, so it costs 100
			// points: 120 − 100 = 20.
			alpha.guildPoint = 120;
		}
		confirm(game, 551005, R.string.upgrade_guild_success);
		assertEquals(2, alpha.level);
		assertEquals(20, alpha.guildPoint);
		confirm(game, 551002, R.string.guild_reward_sucess);
		// The reward gives each member 10 guild points, the master and the accepted peer alike.
		assertEquals(10, game.hero().guildPoint);
		assertEquals(10, c.hero.guildPoint);
		// Confirming 551006 as the master leaves the view at 550000 and the hero still in alpha
		// after 300 ms.
		game.click(551006);
		game.answerMessage(true);
		game.run(300);
		assertEquals(550000, game.viewId());
		assertEquals(alpha.id, game.hero().guildId);

		open(game, 551007, 830000);
		// Every shop cell whose merchandise id is -4 is clicked before buying.
		for (int i = 0; game.find(MerchandiseSprite.class, i) != null; i++) {
			MerchandiseSprite cell = game.find(MerchandiseSprite.class, i);
			if (cell.getMerchandise() != null && cell.getMerchandise().getId() == -4)
				game.click(cell);
		}
		int items = game.hero().items.size();
		confirm(game, 701000, R.string.purchase_success);
		// The purchase spends the 10 guild points from the reward, 10 → 0, and adds one item on
		// both the server and the client.
		assertEquals(0, game.hero().guildPoint);
		assertEquals(items + 1, game.hero().items.size());
		assertEquals(items + 1, GameData.currentHero.getItemCount());

		back(game);
		open(game, 551004, 570000);
		game.until("the members", () -> game.find(GuildMemberListItemSprite.class, 1).getData() != null);
		select(game, GuildMemberListItemSprite.class, (GuildMember m) -> m.getTitle() == 2);
		// Clicking 571003 on the master's own row (title 2) produces no message within 200 ms; the
		// same button expels the peer further on.
		game.click(571003);
		game.run(200);
		assertEquals(null, game.message());
		select(game, GuildMemberListItemSprite.class, (GuildMember m) -> m.getHero().getId() == c.hero.id);
		// 571002 toggles the peer's title: after the first confirmation 0 becomes 1, and after the
		// second it is back at 0.
		game.click(571002);
		game.answerMessage(true);
		game.waitForReply();
		assertEquals(1, alpha.members.get(c.hero.id).title);
		game.click(571002);
		game.answerMessage(true);
		game.waitForReply();
		assertEquals(0, alpha.members.get(c.hero.id).title);
		game.click(571005);
		game.answerMessage(true);
		game.waitForReply();
		assertTrue(alpha.members.get(c.hero.id).canJoinGuildWar);
		confirm(game, 571003, R.string.expel_member_success);
		// The expelled peer receives a mail of usage 4, and its guildId drops to -1.
		c.awaitMail(4);
		assertEquals(-1, c.hero.guildId);
		assertEquals(20025, b.result(30051));
		b.close();
		c.close();
	}

	@Test
	public void guildWar() throws Exception {
		GameDriver game = new GameDriver();
		game.loginNewHero();
		// Both guilds are built straight in the world, each with a master and two flagged members;
		// the peer starts with 0 gold.
		GuildFeature.Guild alpha = guild(game, "A" + game.hero().id, game.hero(), 2);
		Peer b = new Peer(game.world, h -> h.gold = 0);
		GuildFeature.Guild beta = guild(game, "B" + b.hero.id, b.hero, 2);
		relogin(game, h -> h.currentLocationId = cityWith(game, 10));

		// The hero already belongs to a guild, so 111010 opens the guild view 550000 directly
		// instead of the search screen 520000 seen in the first test.
		open(game, 111010, 550000);
		open(game, 551001, 840000);
		open(game, 841000, 850000);
		game.until("the rivals", () -> game.find(GuildRivalListItemSprite.class, 0).getData() != null);
		search(game, "" + beta.id);
		assertEquals(null, game.find(GuildRivalListItemSprite.class, 1).getData());
		select(game, GuildRivalListItemSprite.class, (Guild g) -> g.getId() == beta.id);
		// With 0 gold the peer's request 30091 is refused with 20017; after it gets 20 gold the
		// same request succeeds, and the declaration on beta is then refused.
		assertEquals(20017, b.result(30091));
		synchronized (game.world) {
			b.hero.gold = 20;
		}
		assertEquals(20001, b.result(30091));
		game.click(541000);
		expectMessage(game, R.string.error_rival_guild_can_not_guild_war);
		Element gameData = game.world.tables.rows("gamedata.xml", "game_data").get(0);
		synchronized (game.world) {
			// Ending beta's war status now clears that refusal, while setting guild_war_time_end
			// to 0 in the server's game data puts the present outside the war hours; the message
			// is formatted with GameData's begin and end.
			beta.warStatusEnd = System.currentTimeMillis();
			gameData.setAttribute("guild_war_time_end", "0");
		}
		game.click(541000);
		game.until("a message", () -> game.message() != null);
		assertEquals(String.format(string(R.string.error_not_guild_war_time), GameData.getGuildWarTimeBegin(), GameData.getGuildWarTimeEnd()),
				game.message());
		game.answerMessage(true);
		// Setting the end to 24 lets the same declaration through.
		gameData.setAttribute("guild_war_time_end", "24");
		game.click(541000);
		expectMessage(game, R.string.declare_guild_war_success);
		game.until("the war hall", () -> game.viewId() == 840000);
		assertEquals(1, alpha.warStatus);
		assertEquals(1, beta.warStatus);
		// Both guilds now hold war status 1, and alpha's single action point is spent.
		assertEquals(0, alpha.warActionPoint);

		open(game, 841001, 860000);
		open(game, 861002, 840000);
		// Clicking 861002 leaves the war team empty; opening view 860000 again puts the hero first
		// in it.
		assertTrue(alpha.warTeam.isEmpty());
		open(game, 841001, 860000);
		assertEquals(game.hero().id, (int) alpha.warTeam.get(0));
		assertEquals(20001, b.result(30093));
		synchronized (game.world) {
			// Ending alpha's war status now lets 861001 start the battle view 660000, after which
			// the peer gets a mail of usage 12, alpha holds status 2 and exactly one of the two
			// guilds has counted a win.
			alpha.warStatusEnd = System.currentTimeMillis();
		}
		game.click(861001);
		game.until("the war battle", () -> game.viewId() == 660000);
		b.awaitMail(12);
		assertEquals(2, alpha.warStatus);
		assertEquals(1, alpha.warWinTimes + beta.warWinTimes);
		assertFalse(GameData.currentHero.getBattleMailList().isEmpty());
		b.close();
	}
}
