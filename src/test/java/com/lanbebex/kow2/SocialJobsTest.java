/*
 * Drives the client's social screens under Robolectric with native graphics against the game
 * server, with Peer connections as other heroes. Each test logs a fresh hero in and opens peers
 * through peer(), which records them so that closePeers shuts each one after the test. The test
 * then clicks through views by sprite and view id. Server state is edited while holding the
 * world's lock. Typed text goes through a real InputActivity built from the intent the game
 * started. Pushes the peers receive are parsed by readMail to check which kind of mail arrived.
 */
package com.lanbebex.kow2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameEditSprite;
import com.lanbebex.game.GameListItemSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTabSprite;
import com.lanbebex.game.InputActivity;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.mail.Mail;
import com.lanbebex.kow2.sprite.FriendListItemSprite;
import com.lanbebex.kow2.sprite.HeroBasicListItemSprite;
import com.lanbebex.kow2.sprite.HeroNearbyListItemSprite;
import com.lanbebex.kow2.sprite.LocationSiteListItemSprite;
import com.lanbebex.kow2.sprite.MailListItemSprite;
import com.lanbebex.kow2.sprite.MessageListItemSprite;
import com.lanbebex.server.Records;
import com.lanbebex.server.ServerHero;
import com.lanbebex.server.World;

import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Against the stand-in server, with a second hero on its own connection
 * (a plain socket speaking the wire format): friends, nearby heroes, profiles, rob and duel,
 * mail and its replays, chat.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SocialJobsTest {

	private final List<Peer> peers = new ArrayList<Peer>();

	@After
	public void closePeers() throws Exception {
		// A peer a test already closed is closed again here, which has no effect on a
		// java.net.Socket.
		for (Peer peer : peers)
			peer.close();
	}

	private Peer peer(GameDriver game) throws Exception {
		Peer peer = new Peer(game.world, h -> { });
		peers.add(peer);
		return peer;
	}

	private static void befriend(World world, ServerHero a, ServerHero b) {
		// Adds each hero's id to the other's friend set while holding the world's lock, so the
		// friendship exists on both sides before any screen asks.
		synchronized (world) {
			a.friends.add(b.id);
			b.friends.add(a.id);
		}
	}

	/** The usage of the first mail of a 30020 push, with its base read (sender, content, time, type). */
	private static int readMail(ChannelBuffer push, String[] content) {
		// The buffer comes from Peer.push with the 30020 id already read; the first int is the
		// mail count and must be 1. The int after the usage flags a sender block of two ints and a
		// string, which is skipped. Next come the content string, a long and an int, matching the
		// doc's time and type.
		assertEquals(1, push.readInt());
		int usage = push.readInt();
		if (push.readInt() == 1) {
			push.readInt();
			push.readInt();
			Records.readString(push);
		}
		content[0] = Records.readString(push);
		push.readLong();
		push.readInt();
		return usage;
	}

	private static void back(GameDriver game) {
		game.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Same as GuildJobsTest's back but with only 50 ms of game time, which these views'
		// transitions need.
		game.run(50);
	}

	/** The rows of a list that show data. */
	private static <T extends GameListItemSprite<?>> List<T> rows(GameDriver game, Class<T> type) {
		List<T> rows = new ArrayList<T>();
		// A list keeps its row sprites even when some have nothing to show, so only visible rows
		// with data count.
		for (int i = 0; game.find(type, i) != null; i++) {
			if (game.find(type, i).isVisible() && game.find(type, i).getData() != null)
				rows.add(game.find(type, i));
		}
		return rows;
	}

	private static GameBmpSprite bmp(GameDriver game, String res) {
		for (int i = 0; game.find(GameBmpSprite.class, i) != null; i++) {
			if (res.equals(game.find(GameBmpSprite.class, i).getBmpRes()))
				return game.find(GameBmpSprite.class, i);
		}
		// Returns null when no bitmap matches, unlike the guild tests' magnifier, which fails;
		// callers assert on null themselves.
		return null;
	}

	private static void tab(GameDriver game, int index) {
		// Clicks the content sprite of the view's first tab bar at that index, then waits for the
		// replies the new tab requests.
		game.click(game.find(GameTabSprite.class, 0).getContentSpriteList().get(index));
		game.waitForReply();
	}

	/** The InputActivity the game started for the edit sprite. */
	private static InputActivity input(GameDriver game, GameSprite edit) {
		game.click(edit);
		// Clicking the edit sprite makes the game start an InputActivity; getNextStartedActivity
		// takes that intent off Robolectric's queue, and the activity is built and set up from it
		// so the test can type into it.
		return Robolectric.buildActivity(InputActivity.class, shadowOf(game.activity).getNextStartedActivity()).setup().get();
	}

	private static void enter(GameDriver game, InputActivity input, String text) {
		((EditText) input.findViewById(R.id.editText)).setText(text);
		input.findViewById(R.id.buttonOK).performClick();
		// Sets the text and presses OK, then runs 50 ms so the game can take the result; a refused
		// entry leaves the same InputActivity usable for another try.
		game.run(50);
	}

	/** From the city to a view of the hero menu. */
	private static void heroMenu(GameDriver game, int button, int viewId) {
		// 10001 opens the hero menu 190000 from the city, and the button then opens the target
		// view, whose replies are awaited.
		game.click(10001);
		game.until("the hero menu", () -> game.viewId() == 190000);
		game.click(button);
		game.until("view " + viewId, () -> game.viewId() == viewId);
		game.waitForReply();
	}

	/** Nearby heroes, look-up by id, a profile, a friend application, deleting a friend. */
	@Test
	public void friendsAndOtherHeroes() throws Exception {
		GameDriver game = new GameDriver();
		game.loginNewHero();
		Peer peer = peer(game);
		Peer friend = peer(game);
		befriend(game.world, game.hero(), friend.hero);
		// a device that registered here but never chose a portrait and a nickname
		ServerHero unfinished;
		synchronized (game.world) {
			unfinished = game.world.createHero("unfinished" + System.nanoTime());
			unfinished.currentLocationId = game.hero().currentLocationId;
			// The peer's guild fields are set so its profile shows the "guild_3" bitmap checked
			// below.
			peer.hero.guildId = 100;
			peer.hero.guildTokenId = 3;
			peer.hero.guildName = "g";
		}
		heroMenu(game, 191006, 310000);
		assertEquals(friend.hero.nickname, rows(game, FriendListItemSprite.class).get(0).getData().getHero().getNickname());
		assertTrue(rows(game, FriendListItemSprite.class).get(0).getData().isOnline());

		// Tab 2 lists the nearby heroes, which include the player's own row.
		tab(game, 2);
		HeroNearbyListItemSprite self = null;
		for (HeroNearbyListItemSprite row : rows(game, HeroNearbyListItemSprite.class)) {
			if (row.getData().getId() == GameData.currentHero.getId())
				self = row;
			assertTrue(row.getData().getId() != unfinished.id);
		}
		// Choosing the player's own row and clicking 311000 leaves the screen at 310000 without
		// any message.
		game.tap(self);
		game.click(311000);
		game.run(300);
		assertEquals(310000, game.viewId());
		assertNull(game.message());

		// An id no hero has is refused with error_hero_not_exist; the search is then repeated with
		// a fresh input for the peer's id.
		InputActivity search = input(game, game.find(GameEditSprite.class, 0));
		enter(game, search, "987654");
		game.click(bmp(game, "search"));
		game.until("the refusal", () -> game.message() != null);
		assertEquals(GameDriver.string(R.string.error_hero_not_exist), game.message());
		game.answerMessage(true);
		search = input(game, game.find(GameEditSprite.class, 0));
		enter(game, search, String.valueOf(peer.hero.id));
		game.click(bmp(game, "search"));
		game.waitForReply();
		assertEquals(1, rows(game, HeroNearbyListItemSprite.class).size());
		assertEquals(peer.hero.id, rows(game, HeroNearbyListItemSprite.class).get(0).getData().getId());
		game.tap(rows(game, HeroNearbyListItemSprite.class).get(0));
		game.click(311000);
		game.until("the profile", () -> game.viewId() == 230000);
		assertTrue(bmp(game, "guild_3") != null);

		// 191002 on the peer's profile sends a friend application: the peer gets a mail of usage
		// USAGE_FRIEND_APPLICATION, and the server records the player's id among its applications.
		game.click(191002);
		game.until("the answer", () -> game.message() != null);
		assertEquals(GameDriver.string(R.string.request_success), game.message());
		String[] content = new String[1];
		assertEquals(Mail.USAGE_FRIEND_APPLICATION, readMail(peer.push(30020), content));
		assertTrue(peer.hero.friendApplications.contains(GameData.currentHero.getId()));
		game.answerMessage(true);

		back(game);
		game.until("the social screen", () -> game.viewId() == 310000);
		// On the friends tab, deleting the friend (311002, confirmed) empties both friend sets and
		// pushes a USAGE_DELETE_FRIEND mail to the friend.
		tab(game, 0);
		game.tap(rows(game, FriendListItemSprite.class).get(0));
		game.click(311002);
		game.answerMessage(true);
		game.until("the answer", () -> game.message() != null);
		assertEquals(GameDriver.string(R.string.delete_friend_success), game.message());
		game.answerMessage(true);
		assertTrue(rows(game, FriendListItemSprite.class).isEmpty());
		assertTrue(game.hero().friends.isEmpty() && friend.hero.friends.isEmpty());
		assertEquals(Mail.USAGE_DELETE_FRIEND, readMail(friend.push(30020), content));
	}

	/** Writing a mail (a recipient id of letters is refused), accepting a friend application, the black list. */
	@Test
	public void mailIsWrittenAndAnApplicationAccepted() throws Exception {
		GameDriver game = new GameDriver();
		game.loginNewHero();
		Peer peer = peer(game);
		heroMenu(game, 191005, 280000);
		game.click(281003);
		game.until("the write screen", () -> game.viewId() == 300000);
		InputActivity recipient = input(game, game.find(GameEditSprite.class, 0));
		// Letters as the recipient are refused with a toast; the same input activity then takes
		// the peer's numeric id.
		enter(game, recipient, "abc");
		assertEquals(GameDriver.string(R.string.input_string_should_be_number), game.toast());
		enter(game, recipient, String.valueOf(peer.hero.id));
		// Sending with the body still empty produces no message within 300 ms.
		game.click(301000);
		game.run(300);
		assertNull(game.message());
		enter(game, input(game, game.find(GameEditSprite.class, 1)), "hello");
		game.click(301000);
		game.until("the answer", () -> game.message() != null);
		assertEquals(GameDriver.string(R.string.mail_success), game.message());
		String[] content = new String[1];
		assertEquals(Mail.USAGE_NONE, readMail(peer.push(30020), content));
		assertEquals("hello", content[0]);
		game.answerMessage(true);
		game.until("the mail list", () -> game.viewId() == 280000);

		// After the peer's request 30082 naming the player, the mail list's second tab shows
		// exactly one mail; accepting it in view 290000 makes the two heroes friends on both
		// sides.
		assertEquals(20001, peer.request(30082, GameData.currentHero.getId()).readInt());
		tab(game, 1);
		game.until("the application", () -> rows(game, MailListItemSprite.class).size() == 1);
		game.tap(rows(game, MailListItemSprite.class).get(0));
		game.click(281002);
		game.until("the mail", () -> game.viewId() == 290000);
		game.click(291000);
		game.until("the answer", () -> game.message() != null);
		assertEquals(GameDriver.string(R.string.friend_add_success), game.message());
		assertTrue(game.hero().friends.contains(peer.hero.id) && peer.hero.friends.contains(GameData.currentHero.getId()));
		assertEquals(Mail.USAGE_ADD_FRIEND, readMail(peer.push(30020), content));
		assertEquals(peer.hero.id, GameData.currentHero.getFriendList().get(0).getHero().getId());

		// the shield blacks the sender; the mail list's Black list button shows the social view's black list
		game.answerMessage(true);
		game.until("the mail list", () -> game.viewId() == 280000);
		game.tap(rows(game, MailListItemSprite.class).get(0));
		game.click(281002);
		game.until("the mail", () -> game.viewId() == 290000);
		game.click(291001);
		// The message is checked right after the click, with no wait in between.
		assertEquals(GameDriver.string(R.string.success_blacked), game.message());
		game.answerMessage(true);
		back(game);
		game.until("the mail list", () -> game.viewId() == 280000);
		game.click(281006);
		game.until("the black list", () -> rows(game, HeroBasicListItemSprite.class).size() == 1);
		assertEquals(peer.hero.id, rows(game, HeroBasicListItemSprite.class).get(0).getData().getId());
		back(game);
		assertEquals(280000, game.viewId());

		// a body with no recipient sends nothing
		game.click(281003);
		game.until("the write screen", () -> game.viewId() == 300000);
		enter(game, input(game, game.find(GameEditSprite.class, 1)), "hi");
		game.click(301000);
		game.run(300);
		assertNull(game.message());

		// a penalty mail takes its experience away
		int exp = GameData.currentHero.getExp();
		synchronized (game.world) {
			ChannelBuffer penalty = Records.mail(Mail.USAGE_PENALTY, null, "fine", 0);
			Records.writeReward(penalty, Records.REWARD_EXP, 5);
			game.world.sendMail(GameData.currentHero.getId(), penalty);
		}
		game.until("the penalty", () -> GameData.currentHero.getExp() != exp);
		assertEquals(exp - 5, GameData.currentHero.getExp());
	}

	/** The battle of a combat mail replays; one whose battle is not kept is refused. */
	@Test
	public void aCombatMailReplaysItsBattle() throws Exception {
		GameDriver game = new GameDriver();
		game.loginNewHero();
		Peer peer = peer(game);
		befriend(game.world, game.hero(), peer.hero);
		// With the two heroes friends, the peer's request 30109 naming the player leaves one mail
		// in the mail list's third tab.
		assertEquals(20001, peer.request(30109, GameData.currentHero.getId()).readInt());
		heroMenu(game, 191005, 280000);
		tab(game, 2);
		game.until("the combat mail", () -> rows(game, MailListItemSprite.class).size() == 1);
		game.tap(rows(game, MailListItemSprite.class).get(0));
		game.click(281002);
		game.until("the mail", () -> game.viewId() == 290000);
		// 291002 replays the battle in view 660000; 661001 leads to the result view 920000, and
		// 921005 returns to the mail.
		game.click(291002);
		game.until("the replay", () -> game.viewId() == 660000);
		game.click(661001);
		game.until("the result", () -> game.viewId() == 920000);
		game.click(921005);
		game.until("back at the mail", () -> game.viewId() == 290000);

		synchronized (game.world) {
			// A combat detail mail built directly, with -5, 0, 0 as its extra fields, gives a
			// second mail whose replay the client refuses.
			ChannelBuffer mail = Records.mail(Mail.USAGE_COMBAT_DETAIL, peer.hero, "old", Mail.TYPE_DETAIL);
			mail.writeInt(-5);
			mail.writeInt(0);
			mail.writeInt(0);
			game.world.sendMail(GameData.currentHero.getId(), mail);
		}
		back(game);
		game.until("two combat mails", () -> rows(game, MailListItemSprite.class).size() == 2);
		// Row 0 must be the mail just sent, since its replay is the one that gets refused.
		game.tap(rows(game, MailListItemSprite.class).get(0));
		game.click(281002);
		game.until("the mail", () -> game.viewId() == 290000);
		game.click(291002);
		game.until("the refusal", () -> game.message() != null);
		assertEquals(GameDriver.string(R.string.error_view_battle_result_past), game.message());
	}

	/** Robbing a hero (refused below the rob level), a duel with a friend who then leaves. */
	@Test
	public void robAHeroAndDuelAFriend() throws Exception {
		GameDriver game = new GameDriver();
		game.loginNewHero();
		Peer peer = peer(game);
		synchronized (game.world) {
			// The peer gets 1000 silver so the rob's transfer can be traced from a known amount.
			peer.hero.silver = 1000;
		}
		heroMenu(game, 191006, 310000);
		tab(game, 2);
		for (HeroNearbyListItemSprite row : rows(game, HeroNearbyListItemSprite.class)) {
			if (row.getData().getId() == peer.hero.id)
				game.tap(row);
		}
		game.click(311000);
		game.until("the profile", () -> game.viewId() == 230000);
		game.click(191000);
		game.answerMessage(true);
		// 191000 on a non-friend's profile first asks the rob cost question; the wait skips that
		// text so it ends on the level refusal that follows the confirmation.
		game.until("the refusal", () -> game.message() != null && !game.message().equals(String.format(GameDriver.string(R.string.rob_cost_warn), GameData.getMoraleCostPerRob(), GameData.currentHero.getMorale())));
		assertEquals(String.format(GameDriver.string(R.string.error_hero_attack_not_enough_level), GameData.getRobLevelRequirement()), game.message());
		game.answerMessage(true);

		Hero hero = GameData.currentHero;
		int morale = hero.getMorale();
		int silver = hero.getSilver();
		synchronized (game.world) {
			game.hero().level = GameData.getRobLevelRequirement();
		}
		game.click(191000);
		game.answerMessage(true);
		game.until("the battle", () -> game.viewId() == 660000);
		game.click(661001);
		game.until("the result", () -> game.viewId() == 920000);
		// Morale falls by exactly the per-rob cost, and whatever silver the player gained the peer
		// lost; for example, a gain of 150 leaves the peer 850.
		assertEquals(morale - GameData.getMoraleCostPerRob(), hero.getMorale());
		assertEquals(game.hero().morale, hero.getMorale());
		assertEquals(game.hero().silver, hero.getSilver());
		assertEquals(1000 - (hero.getSilver() - silver), peer.hero.silver);
		String[] content = new String[1];
		assertEquals(Mail.USAGE_COMBAT_DETAIL, readMail(peer.push(30020), content));
		game.click(921005);
		game.until("the profile", () -> game.viewId() == 230000);

		// Once the two heroes are friends, the same 191000 button opens a duel directly, with no
		// cost question, from the still-selected row's profile.
		befriend(game.world, game.hero(), peer.hero);
		back(game);
		game.until("the social screen", () -> game.viewId() == 310000);
		game.click(311000);
		game.until("the friend's profile", () -> game.viewId() == 230000);
		game.click(191000);
		game.until("the duel", () -> game.viewId() == 660000);
		game.click(661001);
		game.until("the result", () -> game.viewId() == 920000);
		game.click(921005);
		game.until("the profile", () -> game.viewId() == 230000);
		peer.close();
		// The duel is tried again only after the server marks the closed peer offline, and it is
		// then refused with get_info_off_line.
		game.until("the friend offline", () -> !game.world.isOnline(peer.hero.id));
		game.click(191000);
		game.until("the refusal", () -> game.message() != null);
		assertEquals(GameDriver.string(R.string.get_info_off_line), game.message());
	}

	/** A line costs a horn and is pushed to everyone in the channel; too fast is refused. */
	@Test
	public void chatLinesReachTheChannel() throws Exception {
		GameDriver game = new GameDriver();
		game.loginNewHero();
		Peer peer = peer(game);
		// After the peer's request 30087 with 0, the player's chat line reaches it as a 30015
		// push.
		assertEquals(20001, peer.request(30087, 0).readInt());
		heroMenu(game, 191004, 250000);
		int horns = GameData.currentHero.getHornCount();
		// A new hero starts with the full number of horns, so the single line sent below must take
		// exactly one.
		assertEquals(GameData.getHornRecoverMax(), horns);
		InputActivity line = input(game, game.find(GameEditSprite.class, 0));
		enter(game, line, "hi there");
		// A space counts as an invalid character and is refused with a toast; "hello" then passes.
		assertEquals(GameDriver.string(R.string.input_string_contain_invalid_char), game.toast());
		enter(game, line, "hello");
		game.click(251005);
		game.until("the line", () -> rows(game, MessageListItemSprite.class).size() == 1);
		assertTrue(rows(game, MessageListItemSprite.class).get(0).getData().getContent().endsWith(": hello"));
		assertTrue(Records.readString(peer.push(30015)).endsWith(": hello"));
		assertEquals(horns - 1, GameData.currentHero.getHornCount());
		assertEquals(game.hero().hornCount, GameData.currentHero.getHornCount());

		// A second line straight after the first is refused as too fast, and no horn check follows
		// it.
		enter(game, input(game, game.find(GameEditSprite.class, 0)), "again");
		game.click(251005);
		game.until("the refusal", () -> game.message() != null);
		assertEquals(GameDriver.string(R.string.chat_too_fast), game.message());
		game.answerMessage(true);
		// The peer's own line, sent with request 30014, arrives second in the list, prefixed with
		// its nickname and ": ".
		assertEquals(20001, peer.request(30014, "hey").readInt());
		game.until("the peer's line", () -> rows(game, MessageListItemSprite.class).size() == 2);
		assertEquals(peer.hero.nickname + ": hey", rows(game, MessageListItemSprite.class).get(1).getData().getContent());
		back(game);
		game.until("the hero menu", () -> game.viewId() == 190000);
	}

	/** The quest boss with an online friend's help, picked in the friend list. */
	@Test
	public void questBossWithAFriend() throws Exception {
		GameDriver game = new GameDriver();
		game.loginNewHero();
		Peer friend = peer(game);
		befriend(game.world, game.hero(), friend.hero);
		// The hero's progress at the fifth location is set to the start of its second site, so the
		// test can open row 1 of that location's site list.
		int gate = game.world.map.locations.get(4).id;
		synchronized (game.world) {
			game.hero().progress.put(gate, new int[] { game.world.map.locations.get(4).sites.get(1).start, 0 });
		}
		game.click(111018);
		game.travel(gate);
		game.tap(game.find(LocationSiteListItemSprite.class, 1));
		game.until("the site", () -> game.viewId() == 880000);
		game.click(880100);
		game.waitForReply();
		assertEquals(2, GameData.currentHero.getNpcCombatTeam().getMode());
		game.click(880104);
		game.until("the friend list", () -> game.viewId() == 910000);
		game.waitForReply();
		// Clicking 911000 before any friend is picked stays on view 910000 without a message.
		game.click(911000);
		game.run(300);
		assertEquals(910000, game.viewId());
		assertNull(game.message());
		game.tap(rows(game, FriendListItemSprite.class).get(0));
		// The picked friend disconnects, and once the server marks it offline the request is
		// refused with error_already_off_line.
		friend.close();
		game.until("the friend offline", () -> !game.world.isOnline(friend.hero.id));
		game.click(911000);
		game.until("the refusal", () -> game.message() != null);
		assertEquals(GameDriver.string(R.string.error_already_off_line), game.message());
		game.answerMessage(true);
		// The same hero logs in again on a new Peer, which is recorded for closing, and the battle
		// then starts.
		peers.add(new Peer(game.world, friend.hero));
		game.click(911000);
		game.until("the battle", () -> game.viewId() == 660000);
	}
}
