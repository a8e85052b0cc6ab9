/*
 * Requests a list of guilds, sending only countPerPage after the protocol id. When the result is
 * 20001, guildList is cleared and refilled with count guilds in list form. Any other result reads
 * one failure-reason int.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.guild.Guild;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryGuildList extends Protocol {
	private int countPerPage;
	private ArrayList<Guild> guildList;
	
	public ProtocolQueryGuildList() {
		countPerPage = 0;
		// Stays null until setGuildList provides a list. decodeResponse clears and fills that list
		// in place, so the list must be set before a response with result 20001 arrives.
		guildList = null;		
		
		// Set Protocol Id
		setId(30044);
	}

	@Override
	public void encodeRequest(ChannelBuffer buf) throws Exception {
		buf.writeInt(30044);
		buf.writeInt(countPerPage);
	}

	@Override
	public void decodeResponse(ChannelBuffer buf) throws Exception {
		int id = buf.readInt();
		if(id == 30044) {
			setProcessResult(buf.readInt());
			if(getProcessResult() == 20001) {
				guildList.clear();
				
				int count = buf.readInt();
				for(int i=0; i<count; i++) { 
					Guild guild = new Guild();
					guild.unpackagingList(buf);
					guildList.add(guild);
				}
			}else {
				setFailedReason(buf.readInt());

				getFailedReason();
			}
		}
	}
	
	public int getCountPerPage() {
		return countPerPage;
	}

	public void setCountPerPage(int countPerPage) {
		this.countPerPage = countPerPage;
	}

	public ArrayList<Guild> getGuildList() {
		return guildList;
	}

	public void setGuildList(ArrayList<Guild> guildList) {
		this.guildList = guildList;
	}

}
