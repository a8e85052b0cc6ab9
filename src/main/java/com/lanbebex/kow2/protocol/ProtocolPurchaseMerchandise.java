/*
 * Buys merchandise by id with message 30069. On result 20001 the reply carries the hero's gold
 * total, which overwrites the local value, and a reward that is applied only when createFromBuffer
 * returns one. Failed reason 20017 also carries the gold total; other reasons read nothing more.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.reward.Reward;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolPurchaseMerchandise extends Protocol {

	/**
	 * Must be set before encodeRequest; after the message number it is the only request payload.
	 */
	private int merchandiseId = 0;
	private Reward reward = null;
	
	public ProtocolPurchaseMerchandise(){
		setId(30069);
	}

	@Override
	public void encodeRequest(ChannelBuffer buffer) throws Exception {
		
		buffer.writeInt(30069);
		buffer.writeInt(merchandiseId);
	}

	@Override
	public void decodeResponse(ChannelBuffer buffer) throws Exception {
		
		ChannelBuffer responseBuf = buffer;
		
		final int CHECK_NUM = responseBuf.readInt();
		
		if(CHECK_NUM == 30069){
			setProcessResult(responseBuf.readInt());

			if(getProcessResult() == 20001){
				GameData.currentHero.setGold(responseBuf.readInt());
				
				reward = Reward.createFromBuffer(responseBuf);

				if(reward != null){
					reward.updateHero(GameData.currentHero, true);
				}
			}
			else{
				setFailedReason(responseBuf.readInt());

				if(getFailedReason() == 20017){
					
					GameData.currentHero.setGold(responseBuf.readInt());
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
