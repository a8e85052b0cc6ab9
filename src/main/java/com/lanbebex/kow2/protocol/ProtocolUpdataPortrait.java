/*
 * Sends the chosen portrait id and nickname under protocol id 30077, with the nickname written by
 * Utils.putStringToChannelBuffer. The reply carries only a result code. On success the values
 * already held in this object, not values from the buffer, are copied onto GameData.currentHero;
 * on failure only the reason is read.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolUpdataPortrait extends Protocol {

	/**
	 * Stays -1 until setPortraitId is called, and it is sent exactly as stored.
	 */
	private int portraitId = -1;
	private String nickName = "";

	@Override
	public void encodeRequest(ChannelBuffer cb) throws Exception {
		cb.writeInt(30077);

		cb.writeInt(portraitId);
		Utils.putStringToChannelBuffer(nickName, cb);
	}

	@Override
	public void decodeResponse(ChannelBuffer cb) throws Exception {
		int protocolId = cb.readInt();
		if (protocolId == 30077) {
			setProcessResult(cb.readInt());
			
			if (getProcessResult() == 20001) {
				GameData.currentHero.setPortraitId(portraitId);
				GameData.currentHero.setNickname(nickName);
			} else {
				setFailedReason(cb.readInt());
			}
		}
	}

	public ProtocolUpdataPortrait() {
		setId(30077);
	}

	public int getPortraitId() {
		return portraitId;
	}

	public void setPortraitId(int portraitId) {
		this.portraitId = portraitId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
