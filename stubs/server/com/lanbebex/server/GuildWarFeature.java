package com.lanbebex.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Stand-in for the game server's guild wars: status (30090), avoid (30091), rivals (30097, by id
 * 30098), declare (30096), the war team (join 30093, query 30092, quit 30095). A declared war
 * prepares for guild_war_prepare_duration while flagged members join their guild's team (at most
 * TEAM_MAX); when the preparation is over the two teams fight one battle, the winner takes a
 * trophy of guild points, and every fighter gets the battle as a mail (usage 12). The war then
 * shows as combating for guild_combat_accept_duration and goes idle. The phases move on when a
 * guild-war request of either guild is handled.
 */
public class GuildWarFeature implements Feature {

	/** heroes per war team (the team view shows three) */
	public static final int TEAM_MAX = 3;

	public void register(GameServer server) {
		server.on(30090, this::queryStatus);
		server.on(30091, this::avoid);
		server.on(30097, this::queryTargetList);
		server.on(30098, this::queryTargetById);
		server.on(30096, this::declare);
		server.on(30093, this::joinTeam);
		server.on(30092, this::queryTeam);
		server.on(30095, this::quitTeam);
	}

	/**
	 * Moves the guild's war (and its rival's) to the phase the time says: preparing ends in the
	 * battle, combating and avoiding end in idle.
	 */
	void update(World world, GuildFeature.Guild guild) {
		long now = System.currentTimeMillis();
		if (guild.warStatus == 1 && now >= guild.warStatusEnd) {
			GuildFeature.Guild rival = world.guilds.get(guild.rivalId);
			fight(world, guild, rival);
			for (GuildFeature.Guild g : new GuildFeature.Guild[] { guild, rival }) {
				g.warStatus = 2;
				g.warStatusEnd = now + world.tables.gameData("guild_combat_accept_duration");
			}
		} else if ((guild.warStatus == 2 || guild.warStatus == 3) && now >= guild.warStatusEnd) {
			guild.warStatus = 0;
			guild.rivalId = -1;
			guild.warTeam.clear();
		}
	}

	private static List<Team> teams(World world, GuildFeature.Guild guild) {
		List<Team> teams = new ArrayList<Team>();
		for (int heroId : guild.warTeam)
			teams.add(Team.ofHero(world, world.getHero(heroId)));
		return teams;
	}

	/**
	 * The battle of the two war teams. The winner gets a trophy of guild_war_score_max points,
	 * scaled by the level difference (guild_war_trophy_rate_* in percent), as guild points, war
	 * score and its fighters' contribution. With an empty team there is no battle: the other side
	 * wins without a trophy.
	 */
	private void fight(World world, GuildFeature.Guild left, GuildFeature.Guild right) {
		List<Team> leftTeams = teams(world, left);
		List<Team> rightTeams = teams(world, right);
		if (leftTeams.isEmpty() || rightTeams.isEmpty()) {
			if (!leftTeams.isEmpty())
				left.warWinTimes++;
			else if (!rightTeams.isEmpty())
				right.warWinTimes++;
			return;
		}
		Battle battle = new Battle(leftTeams, rightTeams);
		int battleId = battle.store(world);
		GuildFeature.Guild winner = battle.result == 0 ? left : battle.result == 1 ? right : null;
		int trophy = 0;
		if (winner != null) {
			GuildFeature.Guild loser = winner == left ? right : left;
			int rate = (loser.level - winner.level) * world.tables.gameData("guild_war_trophy_rate_per_level_difference") + 100;
			rate = Math.max(world.tables.gameData("guild_war_trophy_rate_min"), Math.min(world.tables.gameData("guild_war_trophy_rate_max"), rate));
			trophy = world.tables.gameData("guild_war_score_max") * rate / 100;
			winner.warWinTimes++;
			winner.guildPoint += trophy;
			winner.warScore += trophy;
			for (int heroId : winner.warTeam)
				winner.members.get(heroId).contribution += trophy;
		}
		for (GuildFeature.Guild g : new GuildFeature.Guild[] { left, right }) {
			for (int heroId : g.warTeam) {
				ChannelBuffer mail = Records.mail(12, null, left.name + " - " + right.name, 2);
				mail.writeInt(battleId);
				Records.writeBool(mail, g == winner);
				mail.writeInt(g == winner ? 1 : 0);
				if (g == winner)
					Records.writeReward(mail, Records.REWARD_GUILD_SCORE, trophy);
				world.sendMailAfterReply(heroId, mail);
			}
		}
	}

	private static int remain(GuildFeature.Guild guild) {
		return guild.warStatus == 0 ? 0 : (int) Math.max(0, guild.warStatusEnd - System.currentTimeMillis());
	}

	/** GuildWarTarget: GuildList, war status, guild points. */
	private void writeTarget(ChannelBuffer b, World world, GuildFeature.Guild guild) {
		update(world, guild);
		GuildFeature.writeList(b, guild);
		b.writeInt(guild.warStatus);
		b.writeInt(guild.guildPoint);
	}

	/** GuildWarScore of both guilds, then the hero's guild's war team (TeamMember layout). */
	private static void writeTeam(ChannelBuffer b, World world, GuildFeature.Guild guild) {
		for (GuildFeature.Guild g : new GuildFeature.Guild[] { guild, world.guilds.get(guild.rivalId) }) {
			Records.writeString(b, g.name);
			b.writeInt(g.warScore);
			b.writeInt(remain(g));
		}
		b.writeInt(guild.warTeam.size());
		for (int heroId : guild.warTeam)
			ArenaFeature.writeTeamMember(b, world, world.getHero(heroId));
	}

	/** The hero's guild with its war brought up to date, or null. */
	private GuildFeature.Guild guild(Session session) {
		GuildFeature.Guild guild = GuildFeature.guildOf(session.getWorld(), session.getHero());
		if (guild != null)
			update(session.getWorld(), guild);
		return guild;
	}

	/** Status, ms left, the rival (while at war) and the guild's war wins; 20005 no guild. */
	void queryStatus(Session session, ChannelBuffer request) {
		GuildFeature.Guild guild = guild(session);
		if (guild == null) {
			session.fail(20005);
			return;
		}
		GuildFeature.Guild rival = session.getWorld().guilds.get(guild.rivalId);
		ChannelBuffer b = session.success();
		b.writeInt(guild.warStatus);
		b.writeInt(remain(guild));
		b.writeInt(rival == null ? 0 : 1);
		if (rival != null)
			GuildFeature.writeList(b, rival);
		b.writeInt(guild.warWinTimes);
		session.send(b);
	}

	/**
	 * Avoids wars for guild_war_avoid_duation for gold_cost_on_guild_war_avoid gold. 20025 not a
	 * master or supervisor, 20023 not idle, 20017 with the gold when short.
	 */
	void avoid(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		GuildFeature.Guild guild = guild(session);
		int cost = world.tables.gameData("gold_cost_on_guild_war_avoid");
		if (GuildFeature.title(world, hero) < 1) {
			session.fail(20025);
		} else if (guild.warStatus != 0) {
			session.fail(20023);
		} else if (hero.gold < cost) {
			session.failWith(20017, hero.gold);
		} else {
			hero.gold -= cost;
			guild.warStatus = 3;
			guild.warStatusEnd = System.currentTimeMillis() + world.tables.gameData("guild_war_avoid_duation");
			ChannelBuffer b = session.success();
			b.writeInt(hero.gold);
			session.send(b);
		}
	}

	/** The countPerPage newest other guilds and the guild's action points; 20023 not idle. */
	void queryTargetList(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		GuildFeature.Guild guild = guild(session);
		int count = request.readInt();
		if (guild == null || guild.warStatus != 0) {
			session.fail(20023);
			return;
		}
		List<GuildFeature.Guild> targets = new ArrayList<GuildFeature.Guild>(world.guilds.values());
		targets.remove(guild);
		Collections.reverse(targets);
		targets = targets.subList(0, Math.max(0, Math.min(count, targets.size())));
		ChannelBuffer b = session.success();
		b.writeInt(targets.size());
		for (GuildFeature.Guild target : targets)
			writeTarget(b, world, target);
		b.writeInt(guild.warActionPoint);
		session.send(b);
	}

	/** 20009 no such other guild. */
	void queryTargetById(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		GuildFeature.Guild target = world.guilds.get(request.readInt());
		if (target == null || target == GuildFeature.guildOf(world, session.getHero())) {
			session.fail(20009);
			return;
		}
		ChannelBuffer b = session.success();
		writeTarget(b, world, target);
		session.send(b);
	}

	/** How many members of the guild may join a guild war. */
	private static int ready(GuildFeature.Guild guild) {
		int ready = 0;
		for (GuildFeature.Member member : guild.members.values()) {
			if (member.canJoinGuildWar)
				ready++;
		}
		return ready;
	}

	/**
	 * Both guilds start preparing; costs one action point. 20028 not a master or supervisor or
	 * not idle, 20006 the own guild, 20019 outside guild_war_time_begin..end (hours), 20009 no
	 * such guild, 20023 the rival is not idle, 20010 with the action points when none is left,
	 * 20013 / 20014 fewer than guild_war_member_requirement flagged members on this / that side.
	 */
	void declare(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		GuildFeature.Guild guild = guild(session);
		GuildFeature.Guild rival = world.guilds.get(request.readInt());
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int requirement = world.tables.gameData("guild_war_member_requirement");
		if (rival != null)
			update(world, rival);
		if (GuildFeature.title(world, hero) < 1 || guild.warStatus != 0) {
			session.fail(20028);
		} else if (rival == guild) {
			session.fail(20006);
		} else if (hour < world.tables.gameData("guild_war_time_begin") || hour >= world.tables.gameData("guild_war_time_end")) {
			session.fail(20019);
		} else if (rival == null) {
			session.fail(20009);
		} else if (rival.warStatus != 0) {
			session.fail(20023);
		} else if (guild.warActionPoint <= 0) {
			session.failWith(20010, guild.warActionPoint);
		} else if (ready(guild) < requirement) {
			session.fail(20013);
		} else if (ready(rival) < requirement) {
			session.fail(20014);
		} else {
			guild.warActionPoint--;
			for (GuildFeature.Guild g : new GuildFeature.Guild[] { guild, rival }) {
				g.warStatus = 1;
				g.warStatusEnd = System.currentTimeMillis() + world.tables.gameData("guild_war_prepare_duration");
				g.warScore = 0;
				g.warTeam.clear();
			}
			guild.rivalId = rival.id;
			rival.rivalId = guild.id;
			ChannelBuffer b = session.success();
			b.writeInt(guild.warActionPoint);
			session.send(b);
		}
	}

	/**
	 * 20019 the guild is not preparing a war, 20025 the hero's flag is not set, 20028 (with the
	 * team) already in the team, 20014 the team is full.
	 */
	void joinTeam(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		GuildFeature.Guild guild = guild(session);
		if (guild == null || guild.warStatus != 1) {
			session.fail(20019);
		} else if (!guild.members.get(hero.id).canJoinGuildWar) {
			session.fail(20025);
		} else if (guild.warTeam.contains(hero.id)) {
			ChannelBuffer b = session.failure(20028);
			writeTeam(b, world, guild);
			session.send(b);
		} else if (guild.warTeam.size() >= TEAM_MAX) {
			session.fail(20014);
		} else {
			guild.warTeam.add(hero.id);
			ChannelBuffer b = session.success();
			writeTeam(b, world, guild);
			session.send(b);
		}
	}

	/** 20019 the guild is not at war. */
	void queryTeam(Session session, ChannelBuffer request) {
		GuildFeature.Guild guild = guild(session);
		if (guild == null || !GuildFeature.isAtWar(guild)) {
			session.fail(20019);
			return;
		}
		ChannelBuffer b = session.success();
		writeTeam(b, session.getWorld(), guild);
		session.send(b);
	}

	/** 20019 not in the team of a guild that is preparing a war. */
	void quitTeam(Session session, ChannelBuffer request) {
		GuildFeature.Guild guild = guild(session);
		if (guild == null || guild.warStatus != 1 || !guild.warTeam.remove((Integer) session.getHero().id)) {
			session.fail(20019);
			return;
		}
		session.send(session.success());
	}
}
