package com.lanbebex.server;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;
import org.w3c.dom.Element;

/**
 * Stand-in for the game server's rankings: the bard's hero rankings (30024), the rankings of the
 * strongest units by race and level (30119), and the rank challenge ladder (35001 query, 30116
 * fetch the bonus, 30115 challenge). A hero joins the ladder at the bottom with a snapshot of its
 * combat team; beating a hero ranked above takes its place. Each rank_query_interval the ladder
 * pays a bonus by rank: gold for the ranks below challenge_rank_generate_gold, silver after.
 */
public class RankFeature implements Feature {

	public void register(GameServer server) {
		server.on(30024, this::queryRank);
		server.on(30119, this::queryRankUnit);
		server.on(35001, this::rankChallengeQuery);
		server.on(30116, this::rankChallengeFetchBonus);
		server.on(30115, this::rankChallengeAttack);
	}

	/** The page actually served: the requested one clamped to the pages the list has. */
	private static int rankValue(ServerHero h, int mode) {
		if (mode == 1)
			return h.arenaWinTimes;
		if (mode == 2)
			return h.level;
		if (mode == 3)
			return h.robSuccessTimes;
		if (mode == 4)
			return h.arenaPveRivalLeadershipMax;
		if (mode == 5) {
			int total = 0;
			for (int[] progress : h.progress.values())
				total += progress[1];
			return total;
		}
		return 0;
	}

	/**
	 * One page of the heroes (at most rank_max) by arena wins (1), level then exp (2), robberies
	 * (3), PvE rival leadership (4) or expert progress (5), then the asking hero's own value (its
	 * morale in mode 3, as the client reads it; nothing in mode 2).
	 */
	void queryRank(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		final int mode = request.readInt();
		int pageIndex = request.readInt();
		int count = request.readInt();
		if (mode < 1 || mode > 5 || count <= 0) {
			session.fail(20010);
			return;
		}
		List<ServerHero> heroes = new ArrayList<ServerHero>(world.getHeroes());
		Collections.sort(heroes, new Comparator<ServerHero>() {
			public int compare(ServerHero a, ServerHero b) {
				int c = Integer.compare(rankValue(b, mode), rankValue(a, mode));
				return c != 0 || mode != 2 ? c : Integer.compare(b.exp, a.exp);
			}
		});
		int rankMax = world.tables.gameData("rank_max");
		if (rankMax > 0 && heroes.size() > rankMax)
			heroes = heroes.subList(0, rankMax);
		pageIndex = Records.clampPage(pageIndex, count, heroes.size());
		List<ServerHero> page = Records.page(heroes, pageIndex, count);
		ChannelBuffer b = session.success();
		b.writeInt(pageIndex);
		b.writeInt(page.size());
		for (ServerHero h : page) {
			Records.writeHeroBrief(b, h);
			if (mode != 2)
				b.writeInt(rankValue(h, mode));
		}
		if (mode == 3)
			b.writeInt(hero.morale);
		else if (mode != 2)
			b.writeInt(rankValue(hero, mode));
		session.send(b);
	}

	/**
	 * One page of every hero's units of a unit class of that race and level, the most enhanced
	 * first (then the biggest stack): RankUnit = owner's HeroBasic + Unit.
	 */
	void queryRankUnit(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		int race = request.readInt();
		int level = request.readInt();
		int pageIndex = request.readInt();
		int count = request.readInt();
		if (count <= 0) {
			session.fail(20010);
			return;
		}
		final List<Object[]> ranked = new ArrayList<Object[]>();
		for (ServerHero h : world.getHeroes()) {
			for (ServerHero.Unit u : h.units) {
				Element unitClass = world.tables.unitClass(u.classId);
				if (unitClass != null && Tables.attr(unitClass, "race", -1) == race && Tables.attr(unitClass, "level", -1) == level)
					ranked.add(new Object[] { h, u });
			}
		}
		Collections.sort(ranked, new Comparator<Object[]>() {
			public int compare(Object[] a, Object[] b) {
				ServerHero.Unit ua = (ServerHero.Unit) a[1];
				ServerHero.Unit ub = (ServerHero.Unit) b[1];
				int c = Integer.compare(ub.enhanceBonusId, ua.enhanceBonusId);
				return c != 0 ? c : Integer.compare(ub.quantity, ua.quantity);
			}
		});
		pageIndex = Records.clampPage(pageIndex, count, ranked.size());
		List<Object[]> page = Records.page(ranked, pageIndex, count);
		ChannelBuffer b = session.success();
		b.writeInt(pageIndex);
		b.writeInt(page.size());
		for (Object[] entry : page) {
			Records.writeHeroBasic(b, (ServerHero) entry[0]);
			Records.writeUnit(b, (ServerHero.Unit) entry[1]);
		}
		session.send(b);
	}

	/** The bonus one refresh pays at a rank: gold below challenge_rank_generate_gold, else silver. */
	private static int bonusPerRefresh(World world, int rank) {
		if (rank < world.tables.gameData("challenge_rank_generate_gold"))
			return Math.max(1, world.tables.gameData("challenge_rank_gold_bonus_base") - rank * world.tables.gameData("challenge_rank_gold_bonus_per_rank"));
		return Math.max(1, (world.tables.gameData("challenge_rank_silver_bonus_base") - rank * world.tables.gameData("challenge_rank_silver_bonus_per_rank"))
				/ Math.max(1, world.tables.gameData("challenge_rank_silver_bonus_denominator")));
	}

	/**
	 * Adds the bonus of the refreshes that have passed since the last one, up to
	 * challenge_rank_gold_max / challenge_rank_silver_max.
	 */
	private static void accrueBonus(World world, ServerHero hero) {
		int rank = world.ladder.indexOf(hero.id);
		long refresh = Math.max(1, world.tables.gameData("rank_query_interval"));
		long now = System.currentTimeMillis();
		if (rank == -1) {
			hero.challengeBonusTime = now;
			return;
		}
		long ticks = (now - hero.challengeBonusTime) / refresh;
		hero.challengeBonusTime += ticks * refresh;
		long bonus = ticks * bonusPerRefresh(world, rank);
		if (rank < world.tables.gameData("challenge_rank_generate_gold"))
			hero.challengeGoldBonus = (int) Math.min(world.tables.gameData("challenge_rank_gold_max"), hero.challengeGoldBonus + bonus);
		else
			hero.challengeSilverBonus = (int) Math.min(world.tables.gameData("challenge_rank_silver_max"), hero.challengeSilverBonus + bonus);
	}

	/** The combat team a hero defends its rank with: its snapshot, or its current team. */
	private static Team ladderTeam(World world, ServerHero hero) {
		return hero.challengeTeam != null ? hero.challengeTeam : Team.ofHero(world, hero);
	}

	/**
	 * With the update flag the hero joins the ladder (at the bottom) and its combat team is
	 * snapshot. Then its rank, bonuses, refresh timing and one page of the ladder by mode: 0 the
	 * ranks up to the hero's spread evenly from the top, 1 the ranks just above and at it, 2 the top.
	 */
	void rankChallengeQuery(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		int mode = request.readInt();
		int count = request.readInt();
		boolean update = request.readInt() == 1;
		if (mode < 0 || mode > 2 || count <= 0) {
			session.fail(20005);
			return;
		}
		if (update) {
			if (!world.ladder.contains(hero.id)) {
				world.ladder.add(hero.id);
				hero.challengeBonusTime = System.currentTimeMillis();
			}
			hero.challengeTeam = Team.ofHero(world, hero);
		}
		accrueBonus(world, hero);
		int rank = world.ladder.indexOf(hero.id);
		int last = rank == -1 ? world.ladder.size() - 1 : rank;
		List<Integer> ranks = new ArrayList<Integer>();
		if (mode == 2) {
			for (int i = 0; i < count && i < world.ladder.size(); i++)
				ranks.add(i);
		} else if (mode == 1) {
			for (int i = Math.max(0, last - count + 1); i <= last; i++)
				ranks.add(i);
		} else {
			int step = Math.max(1, (last + 1) / count);
			for (int i = last; i >= 0 && ranks.size() < count; i -= step)
				ranks.add(0, i);
		}
		long refresh = Math.max(1, world.tables.gameData("rank_query_interval"));
		ChannelBuffer b = session.success();
		b.writeInt(rank);
		b.writeInt(hero.challengeGoldBonus);
		b.writeInt(hero.challengeSilverBonus);
		b.writeInt((int) refresh);
		b.writeInt(rank == -1 ? 0 : (int) (refresh - (System.currentTimeMillis() - hero.challengeBonusTime)));
		b.writeInt(rank == -1 ? 0 : bonusPerRefresh(world, rank));
		b.writeInt(ranks.size());
		for (int r : ranks) {
			ServerHero h = world.getHero(world.ladder.get(r));
			b.writeInt(r);
			b.writeInt(ladderTeam(world, h).getLeadership());
			Records.writeHeroBasic(b, h);
			b.writeInt(h.challengeVictory);
		}
		session.send(b);
	}

	/**
	 * Pays the gathered bonus into gold and silver (20013 when there is none).
	 */
	void rankChallengeFetchBonus(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		accrueBonus(world, hero);
		if (hero.challengeGoldBonus == 0 && hero.challengeSilverBonus == 0) {
			session.fail(20013);
			return;
		}
		hero.gold += hero.challengeGoldBonus;
		world.increaseSilver(hero, hero.challengeSilverBonus, false);
		hero.challengeGoldBonus = 0;
		hero.challengeSilverBonus = 0;
		ChannelBuffer b = session.success();
		b.writeInt(hero.gold);
		b.writeInt(hero.silver);
		session.send(b);
	}

	/**
	 * Fights the hero ranked targetRank for morale_cost_on_rank_challenge morale: 20019 outside
	 * the hours rank_challenge_time_begin..end, 20009 no such rank, 20010 the hero itself, 20013
	 * with the morale when short. Winning against a better rank takes it; the other hero moves to
	 * the winner's old rank (or, from outside the ladder, one down). The defender gets the battle
	 * by mail.
	 */
	void rankChallengeAttack(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		int target = request.readInt();
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int cost = world.tables.gameData("morale_cost_on_rank_challenge");
		if (hour < world.tables.gameData("rank_challenge_time_begin") || hour >= world.tables.gameData("rank_challenge_time_end")) {
			session.fail(20019);
			return;
		}
		if (target < 0 || target >= world.ladder.size()) {
			session.fail(20009);
			return;
		}
		ServerHero defender = world.getHero(world.ladder.get(target));
		if (defender == hero) {
			session.fail(20010);
			return;
		}
		if (hero.morale < cost) {
			session.failWith(20013, hero.morale);
			return;
		}
		accrueBonus(world, hero);
		accrueBonus(world, defender);
		List<Team> left = new ArrayList<Team>();
		left.add(Team.ofHero(world, hero));
		List<Team> right = new ArrayList<Team>();
		right.add(ladderTeam(world, defender));
		Battle battle = new Battle(left, right);
		hero.morale -= cost;
		int rank = world.ladder.indexOf(hero.id);
		if (battle.isWon(true)) {
			hero.challengeVictory++;
			if (rank == -1 || target < rank) {
				world.ladder.remove(Integer.valueOf(hero.id));
				world.ladder.add(target, hero.id);
				world.ladder.remove(Integer.valueOf(defender.id));
				world.ladder.add(rank == -1 ? target + 1 : rank, defender.id);
			}
		} else if (battle.isWon(false)) {
			defender.challengeVictory++;
		}
		ChannelBuffer mail = battle.combatMail(world, hero, hero.nickname + " challenged your rank.");
		mail.writeInt(0);
		world.sendMail(defender.id, mail);
		ChannelBuffer b = session.success();
		battle.write(b, 0, 0, 0, null);
		b.writeInt(hero.morale);
		session.send(b);
	}
}
