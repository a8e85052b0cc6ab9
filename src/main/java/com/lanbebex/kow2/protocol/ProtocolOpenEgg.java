/*
 * Asks the server to open an egg (message 30081 plus the egg's id) and adds whatever it yields to
 * GameData.currentHero. The reply's reward type chooses the payload: 2 is an item record added to
 * the hero's items, 3 is a unit appended to the hero's unit list, and any other value reads
 * nothing more. Failed reason 20009 is followed by the hero's full item data, read through
 * unpackagingAllItemData.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.item.EggData;
import com.lanbebex.kow2.data.item.ItemDataBase;
import com.lanbebex.kow2.data.unit.Unit;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolOpenEgg extends Protocol {

	/**
	 * Must be set before encodeRequest, which reads its id.
	 */
	private EggData eggData = null;

	/**
	 * Holds the last reply's type; itemDataBase and unit are set only for types 2 and 3
	 * respectively.
	 */
	private int rewardType = 0;
	private ItemDataBase itemDataBase = null;
	private Unit unit = null;
	
	public ProtocolOpenEgg(){
		setId(30081);
	}

	@Override
	public void encodeRequest(ChannelBuffer buffer) throws Exception {
		
		buffer.writeInt(30081);
		buffer.writeInt(eggData.getId());
	}

	@Override
	public void decodeResponse(ChannelBuffer buffer) throws Exception {
		
		ChannelBuffer responseBuf = buffer;
		
		final int CHECK_NUM = responseBuf.readInt();
		
		if(CHECK_NUM == 30081){
			setProcessResult(responseBuf.readInt());

			if(getProcessResult() == 20001){
				rewardType = responseBuf.readInt();
				
				if(rewardType == 2){
					itemDataBase = ItemDataBase.createFromBuffer(responseBuf);
					GameData.currentHero.addItemData(itemDataBase);
				}
				else if(rewardType == 3){
					unit = new Unit(GameData.currentHero);
					unit.unpackaging(responseBuf);
					GameData.currentHero.getUnitList().add(unit);
				}
			}
			else{
				setFailedReason(responseBuf.readInt());
				
				if(getFailedReason() == 20011){
					
				}
				else if(getFailedReason() == 20013){
					
				}
				else if(getFailedReason() == 20009){
					
					GameData.currentHero.unpackagingAllItemData(responseBuf);
				}
			}
		}

	}

	public EggData getEggData() {
		return eggData;
	}

	public void setEggData(EggData eggData) {
		this.eggData = eggData;
	}

	public int getRewardType() {
		return rewardType;
	}

	public void setRewardType(int rewardType) {
		this.rewardType = rewardType;
	}

	public ItemDataBase getItemDataBase() {
		return itemDataBase;
	}

	public void setItemDataBase(ItemDataBase itemDataBase) {
		this.itemDataBase = itemDataBase;
	}

	public Unit getUnit() {
		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}
}
