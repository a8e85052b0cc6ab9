/*
 * Buys guild merchandise by id with message 30058. On result 20001 the reply gives the new
 * guild-point total and an optional reward, which is applied to the hero. Failed reason 20013 also
 * carries the guild-point total, while 20025 and 20011 carry nothing further.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.reward.Reward;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolPurchaseGuildMerchandise extends Protocol {

	private int merchandiseId = 0;
	private Reward reward = null;
	
	public ProtocolPurchaseGuildMerchandise(){
		setId(30058);
	}

	@Override
	public void encodeRequest(ChannelBuffer buffer) throws Exception {
		
		buffer.writeInt(30058);
		buffer.writeInt(merchandiseId);
	}

	@Override
	public void decodeResponse(ChannelBuffer buffer) throws Exception {
		
		ChannelBuffer responseBuf = buffer;
		
		final int CHECK_NUM = responseBuf.readInt();
		
		if(CHECK_NUM == 30058){
			setProcessResult(responseBuf.readInt());

			if(getProcessResult() == 20001){
				// The total is taken from the server rather than subtracted locally.
				GameData.currentHero.setGuildPoint(responseBuf.readInt());
				
				reward = Reward.createFromBuffer(responseBuf);

				// This check allows a reply with no reward, in which case reward stays null.
				if(reward != null){
					reward.updateHero(GameData.currentHero, true);
				}
			}
			else{
				setFailedReason(responseBuf.readInt());

				if(getFailedReason() == 20025){
					
				}
				else if(getFailedReason() == 20013){
					
					GameData.currentHero.setGuildPoint(responseBuf.readInt());
				}
				else if(getFailedReason() == 20011){
					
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

	public int getMerchandiseId() {
		return merchandiseId;
	}

	public void setMerchandiseId(int merchandiseId) {
		this.merchandiseId = merchandiseId;
	}


	

}
