/*
 * Protocol 30104 sends just its id. On 20001 the response holds a reward followed by main-quest
 * data, read in that order from the same buffer; the reward is applied to the current hero at once
 * and both objects stay available through getReward and getMainQuest. On failure reason 20010 two
 * strings follow, an NPC name then a location.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.quest.MainQuest;
import com.lanbebex.kow2.data.reward.Reward;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolApplyMainQuest extends Protocol{

	private String mainQuestNpcName = "";
	private String mainQuestLocation = "";
	
	private MainQuest mainQuest = null;
		
	private Reward reward = null;
	
	public ProtocolApplyMainQuest() {
		super();
		setId(30104);
	}

	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception {
		requestBuffer.writeInt(30104);
	}

	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception {
		int protocolId = responseBuffer.readInt();
		if (protocolId == 30104){
			setProcessResult(responseBuffer.readInt());			
			if (getProcessResult() == 20001){
				// createFromBuffer must consume exactly the reward's bytes, because
				// MainQuest.unpackaging continues reading where it stops.
				reward = Reward.createFromBuffer(responseBuffer);
				// The hero is updated before the quest is decoded, so an exception in unpackaging
				// still leaves the reward applied.
				reward.updateHero(GameData.currentHero, true);

				mainQuest = new MainQuest();
				mainQuest.unpackaging(responseBuffer);
			}
			else
			{				
				// Reason 20013 has an empty branch; for any reason other than 20010 the NPC name
				// and location keep their previous values, empty strings on a fresh instance.
				setFailedReason(responseBuffer.readInt());
				if (getFailedReason() == 20013){
				}
				else if (getFailedReason() == 20010){
					// retrieve the name of the npc and the location of the main quest
					setMainQuestNpcName(Utils.getStringFromChannelBuffer(responseBuffer));
					setMainQuestLocation(Utils.getStringFromChannelBuffer(responseBuffer));
				}
			}
		}
	}
	
	/************************ Protocol Specific Functions *******************************/
	public String getMainQuestNpcName() {
		return mainQuestNpcName;
	}

	public void setMainQuestNpcName(String mainQuestNpcName) {
		this.mainQuestNpcName = mainQuestNpcName;
	}

	public String getMainQuestLocation() {
		return mainQuestLocation;
	}

	public void setMainQuestLocation(String mainQuestLocation) {
		this.mainQuestLocation = mainQuestLocation;
	}

	public MainQuest getMainQuest(){
		return mainQuest;
	}
	
	public void setMainQuest(MainQuest quest){
		this.mainQuest = quest;
	}
		
	public Reward getReward(){
		return reward;
	}
}
