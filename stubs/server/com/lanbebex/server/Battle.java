package com.lanbebex.server;

import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * Stand-in for the game's server: a battle between the teams of two sides, fought by a simple
 * rule and written as the client's BattleResult. Each round the left side's stacks strike, then
 * the right side's survivors strike back; a stack strikes the first living enemy stack (front
 * column first) for quantity x max(1, damage x (100 + 5 x (attack - defence)) / 100). The battle
 * ends when a side is wiped out (0 left won, 1 right won) or after MAX_ROUNDS (2 draw).
 */
public class Battle {

	public static final int MAX_ROUNDS = 20;

	public final List<Team> left;
	public final List<Team> right;
	public int result = 2;
	private int frameCount = 0;
	private final ChannelBuffer frames = ChannelBuffers.dynamicBuffer();

	private static class State {
		Team.Fighter fighter;
		boolean isLeft;
		long hp;
		long[] after = new long[3];
	}

	public Battle(List<Team> left, List<Team> right) {
		this.left = left;
		this.right = right;
		List<State> states = new ArrayList<State>();
		for (Team t : left)
			add(states, t, true);
		for (Team t : right)
			add(states, t, false);
		for (int round = 0; round < MAX_ROUNDS && result == 2; round++) {
			List<State> alive = new ArrayList<State>();
			for (State s : states) {
				if (s.hp > 0)
					alive.add(s);
			}
			strike(alive, true);
			snapshot(alive, 0);
			strike(alive, false);
			snapshot(alive, 1);
			snapshot(alive, 2);
			frames.writeShort(alive.size());
			for (State s : alive) {
				frames.writeInt(s.fighter.id);
				for (int phase = 0; phase < 3; phase++) {
					int quantity = quantity(s.after[phase], s.fighter.vitalityMax);
					frames.writeShort(quantity == 0 ? 0 : (int) (s.after[phase] - (long) (quantity - 1) * s.fighter.vitalityMax));
					frames.writeShort(quantity);
					frames.writeByte(0);
				}
			}
			frameCount++;
			if (!hasAlive(states, false))
				result = 0;
			else if (!hasAlive(states, true))
				result = 1;
		}
	}

	private static void add(List<State> states, Team team, boolean isLeft) {
		for (Team.Fighter f : team.fighters) {
			State s = new State();
			s.fighter = f;
			s.isLeft = isLeft;
			s.hp = (long) f.quantity * f.vitalityMax;
			states.add(s);
		}
	}

	private static int quantity(long hp, int vitalityMax) {
		return hp <= 0 ? 0 : (int) ((hp + vitalityMax - 1) / vitalityMax);
	}

	private static void strike(List<State> alive, boolean leftStrikes) {
		for (State attacker : alive) {
			if (attacker.isLeft != leftStrikes || attacker.hp <= 0)
				continue;
			State target = null;
			for (State s : alive) {
				if (s.isLeft == leftStrikes || s.hp <= 0)
					continue;
				// the front column (odd slots) is struck first
				if (target == null || (s.fighter.slot % 2 > target.fighter.slot % 2))
					target = s;
			}
			if (target == null)
				return;
			int perCreature = Math.max(1, attacker.fighter.damage * (100 + 5 * (attacker.fighter.attack - target.fighter.defence)) / 100);
			target.hp = Math.max(0, target.hp - (long) quantity(attacker.hp, attacker.fighter.vitalityMax) * perCreature);
		}
	}

	private static void snapshot(List<State> alive, int phase) {
		for (State s : alive)
			s.after[phase] = s.hp;
	}

	private static boolean hasAlive(List<State> states, boolean isLeft) {
		for (State s : states) {
			if (s.isLeft == isLeft && s.hp > 0)
				return true;
		}
		return false;
	}

	/**
	 * True when the given side won.
	 */
	public boolean isWon(boolean leftSide) {
		return result == (leftSide ? 0 : 1);
	}

	/**
	 * The BattleResult: both sides' teams, the frames, result, the shown exp/silver/energy and an
	 * optional reward (a Records reward in its own buffer, or null). A reward that is not an item
	 * is applied by the client while it reads it.
	 */
	public void write(ChannelBuffer b, int exp, int silver, int energy, ChannelBuffer reward) {
		b.writeInt(left.size());
		for (Team t : left)
			t.write(b);
		b.writeInt(right.size());
		for (Team t : right)
			t.write(b);
		b.writeInt(frameCount);
		b.writeBytes(frames, frames.readerIndex(), frames.readableBytes());
		b.writeInt(result);
		b.writeInt(exp);
		b.writeInt(silver);
		b.writeInt(energy);
		if (reward != null) {
			b.writeInt(1);
			b.writeBytes(reward, reward.readerIndex(), reward.readableBytes());
		} else {
			b.writeInt(0);
		}
	}

	/**
	 * Keeps the battle, written with no reward, for replays (World.storeBattle); returns its id.
	 */
	public int store(World world) {
		ChannelBuffer replay = ChannelBuffers.dynamicBuffer();
		write(replay, 0, 0, 0, null);
		return world.storeBattle(replay);
	}

	/**
	 * The defender's combat mail (usage 1) up to its reward count: the stored battle's id and
	 * whether the defender (the right side) won.
	 */
	public ChannelBuffer combatMail(World world, ServerHero attacker, String content) {
		ChannelBuffer mail = Records.mail(1, attacker, content, 2);
		mail.writeInt(store(world));
		Records.writeBool(mail, isWon(false));
		return mail;
	}
}
