/*
 * One rank challenge entry: rank, leadership, a Hero holding basic data, and a victory value, all
 * decoded by unpackaging. Separately, static fields hold the local player's rank and bonus values.
 * These are shared by every instance, are never set by unpackaging, and change only through the
 * static setters.
 */
package com.lanbebex.kow2.data;

import com.lanbebex.kow2.data.unit.Hero;

import org.jboss.netty.buffer.ChannelBuffer;

public class RankChallenge {
	
	/**
	 * Until set, the rank is -1 and every bonus value is 0.
	 */
	private static int						myRank = -1;
	private static int						myGoldBonus = 0;
	private static int						mySilverBonus = 0;
	private static int						myBonusRefreshTime = 0;
	private static int						myBonusTimeRemain = 0;
	private static int						myBonusPerRefresh = 0;
	
	/**
	 * rank and victory stay -1, and hero stays null, until unpackaging runs.
	 */
	private int								rank = -1;
	private int								leadership = 0;
	private Hero							hero = null;
	private int								victory = -1;
	
	public RankChallenge() {
		
	}
	
	/**
	 * Reads the rank and leadership ints, lets a fresh Hero consume its basic block through
	 * unpackagingBasic, then reads victory. The hero must read exactly its own bytes, or victory
	 * comes from the wrong offset.
	 */
	public void unpackaging(ChannelBuffer buffer) throws Exception {
		rank = buffer.readInt();
		leadership = buffer.readInt();
		hero = new Hero();
		hero.unpackagingBasic(buffer);
		victory = buffer.readInt();
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getLeadership() {
		return leadership;
	}

	public void setLeadership(int leadership) {
		this.leadership = leadership;
	}

	public Hero getHero() {
		return hero;
	}

	public void setHero(Hero hero) {
		this.hero = hero;
	}

	public int getVictory() {
		return victory;
	}

	public void setVictory(int victory) {
		this.victory = victory;
	}

	public static int getMyRank() {
		return myRank;
	}

	public static void setMyRank(int myRank) {
		RankChallenge.myRank = myRank;
	}

	public static int getMyGoldBonus() {
		return myGoldBonus;
	}

	public static void setMyGoldBonus(int myGoldBonus) {
		RankChallenge.myGoldBonus = myGoldBonus;
	}

	public static int getMySilverBonus() {
		return mySilverBonus;
	}

	public static void setMySilverBonus(int mySilverBonus) {
		RankChallenge.mySilverBonus = mySilverBonus;
	}

	public static int getMyBonusRefreshTime() {
		return myBonusRefreshTime;
	}

	public static void setMyBonusRefreshTime(int myBonusRefreshTime) {
		RankChallenge.myBonusRefreshTime = myBonusRefreshTime;
	}

	public static int getMyBonusPerRefresh() {
		return myBonusPerRefresh;
	}

	public static void setMyBonusPerRefresh(int myBonusPerRefresh) {
		RankChallenge.myBonusPerRefresh = myBonusPerRefresh;
	}

	public static int getMyBonusTimeRemain() {
		return myBonusTimeRemain;
	}

	public static void setMyBonusTimeRemain(int myBonusTimeRemain) {
		RankChallenge.myBonusTimeRemain = myBonusTimeRemain;
	}
	
	
}
