/*
 * Sends message 35013 with no payload and applies the reply straight to GameData.currentHero. With
 * result 20001 it sets the key count, builds a Reward from the buffer, applies it, and raises the
 * open-treasure counter by one. A failed reply may instead carry an EnterResult (reason 20010) or
 * a fresh key count (reason 20013).
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.reward.Reward;
import com.lanbebex.kow2.entry.EnterResult;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolLocationOpenChestV3 extends Protocol {

	private Reward reward = null;
	private EnterResult adventureResult = null;
	
	public ProtocolLocationOpenChestV3(){
		setId(35013);
	}

	@Override
	public void encodeRequest(ChannelBuffer buffer) throws Exception {
		
		buffer.writeInt(35013);
	}

	@Override
	public void decodeResponse(ChannelBuffer buffer) throws Exception {
		
		ChannelBuffer responseBuf = buffer;
		
		final int CHECK_NUM = responseBuf.readInt();
		
		if(CHECK_NUM == 35013){
			setProcessResult(responseBuf.readInt());

			if(getProcessResult() == 20001){
				GameData.currentHero.setKeyCount(responseBuf.readInt());
				
				reward = Reward.createFromBuffer(responseBuf);
				reward.updateHero(GameData.currentHero, true);
				
				// The counter is kept locally: for example, 4 becomes 5 without the server sending
				// the new value.
				GameData.currentHero.setOpenSiteTreasureTimes(GameData.currentHero.getOpenSiteTreasureTimes() + 1);
			}
			else{
				setFailedReason(responseBuf.readInt());

				if(getFailedReason() == 20010){
					
					// adventureResult is set only on this path; other replies leave it null on a
					// fresh instance.
					adventureResult = EnterResult.unpackagingByType(responseBuf);
				}
				else if(getFailedReason() == 20013){
					GameData.currentHero.setKeyCount(responseBuf.readInt());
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

	public EnterResult getAdventureResult() {
		return adventureResult;
	}

	public void setAdventureResult(EnterResult adventureResult) {
		this.adventureResult = adventureResult;
	}

}
