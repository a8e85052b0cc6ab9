/*
 * Decoded reply for entering a site. After the shared fields, it reads the site gate id and stores
 * it as the hero's location. It then reads progress values, whose layout depends on the hero's
 * enter mode, and finally the NPC combat team, which is also handed to the current hero.
 */
package com.lanbebex.kow2.entry;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.CombatTeam;

import org.jboss.netty.buffer.ChannelBuffer;

public class EnterResultSite extends EnterResult {

	private int siteGate = -1;
	
	private int totalProgress = -1;
	private int progressMax = -1;
	private int totalProgressExpert = -1;
	
	private CombatTeam npcCombatTeam = null;

	public EnterResultSite() {
		super();
		
		setType(EnterResult.ENTER_TYPE_SITE);
	}
	
	public void unpackaging(ChannelBuffer b) throws Exception {
		super.unpackaging(b);
		
		siteGate = b.readInt();
		
		// Unlike the city and gate results, the location id becomes the site gate id, not this
		// site's own id.
		GameData.currentHero.setCurrentLocationId(siteGate);
		
		// 0 normal mode, 1 expert mode
		if (GameData.currentHero.getLocationEnterMode() == 0) {
			GameData.currentHero.setTotalProgress(b.readInt());
			totalProgress = b.readInt();
			progressMax = b.readInt();
		} else if (GameData.currentHero.getLocationEnterMode() == 1) {
			GameData.currentHero.setTotalProgressExpert(b.readInt());
			totalProgressExpert = b.readInt();
			progressMax = GameData.getLocationSiteExpertProgressMax();
		}
		
		// The team mode precedes the team body in the buffer and is set on the team before
		// unpackagingCombat runs.
		int mode = b.readInt();
		npcCombatTeam = new CombatTeam();
		npcCombatTeam.setMode(mode);
		npcCombatTeam.unpackagingCombat(b);
		GameData.currentHero.setNpcCombatTeam(npcCombatTeam);
		
	}

	public int getSiteGate() {
		return siteGate;
	}

	public void setSiteGate(int siteGate) {
		this.siteGate = siteGate;
	}


	public CombatTeam getNpcCombatTeam() {
		return npcCombatTeam;
	}

	public void setNpcCombatTeam(CombatTeam npcCombatTeam) {
		this.npcCombatTeam = npcCombatTeam;
	}

	public int getTotalProgress() {
		return totalProgress;
	}


	public void setTotalProgress(int totalProgress) {
		this.totalProgress = totalProgress;
	}


	public int getProgressMax() {
		return progressMax;
	}


	public void setProgressMax(int progressMax) {
		this.progressMax = progressMax;
	}


	public int getTotalProgressExpert() {
		return totalProgressExpert;
	}


	public void setTotalProgressExpert(int totalProgressExpert) {
		this.totalProgressExpert = totalProgressExpert;
	}

}
