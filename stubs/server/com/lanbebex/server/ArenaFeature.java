package com.lanbebex.server;

import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Stand-in for the game server's arena: the hall (30076), exchange of the PvE combo for arena
 * score (30111), the teams of a kind (30071, by id 30072), create (30073), join (30074) and quit
 * (30075) a team; each costs or gives back arena_morale_cost morale. A full PvE team fights
 * arena guards as strong as its members' own teams (more for a higher combo); a full PvP team
 * fights the next full PvP team. Every fighter gets the battle as a mail (usage 10 PvE, 11 PvP)
 * and the teams break up. A PvE win raises the combo, which is exchanged for combo x combo
 * score; a PvP win gives arena_pvp_score_bonus_per_battle score. Weekly scores start again each
 * arena_week_duration.
 */
public class ArenaFeature implements Feature {

	public static class ArenaTeam {
		public int id;
		public int arenaType;
		public String password;
		public int memberNeeded;
		public final List<Integer> members = new ArrayList<Integer>();
	}

	private int nextTeamId = 1;

	public void register(GameServer server) {
		server.on(30076, this::queryArenaHall);
		server.on(30111, this::fetchPveArenaScore);
		server.on(30071, this::queryArenaTeam);
		server.on(30072, this::queryArenaTeamById);
		server.on(30073, this::createArenaTeam);
		server.on(30074, this::joinArenaTeam);
		server.on(30075, this::quitArenaTeam);
	}

	/**
	 * TeamMember layout (arena team detail, guild war team): HeroBasic, leadership, the six
	 * combat slots (i32 1 + unit class id, or i32 0).
	 */
	static void writeTeamMember(ChannelBuffer b, World world, ServerHero hero) {
		Records.writeHeroBasic(b, hero);
		b.writeInt(world.totalLeadership(hero.level));
		b.writeInt(hero.equipped.length);
		for (int unitId : hero.equipped) {
			ServerHero.Unit unit = hero.getUnit(unitId);
			b.writeInt(unit == null ? 0 : 1);
			if (unit != null)
				b.writeInt(unit.classId);
		}
	}

	/** ArenaTeamList: id, owner's nickname, kind, has password, members needed, portraits. */
	private static void writeList(ChannelBuffer b, World world, ArenaTeam team) {
		b.writeInt(team.id);
		Records.writeString(b, world.getHero(team.members.get(0)).nickname);
		b.writeInt(team.arenaType);
		Records.writeBool(b, team.password.length() > 0);
		b.writeInt(team.memberNeeded);
		b.writeInt(team.members.size());
		for (int heroId : team.members)
			b.writeInt(world.getHero(heroId).portraitId);
	}

	/** ArenaTeamDetail: id, kind, password, members needed, the members' teams. */
	private static void writeDetail(ChannelBuffer b, World world, ArenaTeam team) {
		b.writeInt(team.id);
		b.writeInt(team.arenaType);
		Records.writeString(b, team.password);
		b.writeInt(team.memberNeeded);
		b.writeInt(team.members.size());
		for (int heroId : team.members)
			writeTeamMember(b, world, world.getHero(heroId));
	}

	private static ArenaTeam teamOf(World world, ServerHero hero) {
		for (ArenaTeam team : world.arenaTeams.values()) {
			if (team.members.contains(hero.id))
				return team;
		}
		return null;
	}

	/** Starts a new arena week when the last one is over: every hero's weekly scores go to 0. */
	private static void updateWeek(World world) {
		long duration = Math.max(1, world.tables.gameData("arena_week_duration"));
		long weeks = (System.currentTimeMillis() - world.arenaWeekStart) / duration;
		if (weeks > 0) {
			world.arenaWeekStart += weeks * duration;
			for (ServerHero h : world.getHeroes()) {
				h.arenaPvpScoreWeek = 0;
				h.arenaPveScoreWeek = 0;
			}
		}
	}

	/** Adds arena score within the weekly maximum (given) and arena_score_max; returns it. */
	private static int addScore(World world, ServerHero hero, int score, int weekScore, int weekMax) {
		score = Math.max(0, Math.min(score, weekMax - weekScore));
		score = Math.min(score, world.tables.gameData("arena_score_max") - hero.arenaScore);
		hero.arenaScore += score;
		return score;
	}

	/** ms to the next arena week, score, this week's PvP and PvE score, PvE combo; 20022 level. */
	void queryArenaHall(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		if (hero.level < world.tables.gameData("arena_level_requirement")) {
			session.fail(20022);
			return;
		}
		updateWeek(world);
		ChannelBuffer b = session.success();
		b.writeInt((int) (world.arenaWeekStart + world.tables.gameData("arena_week_duration") - System.currentTimeMillis()));
		b.writeInt(hero.arenaScore);
		b.writeInt(hero.arenaPvpScoreWeek);
		b.writeInt(hero.arenaPveScoreWeek);
		b.writeInt(hero.arenaPveCombo);
		session.send(b);
	}

	/** combo x combo score, the combo back to 0; 20011 this week's PvE maximum is reached. */
	void fetchPveArenaScore(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		updateWeek(world);
		int weekMax = world.tables.gameData("arena_pve_score_max_per_week");
		if (hero.arenaPveScoreWeek >= weekMax) {
			session.fail(20011);
			return;
		}
		hero.arenaPveScoreWeek += addScore(world, hero, hero.arenaPveCombo * hero.arenaPveCombo, hero.arenaPveScoreWeek, weekMax);
		hero.arenaPveCombo = 0;
		ChannelBuffer b = session.success();
		b.writeInt(hero.arenaScore);
		b.writeInt(hero.arenaPveScoreWeek);
		session.send(b);
	}

	/** The hero's own team (1 + detail), or the countPerPage newest open teams of the kind (0). */
	void queryArenaTeam(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		int arenaType = request.readInt();
		int count = request.readInt();
		ArenaTeam own = teamOf(world, session.getHero());
		ChannelBuffer b = session.success();
		b.writeInt(own != null ? 1 : 0);
		if (own != null) {
			writeDetail(b, world, own);
		} else {
			List<ArenaTeam> list = new ArrayList<ArenaTeam>();
			for (ArenaTeam team : world.arenaTeams.values()) {
				if (team.arenaType == arenaType && team.members.size() < team.memberNeeded)
					list.add(0, team);
			}
			list = list.subList(0, Math.min(count, list.size()));
			b.writeInt(list.size());
			for (ArenaTeam team : list)
				writeList(b, world, team);
		}
		session.send(b);
	}

	/** 20009 no such team. */
	void queryArenaTeamById(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ArenaTeam team = world.arenaTeams.get(request.readInt());
		if (team == null) {
			session.fail(20009);
			return;
		}
		ChannelBuffer b = session.success();
		writeList(b, world, team);
		session.send(b);
	}

	/**
	 * 20022 below arena_level_requirement, 20008 already in a team, 20011 members needed out of
	 * 1..arena_team_member_max, 20013 with the morale when short. Answers morale and the team id.
	 */
	void createArenaTeam(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		int cost = world.tables.gameData("arena_morale_cost");
		ArenaTeam team = new ArenaTeam();
		team.arenaType = request.readInt();
		team.memberNeeded = request.readInt();
		team.password = Records.readString(request);
		if (hero.level < world.tables.gameData("arena_level_requirement")) {
			session.fail(20022);
		} else if (teamOf(world, hero) != null) {
			session.fail(20008);
		} else if (team.memberNeeded < 1 || team.memberNeeded > world.tables.gameData("arena_team_member_max")) {
			session.fail(20011);
		} else if (hero.morale < cost) {
			session.failWith(20013, hero.morale);
		} else {
			hero.morale -= cost;
			team.id = nextTeamId++;
			team.members.add(hero.id);
			world.arenaTeams.put(team.id, team);
			ChannelBuffer b = session.success();
			b.writeInt(hero.morale);
			b.writeInt(team.id);
			session.send(b);
			fightWhenFull(world, team);
		}
	}

	/**
	 * 20009 no such team, 20019 already in a team, 20011 the team is full, 20010 wrong password,
	 * 20013 with the morale when short (20022 below the arena level). Answers the team with the
	 * hero in it; a team now full fights.
	 */
	void joinArenaTeam(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		ArenaTeam team = world.arenaTeams.get(request.readInt());
		String password = Records.readString(request);
		int cost = world.tables.gameData("arena_morale_cost");
		if (team == null) {
			session.fail(20009);
		} else if (teamOf(world, hero) != null) {
			session.fail(20019);
		} else if (team.members.size() >= team.memberNeeded) {
			session.fail(20011);
		} else if (!team.password.equals(password)) {
			session.fail(20010);
		} else if (hero.level < world.tables.gameData("arena_level_requirement")) {
			session.fail(20022);
		} else if (hero.morale < cost) {
			session.failWith(20013, hero.morale);
		} else {
			hero.morale -= cost;
			team.members.add(hero.id);
			ChannelBuffer b = session.success();
			writeDetail(b, world, team);
			session.send(b);
			fightWhenFull(world, team);
		}
	}

	/** Leaves the team and gets the morale back; 20009 not in a team. */
	void quitArenaTeam(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		ArenaTeam team = teamOf(world, hero);
		if (team == null) {
			session.fail(20009);
			return;
		}
		team.members.remove((Integer) hero.id);
		if (team.members.isEmpty())
			world.arenaTeams.remove(team.id);
		hero.morale = Math.min(world.tables.gameData("morale_max"), hero.morale + world.tables.gameData("arena_morale_cost"));
		ChannelBuffer b = session.success();
		b.writeInt(hero.morale);
		session.send(b);
	}

	private static List<Team> teams(World world, ArenaTeam team) {
		List<Team> teams = new ArrayList<Team>();
		for (int heroId : team.members)
			teams.add(Team.ofHero(world, world.getHero(heroId)));
		return teams;
	}

	/**
	 * A full PvE team fights its guards at once; a full PvP team fights another full PvP team
	 * when one is waiting.
	 */
	private static void fightWhenFull(World world, ArenaTeam team) {
		if (team.members.size() < team.memberNeeded)
			return;
		if (team.arenaType == 1) {
			fight(world, team, null);
			return;
		}
		for (ArenaTeam other : world.arenaTeams.values()) {
			if (other != team && other.arenaType == 0 && other.members.size() >= other.memberNeeded) {
				fight(world, team, other);
				return;
			}
		}
	}

	/**
	 * The battle of a team against another (PvP) or against guards (PvE, rival null: each
	 * member's team copied with quantities x (arena_pve_leadership_rate_base + the members'
	 * average combo x arena_pve_leadership_rate_per_win) / 1000). Both teams break up.
	 */
	private static void fight(World world, ArenaTeam team, ArenaTeam rival) {
		List<Team> left = teams(world, team);
		List<Team> right;
		if (rival != null) {
			right = teams(world, rival);
			world.arenaTeams.remove(rival.id);
		} else {
			int combo = 0;
			for (int heroId : team.members)
				combo += world.getHero(heroId).arenaPveCombo;
			int rate = world.tables.gameData("arena_pve_leadership_rate_base")
					+ combo / team.members.size() * world.tables.gameData("arena_pve_leadership_rate_per_win");
			right = new ArrayList<Team>();
			int guardId = -1;
			for (Team own : left) {
				Team guard = new Team();
				guard.ownerId = -1 - right.size();
				guard.ownerName = "Arena guard";
				for (Team.Fighter f : own.fighters)
					guard.add(world, guardId--, f.classId, f.slot, Math.max(1, f.quantity * rate / 1000));
				right.add(guard);
			}
		}
		world.arenaTeams.remove(team.id);
		Battle battle = new Battle(left, right);
		int battleId = battle.store(world);
		updateWeek(world);
		result(world, team, battleId, battle.isWon(true));
		if (rival != null)
			result(world, rival, battleId, battle.isWon(false));
	}

	/** Each member's counters and its battle mail (no rewards: the score is kept here). */
	private static void result(World world, ArenaTeam team, int battleId, boolean won) {
		for (int heroId : team.members) {
			ServerHero hero = world.getHero(heroId);
			if (team.arenaType == 1) {
				hero.arenaPveCombo = won ? hero.arenaPveCombo + 1 : 0;
			} else if (won) {
				hero.arenaWinTimes++;
				hero.arenaPvpScoreWeek += addScore(world, hero, world.tables.gameData("arena_pvp_score_bonus_per_battle"),
						hero.arenaPvpScoreWeek, world.tables.gameData("arena_pvp_score_max_per_week"));
			} else {
				hero.arenaLoseTimes++;
			}
			ChannelBuffer mail = Records.mail(team.arenaType == 1 ? 10 : 11, null, won ? "Arena battle won." : "Arena battle lost.", 2);
			mail.writeInt(battleId);
			Records.writeBool(mail, won);
			mail.writeInt(0);
			world.sendMail(heroId, mail);
		}
	}
}
