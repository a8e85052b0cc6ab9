package com.lanbebex.server;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the game's server: its state, in memory. It holds every hero (created by register
 * and changed by each request), who is online on which connection, the stored battles, the static
 * tables and the world map, and the client's formulas that the server must agree with.
 */
public class World {

	public final Tables tables;
	public final WorldMap map;

	private final Map<Integer, ServerHero> heroes = new LinkedHashMap<Integer, ServerHero>();
	private final Map<Integer, Session> online = new HashMap<Integer, Session>();
	private final Map<Integer, byte[]> battles = new HashMap<Integer, byte[]>();
	/** mails of the request being handled that go out after its reply, by hero id */
	private final List<Integer> mailToAfterReply = new ArrayList<Integer>();
	private final List<ChannelBuffer> mailsAfterReply = new ArrayList<ChannelBuffer>();
	/** the poster of each city, by city id */
	public final Map<Integer, CityFeature.Poster> posters = new HashMap<Integer, CityFeature.Poster>();
	/** the prophet's open topic */
	public ProphetFeature.Topic futureTopic = null;
	/** the rank challenge ladder: hero ids, best rank first */
	public final List<Integer> ladder = new ArrayList<Integer>();
	/** guilds, arena teams and auction lots, by id */
	public final Map<Integer, GuildFeature.Guild> guilds = new LinkedHashMap<Integer, GuildFeature.Guild>();
	public final Map<Integer, ArenaFeature.ArenaTeam> arenaTeams = new LinkedHashMap<Integer, ArenaFeature.ArenaTeam>();
	public final Map<Integer, AuctionFeature.Auction> auctions = new LinkedHashMap<Integer, AuctionFeature.Auction>();
	/** when the current arena week began */
	public long arenaWeekStart = System.currentTimeMillis();
	private int nextHeroId = 1;
	private int nextUnitId = 1;
	private int nextItemId = 1;
	private int nextBattleId = 1;

	public World(Tables tables) {
		this.tables = tables;
		this.map = new WorldMap(tables);
	}

	public Collection<ServerHero> getHeroes() {
		return heroes.values();
	}

	public ServerHero getHero(int id) {
		return heroes.get(id);
	}

	public ServerHero getHeroByName(String name) {
		for (ServerHero h : heroes.values()) {
			if (h.name.equals(name))
				return h;
		}
		return null;
	}

	public ServerHero getHeroByImei(String imei) {
		for (ServerHero h : heroes.values()) {
			if (h.imei.equals(imei))
				return h;
		}
		return null;
	}

	public ServerHero getHeroByNickname(String nickname) {
		for (ServerHero h : heroes.values()) {
			if (h.nickname.equals(nickname))
				return h;
		}
		return null;
	}

	public int nextUnitId() {
		return nextUnitId++;
	}

	private int nextItemId() {
		return nextItemId++;
	}

	/**
	 * A new hero from gamedata.xml's initial values, with a first army and a few items.
	 */
	public ServerHero createHero(String imei) {
		ServerHero h = new ServerHero();
		h.id = nextHeroId++;
		h.imei = imei;
		h.name = "hero" + h.id;
		h.password = md5("pw" + h.id + System.nanoTime());
		h.level = Math.max(1, tables.gameData("initial_hero_level"));
		h.silver = tables.gameData("initial_hero_silver");
		h.gold = tables.gameData("initial_hero_gold");
		h.depositMax = tables.gameData("initial_deposit_max");
		h.morale = tables.gameData("morale_max");
		h.energy = energyMax(h.level);
		h.keyCount = tables.gameData("open_chest_key_requirement");
		h.currentLocationId = tables.gameData("initial_location_id");
		List<Element> tutorials = tables.rows("tutorials.xml", "tutorial");
		h.tutorialIndex = tutorials.isEmpty() ? -1 : Tables.attr(tutorials.get(0), "id", 0);
		// two stacks of the first unit class (so that enhancing has a pair) and one of the second
		List<Element> classes = tables.rows("unit_classes.xml", "unit_class");
		for (int i = 0; i < 3 && !classes.isEmpty(); i++) {
			Element unitClass = classes.get(i < 2 ? 0 : Math.min(1, classes.size() - 1));
			ServerHero.Unit u = new ServerHero.Unit();
			u.id = nextUnitId();
			u.classId = Tables.attr(unitClass, "id", 0);
			u.quantity = Math.max(1, totalLeadership(h.level) / 3 / Math.max(1, Tables.attr(unitClass, "leadership_requirement", 1)));
			h.units.add(u);
			if (i < 2)
				h.equipped[i] = u.id;
		}
		// the first equipment twice, the first egg and the clone material of the first unit class
		addFirstItem(h, 0);
		addFirstItem(h, 0);
		addFirstItem(h, 1);
		if (!classes.isEmpty() && tables.item(Tables.attr(classes.get(0), "misc_id", -1)) != null)
			addItem(h, 2, Tables.attr(classes.get(0), "misc_id", -1));
		heroes.put(h.id, h);
		return h;
	}

	private void addFirstItem(ServerHero h, int type) {
		for (Element item : tables.rows("items.xml", "item")) {
			if (Tables.attr(item, "type", -1) == type) {
				addItem(h, type, Tables.attr(item, "id", 0));
				return;
			}
		}
	}

	public ServerHero.Item addItem(ServerHero h, int type, int itemId) {
		ServerHero.Item item = new ServerHero.Item();
		item.type = type;
		item.id = nextItemId();
		item.itemId = itemId;
		h.items.add(item);
		return item;
	}

	public void login(Session session, ServerHero hero) {
		ServerHero old = session.getHero();
		if (old != null)
			online.remove(old.id);
		session.setHero(hero);
		online.put(hero.id, session);
	}

	public void logout(Session session) {
		if (session.getHero() != null && online.get(session.getHero().id) == session)
			online.remove(session.getHero().id);
	}

	public boolean isOnline(int heroId) {
		return online.containsKey(heroId);
	}

	/**
	 * The connection the hero is logged in on, or null.
	 */
	public Session getSession(int heroId) {
		return online.get(heroId);
	}

	/**
	 * Delivers one mail (i32 usage + body, see Records.mail): pushed at once (30020) when the
	 * hero is online, otherwise kept for its next login.
	 */
	public void sendMail(int heroId, ChannelBuffer mail) {
		Session session = online.get(heroId);
		if (session != null) {
			ChannelBuffer push = ChannelBuffers.dynamicBuffer();
			push.writeInt(30020);
			push.writeInt(1);
			push.writeBytes(mail);
			session.push(push);
		} else if (heroes.containsKey(heroId)) {
			byte[] bytes = new byte[mail.readableBytes()];
			mail.readBytes(bytes);
			heroes.get(heroId).pendingMails.add(bytes);
		}
	}

	/**
	 * Delivers the mail as sendMail does, but only once the request being handled has been
	 * answered (a push that came first would make the waiting view send its next request before
	 * the reply arrives).
	 */
	public void sendMailAfterReply(int heroId, ChannelBuffer mail) {
		mailToAfterReply.add(heroId);
		mailsAfterReply.add(mail);
	}

	/** Sends the mails kept by sendMailAfterReply; the game server calls it after each answer. */
	void sendMailsAfterReply() {
		for (int i = 0; i < mailToAfterReply.size(); i++)
			sendMail(mailToAfterReply.get(i), mailsAfterReply.get(i));
		mailToAfterReply.clear();
		mailsAfterReply.clear();
	}

	/**
	 * Follows the hero's tutorial as the client's Tutorial does when a request is answered with
	 * success: when the step it stands at waits for that request, the hero goes to the next step,
	 * or to the next tutorial at its continue_step_id, or past the last one to -1 (no tutorial).
	 * Steps that wait for a tapped sprite pass on the client alone, so the server passes them here.
	 * Tutorial and step ids are their places in the file, as the client's nextStep takes them.
	 */
	void tutorialAnswered(ServerHero h, int protocolId) {
		List<Element> tutorials = tables.rows("tutorials.xml", "tutorial");
		if (h.tutorialIndex < 0 || h.tutorialIndex >= tutorials.size())
			return;
		NodeList steps = tutorials.get(h.tutorialIndex).getElementsByTagName("tutorial_step");
		int step = h.tutorialStep;
		while (step < steps.getLength() && Tables.attr((Element) steps.item(step), "protocol_id", -1) == -1)
			step++;
		if (step >= steps.getLength() || Tables.attr((Element) steps.item(step), "protocol_id", -1) != protocolId)
			return;
		h.tutorialStep = step + 1;
		if (h.tutorialStep < steps.getLength())
			return;
		h.tutorialIndex = h.tutorialIndex + 1 < tutorials.size() ? h.tutorialIndex + 1 : -1;
		h.tutorialStep = h.tutorialIndex == -1 ? 0 : Tables.attr(tutorials.get(h.tutorialIndex), "continue_step_id", 0);
	}

	/**
	 * Tells each hero whose counter has reached the next level of an achievement (counter /
	 * factor_per_level, at most achievements.xml's level_max) with an achievement mail (usage 14).
	 */
	void announceAchievements() {
		List<Element> achievements = tables.rows("achievements.xml", "achievement");
		if (achievements.isEmpty())
			return;
		int levelMax = Tables.attr((Element) achievements.get(0).getParentNode(), "level_max", 0);
		for (ServerHero h : heroes.values()) {
			for (Element a : achievements) {
				int id = Tables.attr(a, "id", -1);
				int level = Math.min(levelMax, h.achievementCounter(Tables.attr(a, "factor_id", -1)) / Math.max(1, Tables.attr(a, "factor_per_level", 1)));
				if (level > h.achievementLevels.getOrDefault(id, 0)) {
					h.achievementLevels.put(id, level);
					ChannelBuffer mail = Records.mail(14, null, a.getAttribute("name"), 3);
					mail.writeInt(id);
					sendMailAfterReply(h.id, mail);
				}
			}
		}
	}

	/**
	 * Keeps a battle (a BattleResult written with no reward) for replays; returns its id.
	 */
	public int storeBattle(ChannelBuffer battle) {
		byte[] bytes = new byte[battle.readableBytes()];
		battle.getBytes(battle.readerIndex(), bytes);
		battles.put(nextBattleId, bytes);
		return nextBattleId++;
	}

	public byte[] getBattle(int battleId) {
		return battles.get(battleId);
	}

	// the client's formulas (data/unit/Hero.java)

	public int totalLeadership(int level) {
		return tables.gameData("initial_leadership") + tables.gameData("leadership_growth_per_level") * level * (level - 1) / 2;
	}

	public int energyMax(int level) {
		return totalLeadership(level) * tables.gameData("leadership_2_energy");
	}

	public int silverMax(int level) {
		return tables.gameData("initial_hero_silver_max") + (level - 1) * tables.gameData("silver_max_growth_per_level");
	}

	public int expMax(int level) {
		int factor = tables.gameData("exp_max_fatigue_factor");
		int cost = (factor * level * level - factor * level + 199) / 200 + tables.gameData("exp_max_fatigue_base");
		return (int) (1L * totalLeadership(level) * tables.gameData("exp_rival_leadership_factor") * cost / 1000L / 100L);
	}

	/**
	 * Adds silver the way the client's Hero.increaseSilver does: with checkLimit nothing is added
	 * once silver has reached the maximum.
	 */
	public void increaseSilver(ServerHero h, int amount, boolean checkLimit) {
		if (checkLimit && h.silver >= silverMax(h.level))
			return;
		h.silver += amount;
	}

	/**
	 * Adds exp and raises the level while exp reaches the level's maximum; returns the levels
	 * gained.
	 */
	public int addExp(ServerHero h, int amount) {
		int levels = 0;
		h.exp += amount;
		int levelMax = tables.gameData("hero_level_max");
		while (h.exp >= expMax(h.level) && expMax(h.level) > 0 && (levelMax <= 0 || h.level < levelMax)) {
			h.exp -= expMax(h.level);
			h.level++;
			levels++;
		}
		return levels;
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * The heroes other than the given one, for lists that features answer.
	 */
	public List<ServerHero> getOtherHeroes(ServerHero hero) {
		List<ServerHero> list = new ArrayList<ServerHero>(heroes.values());
		list.remove(hero);
		return list;
	}
}
