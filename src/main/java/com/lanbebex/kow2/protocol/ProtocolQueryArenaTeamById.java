/*
 * Asks for one arena team by arenaTeamId. When the result is 20001, a fresh ArenaTeam is built
 * from the list-form layout (unpackagingList, not the detail form). Otherwise a failure-reason int
 * follows and arenaTeam keeps its prior value, which is null after construction.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.ArenaTeam;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryArenaTeamById extends Protocol {
	private int arenaTeamId;
	private ArenaTeam arenaTeam;
	
	public ProtocolQueryArenaTeamById() {
		arenaTeamId = 0;
		arenaTeam = null;
		
		// Set Protocol Id
		setId(30072);
	}
	
	@Override
	public void encodeRequest(ChannelBuffer buf) throws Exception {
		buf.writeInt(30072);
		buf.writeInt(arenaTeamId);
	}

	@Override
	public void decodeResponse(ChannelBuffer buf) throws Exception {
		int id = buf.readInt();
		if(id == 30072) {
			setProcessResult(buf.readInt());
			if(getProcessResult() == 20001) {
				arenaTeam = new ArenaTeam();
				arenaTeam.unpackagingList(buf);
			}else {
				setFailedReason(buf.readInt());
				
				getFailedReason();
			}
		}
	}

	public int getArenaTeamId() {
		return arenaTeamId;
	}

	public void setArenaTeamId(int arenaTeamId) {
		this.arenaTeamId = arenaTeamId;
	}

	public ArenaTeam getArenaTeam() {
		return arenaTeam;
	}

	public void setArenaTeam(ArenaTeam arenaTeam) {
		this.arenaTeam = arenaTeam;
	}
}
