/*
 * Claims a reward with message 30026 and no payload. With result 20001 the reply gives a reward
 * type and its data, which are applied to the hero; then the arena score resets to 0 and the
 * king-reward count rises by one. Failed reason 20013 carries the current arena score instead.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.reward.Reward;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolPalaceReward extends Protocol {

	private Reward reward = null;
	
	public ProtocolPalaceReward(){
		setId(30026);
	}
	
	@Override
	public void encodeRequest(ChannelBuffer buffer) throws Exception {
		
		buffer.writeInt(30026);

	}

	@Override
	public void decodeResponse(ChannelBuffer buffer) throws Exception {
		
		ChannelBuffer responseBuf = buffer;
		
		final int CHECK_NUM = responseBuf.readInt();
		
		if(CHECK_NUM == 30026){
			setProcessResult(responseBuf.readInt());

			if(getProcessResult() == 20001){
				// The type is read before the data because createFromType picks the Reward
				// subclass that unpacks the rest.
				reward = Reward.createFromType(responseBuf.readInt());
				reward.unpackaging(responseBuf);
				reward.updateHero(GameData.currentHero, true);
				GameData.currentHero.setArenaScore(0);
				GameData.currentHero.setKingRewardTimes(GameData.currentHero.getKingRewardTimes() + 1);
			}
			else{
				setFailedReason(responseBuf.readInt());
				if(getFailedReason() == 20013){
					GameData.currentHero.setArenaScore(responseBuf.readInt());
				}
			}
		}
	}

	public Reward getReward() {
		return reward;
	}

	public void setReward(Reward reward) {
		this.reward = reward;
	}
}
