/*
 * Builds the site attack request, which is only the id 35015, and decodes the server's reply into
 * a BattleResult and updates to the shared GameData.currentHero. On success the reply is read
 * strictly in this order: battle result, NPC combat team with its mode, silver, energy, exp, new
 * level, level-up status, one progress value chosen by the hero's location enter mode, then
 * fatigue and its recover time. isLevelUp compares the new level with the hero's level before it
 * is overwritten, so callers should read it after decodeResponse.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.battle.BattleResult;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.CombatTeam;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolSiteAttackV3 extends Protocol {

	private BattleResult battleResult = null;

	private boolean isLevelUp = false;

	@Override
	public void encodeRequest(ChannelBuffer cb) throws Exception {
		cb.writeInt(35015);
	}

	@Override
	public void decodeResponse(ChannelBuffer cb) throws Exception {
		int protocolId = cb.readInt();
		// If the leading int is not this protocol's id, nothing else is read and no state changes.
		if (protocolId == 35015) {
			setProcessResult(cb.readInt());

			if (getProcessResult() == 20001) {
				battleResult = new BattleResult();

				battleResult.unpackaging(cb);

				CombatTeam npcCombatTeam = new CombatTeam();
				npcCombatTeam.setMode(cb.readInt());
				npcCombatTeam.unpackagingCombat(cb);
				GameData.currentHero.setNpcCombatTeam(npcCombatTeam);

				GameData.currentHero.setSilver(cb.readInt());
				GameData.currentHero.setEnergy(cb.readInt());
				GameData.currentHero.setExp(cb.readInt());
				
				int newLevel = cb.readInt();
				// This must run before setLevel below; for example, a stored level of 5 and a
				// newLevel of 6 gives true, while 6 and 6 gives false.
				if(newLevel > GameData.currentHero.getLevel()){
					setLevelUp(true) ;
				}else{
					setLevelUp(false) ;
				}
				
				GameData.currentHero.setLevel(newLevel);				
				GameData.currentHero.setLevelUpStatusId(cb.readInt());
				GameData.currentHero.levelUp();
				
				// Only modes 0 and 1 carry a progress int; for any other mode none is read, and
				// the fatigue fields come next in the buffer.
				if(GameData.currentHero.getLocationEnterMode()==0) {
					GameData.currentHero.setTotalProgress(cb.readInt());
				} else if(GameData.currentHero.getLocationEnterMode()==1) {
					GameData.currentHero
							.setTotalProgressExpert(cb.readInt());
				}
				GameData.currentHero.setFatigue(cb.readInt());
				GameData.currentHero.setFatigueRecoverTimeRemain(cb.readInt());
			} else {
				setFailedReason(cb.readInt());
				// Only reason 20011 appends the hero's current fatigue and recover time; other
				// reasons are followed by nothing that is read here.
				if (getFailedReason() == 20011) {
					GameData.currentHero.setFatigue(cb.readInt());
					GameData.currentHero.setFatigueRecoverTimeRemain(cb
							.readInt());
				}
			}
		}
	}

	public BattleResult getBattleResult() {
		return battleResult;
	}

	public void setBattleResult(BattleResult battleResult) {
		this.battleResult = battleResult;
	}

	public ProtocolSiteAttackV3() {
		setId(35015);
	}

	public boolean isLevelUp() {
		return isLevelUp;
	}

	public void setLevelUp(boolean isLevelUp) {
		this.isLevelUp = isLevelUp;
	}

}
