/*
 * Queries arena teams by sending arenaType and then countPerPage. When the result is 20001, an
 * isSelfTeam flag follows. A flag of 1 means one detailed team follows and fills arenaTeam. A flag
 * of 0 means a count follows, and that many list-form teams replace arenaTeamList. Any other flag
 * reads nothing further.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.ArenaTeam;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryArenaTeam extends Protocol {
	private int arenaType;
	private int countPerPage;
	private ArenaTeam arenaTeam;
	private ArrayList<ArenaTeam> arenaTeamList;
	private int isSelfTeam;
	
	public ProtocolQueryArenaTeam() {
		arenaType = 0;
		countPerPage = 0;
		arenaTeam = null;
		arenaTeamList = new ArrayList<ArenaTeam>();
		// Stays -1 until a response with result 20001 is decoded.
		isSelfTeam = -1;
		
		// Set Protocol Id
		setId(30071);
	}
	
	@Override
	public void encodeRequest(ChannelBuffer buf) throws Exception {
		buf.writeInt(30071);
		buf.writeInt(arenaType);
		buf.writeInt(countPerPage);
	}

	@Override
	public void decodeResponse(ChannelBuffer buf) throws Exception {
		int id = buf.readInt();
		if(id == 30071) {
			setProcessResult(buf.readInt());
			if(getProcessResult() == 20001) {
				
				isSelfTeam = buf.readInt();
				// On flag 1 the list is untouched, so arenaTeamList can still hold teams from an
				// earlier decode.
				if(isSelfTeam == 1) {
					arenaTeam = new ArenaTeam();
					arenaTeam.unpackagingDetail(buf);
				}else if(isSelfTeam == 0) {
					int count = buf.readInt();
					arenaTeamList.clear();
					for(int i = 0; i<count; i++) {
						// This local shadows the arenaTeam field, so list entries never change the
						// field.
						ArenaTeam arenaTeam = new ArenaTeam();
						arenaTeam.unpackagingList(buf);
						arenaTeamList.add(arenaTeam);
					}
				}
			}else {
				setFailedReason(buf.readInt());
				
				getFailedReason();
			}
		}
	}

	public int getArenaType() {
		return arenaType;
	}

	public void setArenaType(int arenaType) {
		this.arenaType = arenaType;
	}

	public int getCountPerPage() {
		return countPerPage;
	}

	public void setCountPerPage(int countPerPage) {
		this.countPerPage = countPerPage;
	}

	public ArenaTeam getArenaTeam() {
		return arenaTeam;
	}

	public void setArenaTeam(ArenaTeam arenaTeam) {
		this.arenaTeam = arenaTeam;
	}

	public int getIsSelfTeam() {
		return isSelfTeam;
	}

	public void setIsSelfTeam(int isSelfTeam) {
		this.isSelfTeam = isSelfTeam;
	}

	public ArrayList<ArenaTeam> getArenaTeamList() {
		return arenaTeamList;
	}

	public void setArenaTeamList(ArrayList<ArenaTeam> arenaTeamList) {
		this.arenaTeamList = arenaTeamList;
	}
}
