package com.lanbebex.kow2.battle;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.reward.Reward;
import com.lanbebex.kow2.data.reward.RewardItem;
import com.lanbebex.kow2.data.unit.CombatTeam;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * Decodes a whole battle outcome from a buffer: the left teams, the right teams, every playback
 * frame, the outcome code, earnings and at most one reward. While decoding it sums each side's
 * team leadership and divides it by 6, and it applies a non-item reward to GameData.currentHero at
 * once. Later calls locate the current hero's side by comparing owner ids.
 */
public class BattleResult
{
	/**
	 * Outcome codes read into result; getMyResult reuses the two side codes to name a side.
	 */
	public static final int LEFT_TEAM_WIN = 0;
	public static final int RIGHT_TEAM_WIN = 1;
	public static final int DRAW = 2;
	
	private ArrayList<CombatTeam> leftTeamList = new ArrayList<CombatTeam>();
	private ArrayList<CombatTeam> rightTeamList = new ArrayList<CombatTeam>();
	private ArrayList<BattleFrame> battleFrameList = new ArrayList<BattleFrame>();
	private int result = LEFT_TEAM_WIN;
	private int expEarn = 0;
	private int silverEarn = 0;
	private int eneryCost = 0;
	private Reward reward = null;
	private int leftLeaderShip = 0;
	private int rightLeaderShip = 0; 
	
	public void unpackaging(ChannelBuffer buffer) throws Exception
	{
		// Each list is preceded by an int count; the order is left teams, right teams, frames,
		// then the scalar fields.
		int leftTeamCount = buffer.readInt();
		leftTeamList.clear();
		for (int i = 0; i < leftTeamCount; i++)
		{
			CombatTeam combatTeam = new CombatTeam();
			combatTeam.unpackagingCombat(buffer);
			leftTeamList.add(combatTeam);
		}
		
		for (CombatTeam combatTeam : leftTeamList) {
			leftLeaderShip += combatTeam.getTotalLeadership();
		}
		// Integer division truncates: team totals of 10 and 9 give 19 / 6 = 3.
		leftLeaderShip = leftLeaderShip / 6;
		
		int rightTeamCount = buffer.readInt();
		rightTeamList.clear();
		for (int i = 0; i < rightTeamCount; i++)
		{
			CombatTeam combatTeam = new CombatTeam();
			combatTeam.unpackagingCombat(buffer);
			rightTeamList.add(combatTeam);
		}
		
		for (CombatTeam combatTeam : rightTeamList) {
			rightLeaderShip += combatTeam.getTotalLeadership();
		}
		rightLeaderShip = rightLeaderShip / 6;
		
		int battleFrameCount = buffer.readInt();
		battleFrameList.clear();
		for (int i = 0; i < battleFrameCount; i++)
		{
			BattleFrame battleFrame = new BattleFrame();
			battleFrame.unPackaging(buffer);
			battleFrameList.add(battleFrame);
		}
		
		result = buffer.readInt();
		expEarn = buffer.readInt();
		silverEarn = buffer.readInt();
		eneryCost = buffer.readInt();
		
		// Only a size of exactly 1 reads a reward; any other value reads nothing more and leaves
		// reward as it was, null on a fresh object.
		int rewardSize = buffer.readInt();
    	
    	if (rewardSize == 1) {
            reward = Reward.createFromBuffer(buffer);
            // Rewards other than RewardItem update the current hero during decoding, so decoding
            // has a side effect on GameData.
            if (!(reward instanceof RewardItem)) {
            	reward.updateHero(GameData.currentHero, true);
            }
    	}
    	
	}
	
	/**
	 * True when any non-null left team is owned by the current hero; the hero's id is compared,
	 * not the object.
	 */
	public boolean isSelfTeamBattlefieldLeft() {
		for (CombatTeam combatTeam : leftTeamList) {
			if (combatTeam != null) {
				if (combatTeam.getOwnerHero().getId() == GameData.currentHero.getId()) {
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Gives the side holding the current hero as LEFT_TEAM_WIN or RIGHT_TEAM_WIN, checking left
	 * first, or -1 if neither side holds the hero. Because side and outcome codes match, a value
	 * equal to getResult means the hero's side won.
	 */
	public int getMyResult() {
		for (CombatTeam combatTeam : leftTeamList) {
			if (combatTeam != null) {
				if (combatTeam.getOwnerHero().getId() == GameData.currentHero.getId()) {
					return LEFT_TEAM_WIN;
				}
			}
		}
		
		for (CombatTeam combatTeam : rightTeamList) {
			if (combatTeam != null) {
				if (combatTeam.getOwnerHero().getId() == GameData.currentHero.getId()) {
					return RIGHT_TEAM_WIN;
				}
			}
		}
		
		return -1;
	}
	
	public ArrayList<BattleFrame> getBattleFrameList()
	{
		return battleFrameList;
	}
	
	public void setBattleFrameList(ArrayList<BattleFrame> battleFrameList)
	{
		this.battleFrameList = battleFrameList;
	}
	
	public int getResult()
	{
		return result;
	}
	
	public void setResult(int result)
	{
		this.result = result;
	}

	public ArrayList<CombatTeam> getLeftTeamList()
	{
		return leftTeamList;
	}

	public void setLeftTeamList(ArrayList<CombatTeam> leftTeamList)
	{
		this.leftTeamList = leftTeamList;
	}

	public ArrayList<CombatTeam> getRightTeamList()
	{
		return rightTeamList;
	}

	public void setRightTeamList(ArrayList<CombatTeam> rightTeamList)
	{
		this.rightTeamList = rightTeamList;
	}

	public int getExpEarn()
	{
		return expEarn;
	}

	public void setExpEarn(int expEarn)
	{
		this.expEarn = expEarn;
	}

	public int getSilverEarn()
	{
		return silverEarn;
	}

	public void setSilverEarn(int silverEarn)
	{
		this.silverEarn = silverEarn;
	}

	public int getEneryCost()
	{
		return eneryCost;
	}

	public void setEneryCost(int eneryCost)
	{
		this.eneryCost = eneryCost;
	}

	public Reward getReward()
	{
		return reward;
	}

	public void setReward(Reward reward)
	{
		this.reward = reward;
	}

	public int getLeftLeaderShip() {
		return this.leftLeaderShip;
	}
	
	public int getRightLeaderShip() {
		return this.rightLeaderShip;
	}
}
