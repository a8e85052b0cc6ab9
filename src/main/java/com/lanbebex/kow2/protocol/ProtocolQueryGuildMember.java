/*
 * Requests one page of guild members, writing pageIndex and then countPerPage. When the result is
 * 20001, pageIndex is replaced by the page index in the response. A count and that many
 * GuildMember records then replace the contents of guildMemberList. Any other result reads one
 * failure-reason int.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.guild.GuildMember;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryGuildMember extends Protocol {
	private int countPerPage;
	private int pageIndex;
	private ArrayList<GuildMember> guildMemberList;

	public ProtocolQueryGuildMember() {
		countPerPage = 0;
		pageIndex = 0;
		// Must be supplied through setGuildMemberList before decoding, because decodeResponse
		// clears this list and adds to it in place.
		guildMemberList = null;
		
		// Set Protocol Id
		setId(30048);
	}
	
	@Override
	public void encodeRequest(ChannelBuffer buf) throws Exception {
		buf.writeInt(30048);
		buf.writeInt(pageIndex);
		buf.writeInt(countPerPage);
	}

	@Override
	public void decodeResponse(ChannelBuffer buf) throws Exception {
		int id = buf.readInt();
		if(id == 30048) {
			setProcessResult(buf.readInt());
			if(getProcessResult() == 20001) {
				// The returned page index can differ from the one requested, and the next
				// encodeRequest sends this returned value.
				pageIndex = buf.readInt();
				
				guildMemberList.clear();
				
				int count = buf.readInt();
				for(int i=0; i<count; i++) { 
					GuildMember guildMember = new GuildMember();
					guildMember.unpackaging(buf);
					guildMemberList.add(guildMember);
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

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public ArrayList<GuildMember> getGuildMemberList() {
		return guildMemberList;
	}

	public void setGuildMemberList(ArrayList<GuildMember> guildMemberList) {
		this.guildMemberList = guildMemberList;
	}
}
