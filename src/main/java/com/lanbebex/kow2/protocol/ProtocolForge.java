/*
 * Sends request 30080 with the ids of the equipment to forge and of the misc item used on it; both
 * must be set beforehand. On 20001 the equipment's exp and level are replaced from the reply, the
 * hero's silver is updated, and the misc item is removed from the hero's misc list. Failure 20020
 * carries new silver, and 20009 resyncs all of the hero's items.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.item.EquipmentData;
import com.lanbebex.kow2.data.item.MiscData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolForge extends Protocol 
{
	private EquipmentData equipmentData = null;
	private MiscData miscData = null;
	public ProtocolForge()
	{
		setId(30080);
	}

	@Override
	public void encodeRequest(ChannelBuffer requestBuffer) throws Exception 
	{
		requestBuffer.writeInt(30080);
		requestBuffer.writeInt(equipmentData.getId());
		requestBuffer.writeInt(miscData.getId());
	}

	@Override
	public void decodeResponse(ChannelBuffer responseBuffer) throws Exception 
	{
		int requestId = responseBuffer.readInt();
		if (requestId == 30080) 
		{
			setProcessResult(responseBuffer.readInt());
			
			if (getProcessResult() == 20001) 
			{
				// Exp, level and silver are read in this exact order, and each int replaces the
				// stored value rather than being added to it.
				equipmentData.setExp(responseBuffer.readInt());
				equipmentData.setLevel(responseBuffer.readInt());
				GameData.currentHero.setSilver(responseBuffer.readInt());
				GameData.currentHero.getMiscDataList().remove(miscData);
			}
			else 
			{
				setFailedReason(responseBuffer.readInt());
				if (getFailedReason() == 20020) 
				{
					GameData.currentHero.setSilver(responseBuffer.readInt());
				}
				else if (getFailedReason() == 20009) 
				{
					GameData.currentHero.unpackagingAllItemData(responseBuffer);
				}
			}
		}
	}
	
	public EquipmentData getEquipmentData() {
		return equipmentData;
	}
	
	public void setEquipmentData(EquipmentData equipmentData) {
		this.equipmentData = equipmentData;
	}

	public MiscData getMiscData() {
		return miscData;
	}

	public void setMiscData(MiscData miscData) {
		this.miscData = miscData;
	}

}
