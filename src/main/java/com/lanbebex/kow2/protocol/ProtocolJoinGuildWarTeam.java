/*
 * Requests message 30093, which has no payload, and turns the reply into a GuildWarTeamView.Param
 * holding both guilds' war scores and a list of combat teams. The same block is parsed for result
 * 20001 and for failed reason 20028. For any other outcome param is not assigned, so callers must
 * check getParam for null.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.guild.Guild;
import com.lanbebex.kow2.data.unit.CombatTeam;
import com.lanbebex.kow2.view.GuildWarTeamView;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolJoinGuildWarTeam extends Protocol {

	/**
	 * Stays null until a reply carries team data; a reused instance keeps the previous reply's
	 * value.
	 */
	GuildWarTeamView.Param param = null;
	
	public ProtocolJoinGuildWarTeam(){
		setId(30093);
	}

	@Override
	public void encodeRequest(ChannelBuffer buffer) throws Exception {
		
		buffer.writeInt(30093);
	}

	@Override
	public void decodeResponse(ChannelBuffer buffer) throws Exception {
		
		ChannelBuffer responseBuf = buffer;
		
		final int CHECK_NUM = responseBuf.readInt();
		
		if(CHECK_NUM == 30093){
			setProcessResult(responseBuf.readInt());

			if(getProcessResult() == 20001){
				
				param = new GuildWarTeamView.Param();
				
				// The own guild is read first, then the rival, so the wire order fixes which is
				// which.
				Guild myGuild = new Guild();
				myGuild.unpackagingWarScore(responseBuf);
				
				Guild rivalGuild = new Guild();
				rivalGuild.unpackagingWarScore(responseBuf);
				
				ArrayList<CombatTeam> combatTeamList = new ArrayList<CombatTeam>();
				
				// The team count comes before the teams; a count of zero gives an empty list, not
				// null.
				int combatTeamCount = responseBuf.readInt();
				for(int i = 0 ; i < combatTeamCount ; i++){
					CombatTeam newCombatTeam = new CombatTeam();
					newCombatTeam.unpackaging(responseBuf);
					combatTeamList.add(newCombatTeam);
				}
				
				param.setCombatTeamList(combatTeamList);
				param.setMyGuild(myGuild);
				param.setRivalGuild(rivalGuild);
			}
			else{
				setFailedReason(responseBuf.readInt());
				
				// Nothing more is read for reason 20013.
				if(getFailedReason() == 20013){
	
				}
				else if(getFailedReason() == 20028){
					
					// the war team state is still sent along with this failure
					param = new GuildWarTeamView.Param();
					
					Guild myGuild = new Guild();
					myGuild.unpackagingWarScore(responseBuf);
					
					Guild rivalGuild = new Guild();
					rivalGuild.unpackagingWarScore(responseBuf);
					
					ArrayList<CombatTeam> combatTeamList = new ArrayList<CombatTeam>();
					
					int combatTeamCount = responseBuf.readInt();
					for(int i = 0 ; i < combatTeamCount ; i++){
						CombatTeam newCombatTeam = new CombatTeam();
						newCombatTeam.unpackaging(responseBuf);
						combatTeamList.add(newCombatTeam);
					}
					
					param.setCombatTeamList(combatTeamList);
					param.setMyGuild(myGuild);
					param.setRivalGuild(rivalGuild);
				}
			}
		}

	}
	
	public GuildWarTeamView.Param getParam() {
		return param;
	}

	public void setParam(GuildWarTeamView.Param param) {
		this.param = param;
	}
}
