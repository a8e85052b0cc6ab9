package com.lanbebex.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jboss.netty.buffer.ChannelBuffer;
import org.w3c.dom.Element;

/**
 * Stand-in for the game server's guilds: the hero's guild (30053), create (30043), list (30044)
 * and search (30052), apply (30047: a mail to the master and supervisors) and accept (30055: a
 * mail that puts the applicant in the guild), quit (30051), members (30048) with promote (30050),
 * demote (30056), expel (30057) and the guild-war flag (30033), notice (30054), upgrade (30049),
 * dispatch of the guild's points to its members (30034) and the guild shop (30058: the negative
 * ids of merchandise.xml, paid in the hero's guild points). Titles: 0 member, 1 supervisor, 2
 * master. A guild earns points by winning guild wars (GuildWarFeature).
 */
public class GuildFeature implements Feature {

	/** guild points an upgrade costs per level of the guild */
	public static final int UPGRADE_COST_PER_LEVEL = 100;

	public static class Member {
		public int heroId;
		public int title;
		public int contribution;
		public boolean canJoinGuildWar;
	}

	public static class Guild {
		public int id;
		public int tokenId;
		public int level = 1;
		public int guildPoint;
		public String name;
		public String post = "";
		public long dispatchTime;
		public final Map<Integer, Member> members = new LinkedHashMap<Integer, Member>();
		public final Set<Integer> applicants = new LinkedHashSet<Integer>();
		/** guild war (GuildWarFeature): 0 idle, 1 preparing, 2 combating, 3 avoiding */
		public int warStatus;
		public long warStatusEnd;
		public int rivalId = -1;
		public int warWinTimes;
		public int warActionPoint;
		public int warScore;
		public final List<Integer> warTeam = new ArrayList<Integer>();
	}

	public void register(GameServer server) {
		server.on(30053, this::queryGuildDetail);
		server.on(30043, this::createGuild);
		server.on(30044, this::queryGuildList);
		server.on(30052, this::queryGuildById);
		server.on(30047, this::joinGuild);
		server.on(30055, this::acceptApplication);
		server.on(30051, this::quitGuild);
		server.on(30048, this::queryGuildMember);
		server.on(30050, this::promoteMember);
		server.on(30056, this::demoteMember);
		server.on(30057, this::expelMember);
		server.on(30033, this::setJoinGuildWarFlag);
		server.on(30054, this::setNotification);
		server.on(30049, this::upgradeGuild);
		server.on(30034, this::dispatchGuildPoint);
		server.on(30058, this::purchaseGuildMerchandise);
	}

	/** The hero's guild, or null. */
	static Guild guildOf(World world, ServerHero hero) {
		return hero == null ? null : world.guilds.get(hero.guildId);
	}

	/** The hero's title in its guild, -1 when it has none. */
	static int title(World world, ServerHero hero) {
		Guild guild = guildOf(world, hero);
		return guild == null ? -1 : guild.members.get(hero.id).title;
	}

	static int memberMax(World world, Guild guild) {
		return (guild.level - 1) * world.tables.gameData("guild_member_max_per_level") + world.tables.gameData("guild_member_max_base");
	}

	/** Preparing, or combating within its time. */
	static boolean isAtWar(Guild guild) {
		return guild.warStatus == 1 || (guild.warStatus == 2 && System.currentTimeMillis() < guild.warStatusEnd);
	}

	/** GuildList: id, token, level, name, member count. */
	static void writeList(ChannelBuffer b, Guild guild) {
		b.writeInt(guild.id);
		b.writeInt(guild.tokenId);
		b.writeInt(guild.level);
		Records.writeString(b, guild.name);
		b.writeInt(guild.members.size());
	}

	/** GuildMember: HeroBrief, title, contribution, online, may join guild war. */
	static void writeMember(ChannelBuffer b, World world, Member member) {
		Records.writeHeroBrief(b, world.getHero(member.heroId));
		b.writeInt(member.title);
		b.writeInt(member.contribution);
		Records.writeBool(b, world.isOnline(member.heroId));
		Records.writeBool(b, member.canJoinGuildWar);
	}

	/** GuildDetail: id, token, level, points, name, notice, upgrade cost, master, member count. */
	static void writeDetail(ChannelBuffer b, World world, Guild guild) {
		b.writeInt(guild.id);
		b.writeInt(guild.tokenId);
		b.writeInt(guild.level);
		b.writeInt(guild.guildPoint);
		Records.writeString(b, guild.name);
		Records.writeString(b, guild.post);
		b.writeInt(guild.level * UPGRADE_COST_PER_LEVEL);
		for (Member member : guild.members.values()) {
			if (member.title == 2)
				writeMember(b, world, member);
		}
		b.writeInt(guild.members.size());
	}

	public static void addMember(Guild guild, ServerHero hero, int title) {
		Member member = new Member();
		member.heroId = hero.id;
		member.title = title;
		guild.members.put(hero.id, member);
		guild.applicants.remove(hero.id);
		hero.guildId = guild.id;
		hero.guildName = guild.name;
		hero.guildTokenId = guild.tokenId;
	}

	static void removeMember(Guild guild, ServerHero hero) {
		guild.members.remove(hero.id);
		guild.warTeam.remove((Integer) hero.id);
		hero.guildId = -1;
		hero.guildName = "";
		hero.guildLeaveTime = System.currentTimeMillis();
	}

	/**
	 * State 1 with the guild and the hero's guild points, state 0 when the hero has no guild.
	 */
	void queryGuildDetail(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		Guild guild = guildOf(world, session.getHero());
		ChannelBuffer b = session.success();
		b.writeInt(guild == null ? 0 : 1);
		if (guild != null) {
			writeDetail(b, world, guild);
			b.writeInt(session.getHero().guildPoint);
		}
		session.send(b);
	}

	/**
	 * 20019 already in a guild, 20008 the name is taken (or empty), 20017 with the gold when it
	 * is short of gold_cost_on_create_guild. The creator is the master.
	 */
	void createGuild(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		int tokenId = request.readInt();
		String name = Records.readString(request);
		int cost = world.tables.gameData("gold_cost_on_create_guild");
		if (guildOf(world, hero) != null) {
			session.fail(20019);
			return;
		}
		for (Guild g : world.guilds.values()) {
			if (g.name.equals(name)) {
				session.fail(20008);
				return;
			}
		}
		if (name.length() == 0) {
			session.fail(20008);
			return;
		}
		if (hero.gold < cost) {
			session.failWith(20017, hero.gold);
			return;
		}
		hero.gold -= cost;
		Guild guild = new Guild();
		guild.id = world.guilds.size() + 1;
		guild.tokenId = tokenId;
		guild.name = name;
		guild.warActionPoint = world.tables.gameData("guild_war_action_point_max");
		world.guilds.put(guild.id, guild);
		addMember(guild, hero, 2);
		ChannelBuffer b = session.success();
		b.writeInt(hero.gold);
		writeDetail(b, world, guild);
		session.send(b);
	}

	/** The countPerPage newest guilds. */
	void queryGuildList(Session session, ChannelBuffer request) {
		int count = request.readInt();
		List<Guild> list = new ArrayList<Guild>(session.getWorld().guilds.values());
		Collections.reverse(list);
		list = list.subList(0, Math.max(0, Math.min(count, list.size())));
		ChannelBuffer b = session.success();
		b.writeInt(list.size());
		for (Guild guild : list)
			writeList(b, guild);
		session.send(b);
	}

	/** 20009 no such guild. */
	void queryGuildById(Session session, ChannelBuffer request) {
		Guild guild = session.getWorld().guilds.get(request.readInt());
		if (guild == null) {
			session.fail(20009);
			return;
		}
		ChannelBuffer b = session.success();
		writeList(b, guild);
		session.send(b);
	}

	/**
	 * 20019 already in a guild, 20009 no such guild, 20013 already applied, 20014 within
	 * guild_join_interval of leaving a guild, 20011 the guild is full. The application goes as a
	 * mail (usage 0, type 1) to the master and the supervisors.
	 */
	void joinGuild(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		Guild guild = world.guilds.get(request.readInt());
		if (guildOf(world, hero) != null) {
			session.fail(20019);
		} else if (guild == null) {
			session.fail(20009);
		} else if (guild.applicants.contains(hero.id)) {
			session.fail(20013);
		} else if (System.currentTimeMillis() - hero.guildLeaveTime < world.tables.gameData("guild_join_interval")) {
			session.fail(20014);
		} else if (guild.members.size() >= memberMax(world, guild)) {
			session.fail(20011);
		} else {
			guild.applicants.add(hero.id);
			session.send(session.success());
			for (Member member : guild.members.values()) {
				if (member.title > 0) {
					ChannelBuffer mail = Records.mail(0, hero, hero.nickname + " asks to join " + guild.name + ".", 1);
					mail.writeInt(guild.id);
					Records.writeString(mail, guild.name);
					world.sendMail(member.heroId, mail);
				}
			}
		}
	}

	/**
	 * 20025 not a master or supervisor of that guild, 20009 no application from that hero,
	 * 20019 the applicant is in a guild, 20011 the guild is full, 20026 the applicant is offline.
	 * The applicant gets a mail (usage 0, type 0) that sets its guild.
	 */
	void acceptApplication(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		Guild guild = world.guilds.get(request.readInt());
		ServerHero applicant = world.getHero(request.readInt());
		if (guild == null || guild != guildOf(world, hero) || title(world, hero) < 1) {
			session.fail(20025);
		} else if (applicant == null || !guild.applicants.contains(applicant.id)) {
			session.fail(20009);
		} else if (guildOf(world, applicant) != null) {
			session.fail(20019);
		} else if (guild.members.size() >= memberMax(world, guild)) {
			session.fail(20011);
		} else if (!world.isOnline(applicant.id)) {
			session.fail(20026);
		} else {
			addMember(guild, applicant, 0);
			session.send(session.success());
			ChannelBuffer mail = Records.mail(0, null, "Welcome to " + guild.name + ".", 0);
			mail.writeInt(guild.id);
			Records.writeString(mail, guild.name);
			world.sendMail(applicant.id, mail);
		}
	}

	/** 20025 no guild, or the master (who cannot leave). */
	void quitGuild(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		if (title(world, hero) == -1 || title(world, hero) == 2) {
			session.fail(20025);
			return;
		}
		removeMember(guildOf(world, hero), hero);
		session.send(session.success());
	}

	/** One page of members (the page clamped to the last one); 20009 no guild. */
	void queryGuildMember(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		Guild guild = guildOf(world, session.getHero());
		int page = request.readInt();
		int count = Math.max(1, request.readInt());
		if (guild == null) {
			session.fail(20009);
			return;
		}
		List<Member> members = new ArrayList<Member>(guild.members.values());
		page = Records.clampPage(page, count, members.size());
		List<Member> shown = Records.page(members, page, count);
		ChannelBuffer b = session.success();
		b.writeInt(page);
		b.writeInt(shown.size());
		for (Member member : shown)
			writeMember(b, world, member);
		session.send(b);
	}

	/** The target member of the actor's guild, or null. */
	private static Member target(World world, ServerHero actor, int heroId) {
		Guild guild = guildOf(world, actor);
		return guild == null ? null : guild.members.get(heroId);
	}

	/** 20025 not the master, 20009 not a member, 20019 already supervisor, 20011 supervisors full. */
	void promoteMember(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		Member member = target(world, hero, request.readInt());
		int supervisors = 0;
		if (member != null) {
			for (Member m : guildOf(world, hero).members.values()) {
				if (m.title == 1)
					supervisors++;
			}
		}
		if (title(world, hero) != 2) {
			session.fail(20025);
		} else if (member == null) {
			session.fail(20009);
		} else if (member.title != 0) {
			session.fail(20019);
		} else if (supervisors >= world.tables.gameData("guild_supervisor_max")) {
			session.fail(20011);
		} else {
			member.title = 1;
			session.send(session.success());
		}
	}

	/** 20025 not the master, 20009 not a supervisor. */
	void demoteMember(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		Member member = target(world, hero, request.readInt());
		if (title(world, hero) != 2) {
			session.fail(20025);
		} else if (member == null || member.title != 1) {
			session.fail(20009);
		} else {
			member.title = 0;
			session.send(session.success());
		}
	}

	/**
	 * 20009 not a member, 20025 the target's title is not below the actor's. The expelled hero
	 * gets a mail (usage 4).
	 */
	void expelMember(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		Guild guild = guildOf(world, hero);
		Member member = target(world, hero, request.readInt());
		if (member == null) {
			session.fail(20009);
		} else if (member.title >= title(world, hero)) {
			session.fail(20025);
		} else {
			removeMember(guild, world.getHero(member.heroId));
			session.send(session.success());
			world.sendMail(member.heroId, Records.mail(4, hero, "You were expelled from " + guild.name + ".", 0));
		}
	}

	/** A hero sets its own flag; a master or supervisor anyone's. 20009 not a member, 20025. */
	void setJoinGuildWarFlag(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		Member member = target(world, hero, request.readInt());
		int flag = request.readInt();
		if (member == null) {
			session.fail(20009);
		} else if (member.heroId != hero.id && title(world, hero) < 1) {
			session.fail(20025);
		} else {
			member.canJoinGuildWar = flag == 1;
			session.send(session.success());
		}
	}

	/** 20025 not a master or supervisor. */
	void setNotification(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		String post = Records.readString(request);
		if (title(world, hero) < 1) {
			session.fail(20025);
			return;
		}
		guildOf(world, hero).post = post;
		session.send(session.success());
	}

	/**
	 * Costs level x UPGRADE_COST_PER_LEVEL guild points. 20025 not a master or supervisor, 20011
	 * at guild_level_max, 20023 during a guild war, 20013 with level and points when short.
	 */
	void upgradeGuild(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		Guild guild = guildOf(world, hero);
		if (title(world, hero) < 1) {
			session.fail(20025);
		} else if (guild.level >= world.tables.gameData("guild_level_max")) {
			session.fail(20011);
		} else if (isAtWar(guild)) {
			session.fail(20023);
		} else if (guild.guildPoint < guild.level * UPGRADE_COST_PER_LEVEL) {
			ChannelBuffer b = session.failure(20013);
			b.writeInt(guild.level);
			b.writeInt(guild.guildPoint);
			session.send(b);
		} else {
			guild.guildPoint -= guild.level * UPGRADE_COST_PER_LEVEL;
			guild.level++;
			ChannelBuffer b = session.success();
			b.writeInt(guild.level);
			b.writeInt(guild.guildPoint);
			b.writeInt(guild.level * UPGRADE_COST_PER_LEVEL);
			session.send(b);
		}
	}

	/**
	 * Shares the guild's points equally among its members (the remainder stays). 20025 not a
	 * master or supervisor, 20023 during a guild war, 20013 with the ms left within
	 * guild_dispatch_interval of the last dispatch.
	 */
	void dispatchGuildPoint(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		Guild guild = guildOf(world, hero);
		long remain = guild == null ? 0 : guild.dispatchTime + world.tables.gameData("guild_dispatch_interval") - System.currentTimeMillis();
		if (title(world, hero) < 1) {
			session.fail(20025);
		} else if (isAtWar(guild)) {
			session.fail(20023);
		} else if (guild.dispatchTime > 0 && remain > 0) {
			session.failWith(20013, (int) remain);
		} else {
			int share = guild.guildPoint / guild.members.size();
			for (Member member : guild.members.values())
				world.getHero(member.heroId).guildPoint += share;
			guild.guildPoint -= share * guild.members.size();
			guild.dispatchTime = System.currentTimeMillis();
			ChannelBuffer b = session.success();
			b.writeInt(hero.guildPoint);
			b.writeInt(guild.guildPoint);
			session.send(b);
		}
	}

	/**
	 * A guild-shop item or unit for its price in the hero's guild points. 20025 no such
	 * merchandise (or no guild), 20022 the guild's level is below the requirement, 20011 the
	 * inventory or army is full, 20013 with the hero's points when short.
	 */
	void purchaseGuildMerchandise(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		Guild guild = guildOf(world, hero);
		int id = request.readInt();
		Element merchandise = id >= 0 ? null : world.tables.row("merchandise.xml", "merchandise", id);
		Element reward = merchandise == null ? null : (Element) merchandise.getElementsByTagName("reward").item(0);
		String type = reward == null ? "" : reward.getAttribute("type");
		int price = merchandise == null ? 0 : Tables.attr(merchandise, "price", 0);
		if (guild == null || !(type.equals("item") || type.equals("unit"))) {
			session.fail(20025);
		} else if (guild.level < Tables.attr(merchandise, "level_requirement", 0)) {
			session.fail(20022);
		} else if (type.equals("item") ? CityFeature.isInventoryFull(world, hero) : ArmyFeature.isArmyFull(world, hero)) {
			session.fail(20011);
		} else if (hero.guildPoint < price) {
			session.failWith(20013, hero.guildPoint);
		} else {
			hero.guildPoint -= price;
			ChannelBuffer b = session.success();
			b.writeInt(hero.guildPoint);
			CityFeature.giveReward(world, hero, reward, b);
			session.send(b);
		}
	}
}
