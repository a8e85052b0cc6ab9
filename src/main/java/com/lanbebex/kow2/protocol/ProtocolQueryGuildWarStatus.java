/*
 * Queries guild war state with a request that holds only the protocol id. The response is read in
 * this order: status id, remaining time, an optional rival guild and a win count. Each int field
 * starts at -1 and changes only when a response with result 20001 is decoded.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.guild.Guild;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryGuildWarStatus extends Protocol {
	private int statusId;				// 状态ID
	private int remainTime;				// 状态剩余时间
	private Guild rivalGuild;			// 对手工会
	private int guildWinTimes;			// 当前攻城战所属工会连胜场次
	
	public ProtocolQueryGuildWarStatus() {
		statusId = -1;
		remainTime = -1;
		rivalGuild = null;
		guildWinTimes = -1;
		
		// Set Protocol Id
		setId(30090);
	}
	
	@Override
	public void encodeRequest(ChannelBuffer buf) throws Exception {
		buf.writeInt(30090);
	}

	@Override
	public void decodeResponse(ChannelBuffer buf) throws Exception {
		int id = buf.readInt();
		if(id == 30090) {
			setProcessResult(buf.readInt());
			if(getProcessResult() == 20001) {
				statusId = buf.readInt();
				remainTime = buf.readInt();
				
				// The count acts as a presence flag. Exactly 1 means a list-form guild follows;
				// any other value means no guild follows, and any earlier rival is cleared.
				int guildCount = buf.readInt();				
				if(guildCount == 1) {
					rivalGuild = new Guild();
					rivalGuild.unpackagingList(buf);					
				}else if(rivalGuild != null){
					rivalGuild = null;
				}
				
				// Read after the optional guild, so its position in the buffer depends on
				// guildCount.
				guildWinTimes = buf.readInt();
			}else {
				setFailedReason(buf.readInt());
				
				getFailedReason();
			}
		}
	}

	public int getStatusId() {
		return statusId;
	}

	public void setStatusId(int statusId) {
		this.statusId = statusId;
	}

	public int getRemainTime() {
		return remainTime;
	}

	public void setRemainTime(int remainTime) {
		this.remainTime = remainTime;
	}

	public Guild getRivalGuild() {
		return rivalGuild;
	}

	public void setRivalGuild(Guild rivalGuild) {
		this.rivalGuild = rivalGuild;
	}

	public int getGuildWinTimes() {
		return guildWinTimes;
	}

	public void setGuildWinTimes(int guildWinTimes) {
		this.guildWinTimes = guildWinTimes;
	}
		
}
