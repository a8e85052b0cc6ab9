package com.lanbebex.server;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Stand-in for the game server's prophet (the gamble hall): one open topic at a time, on which
 * heroes bet silver for (approve) or against (oppose) it (30016 query, 30017 invest). When the
 * topic's hour is over, the side with less silver on it wins the whole pot, shared by stake; each
 * winner gets a reward mail and a transaction win. Then the next topic opens.
 */
public class ProphetFeature implements Feature {

	public static final int DURATION = 3600000;
	/** bet in silver (the client only refreshes silver after a bet) */
	public static final int BET_TYPE_SILVER = 1;

	private static final String[] TOPICS = {
		"When the bell rings, the side with less silver on it takes the whole pot. Approve or oppose?",
		"The caravans are late this hour. The smaller side wins everything that was bet. Approve or oppose?",
		"Storm over the harbor: the prophet rewards the bold few. Less silver wins. Approve or oppose?"
	};

	/** One topic and the stakes on it: hero id -> {approve 1/0, amount}. */
	public static class Topic {
		public long id;
		public String description;
		public long startTime;
		public long totalApprove;
		public long totalOppose;
		public final Map<Integer, int[]> stakes = new LinkedHashMap<Integer, int[]>();
	}

	public void register(GameServer server) {
		server.on(30016, this::queryFutureTransaction);
		server.on(30017, this::investFutureTransaction);
	}

	/**
	 * The open topic; an ended one is settled first and the next one opened.
	 */
	static Topic currentTopic(World world) {
		Topic topic = world.futureTopic;
		if (topic != null && System.currentTimeMillis() - topic.startTime >= DURATION) {
			settle(world, topic);
			topic = null;
		}
		if (topic == null) {
			Topic next = new Topic();
			next.id = world.futureTopic == null ? 1 : world.futureTopic.id + 1;
			next.description = TOPICS[(int) ((next.id - 1) % TOPICS.length)];
			next.startTime = System.currentTimeMillis();
			world.futureTopic = next;
			topic = next;
		}
		return topic;
	}

	/**
	 * Pays the side with less silver on it the whole pot by stake (on a tie every stake goes
	 * back), by reward mail (usage 2) and, for a win, a transaction-win mail (usage 6, factor 4).
	 */
	private static void settle(World world, Topic topic) {
		long pot = topic.totalApprove + topic.totalOppose;
		boolean tie = topic.totalApprove == topic.totalOppose;
		boolean approveWins = topic.totalApprove < topic.totalOppose;
		long winners = approveWins ? topic.totalApprove : topic.totalOppose;
		for (Map.Entry<Integer, int[]> stake : topic.stakes.entrySet()) {
			ServerHero hero = world.getHero(stake.getKey());
			boolean won = !tie && (stake.getValue()[0] == 1) == approveWins;
			if (hero == null || (!tie && !won))
				continue;
			int amount = tie ? stake.getValue()[1] : (int) (stake.getValue()[1] * pot / winners);
			world.increaseSilver(hero, amount, false);
			ChannelBuffer mail = Records.mail(2, null, topic.description, 3);
			Records.writeRewardSilver(mail, false, amount);
			world.sendMail(hero.id, mail);
			if (won) {
				hero.transactionWinTimes++;
				ChannelBuffer factor = Records.mail(6, null, "", 3);
				factor.writeInt(4);
				world.sendMail(hero.id, factor);
			}
		}
	}

	/**
	 * FutureTransaction: the hero's stake, what it would win now, its side, the description, id,
	 * bet type, ms left, duration and both sides' totals.
	 */
	private static void writeTopic(ChannelBuffer b, Topic topic, ServerHero hero) {
		int[] stake = topic.stakes.get(hero.id);
		long side = stake == null ? 0 : (stake[0] == 1 ? topic.totalApprove : topic.totalOppose);
		b.writeInt(stake == null ? 0 : stake[1]);
		b.writeInt(stake == null || side == 0 ? 0 : (int) (stake[1] * (topic.totalApprove + topic.totalOppose) / side));
		Records.writeBool(b, stake != null && stake[0] == 1);
		Records.writeString(b, topic.description);
		b.writeLong(topic.id);
		b.writeInt(BET_TYPE_SILVER);
		b.writeInt((int) Math.max(0, DURATION - (System.currentTimeMillis() - topic.startTime)));
		b.writeInt(DURATION);
		b.writeLong(topic.totalApprove);
		b.writeLong(topic.totalOppose);
	}

	void queryFutureTransaction(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		Topic topic = currentTopic(world);
		ChannelBuffer b = session.success();
		b.writeInt(hero.silver);
		writeTopic(b, topic, hero);
		session.send(b);
	}

	/**
	 * A bet of at least transact_silver_bet_min silver (20014) on the open topic (20007 when the
	 * id is not the open one), on one side only (20008) and within the hero's silver (20013).
	 * Every answer but 20007 and 20014 carries the silver and the topic.
	 */
	void investFutureTransaction(Session session, ChannelBuffer request) {
		World world = session.getWorld();
		ServerHero hero = session.getHero();
		long id = request.readLong();
		boolean approve = request.readInt() == 1;
		int amount = request.readInt();
		Topic topic = currentTopic(world);
		if (id != topic.id) {
			session.fail(20007);
			return;
		}
		if (amount < world.tables.gameData("transact_silver_bet_min")) {
			session.fail(20014);
			return;
		}
		int[] stake = topic.stakes.get(hero.id);
		int reason = 0;
		if (stake != null && (stake[0] == 1) != approve)
			reason = 20008;
		else if (hero.silver < amount)
			reason = 20013;
		ChannelBuffer b;
		if (reason != 0) {
			b = session.failure(reason);
		} else {
			if (stake == null) {
				stake = new int[] { approve ? 1 : 0, 0 };
				topic.stakes.put(hero.id, stake);
			}
			stake[1] += amount;
			if (approve)
				topic.totalApprove += amount;
			else
				topic.totalOppose += amount;
			hero.silver -= amount;
			b = session.success();
		}
		b.writeInt(hero.silver);
		writeTopic(b, topic, hero);
		session.send(b);
	}
}
