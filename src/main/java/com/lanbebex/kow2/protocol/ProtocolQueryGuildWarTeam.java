/*
 * Requests the guild-war team view data and packs the decoded reply into a GuildWarTeamView.Param.
 * The request carries only the command id. On result code 20001 the reply holds two war-score
 * guild records, followed by a counted list of combat teams. Any other code is followed by one
 * failure-reason int.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.guild.Guild;
import com.lanbebex.kow2.data.unit.CombatTeam;
import com.lanbebex.kow2.view.GuildWarTeamView;

import java.util.ArrayList;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolQueryGuildWarTeam extends Protocol {
    /**
     * Stays null until a 20001 reply is decoded. A failed reply leaves any earlier value
     * untouched.
     */
    GuildWarTeamView.Param param = null;
    public ProtocolQueryGuildWarTeam() {
        setId(30092);
    }

    @Override
    public void encodeRequest(ChannelBuffer requestBuffer) throws Exception {
        requestBuffer.writeInt(30092);
    }

    @Override
    public void decodeResponse(ChannelBuffer responseBuffer) throws Exception {
        int id = responseBuffer.readInt();
        if (id == 30092) {
            setProcessResult(responseBuffer.readInt());
            if (getProcessResult() == 20001) {
            	param = new GuildWarTeamView.Param();
            	
                // Order matters here. The first war-score record read is stored as the own guild
                // and the second as the rival, matching the order they sit in the buffer.
                Guild guild = new Guild();
                guild.unpackagingWarScore(responseBuffer);
                
                Guild rivalGuild = new Guild();
                rivalGuild.unpackagingWarScore(responseBuffer);
                
                ArrayList<CombatTeam> list = new ArrayList<CombatTeam>();
                int size = responseBuffer.readInt();
                for(int i=0; i<size; ++i) {
                	CombatTeam team = new CombatTeam();
                	// Each team record must be read completely before the next one starts. The
                	// count read just above decides how many are consumed, and zero gives an empty
                	// list.
                	team.unpackaging(responseBuffer);
                	list.add(team);
                }
                
                param.setCombatTeamList(list);
                param.setMyGuild(guild);
                param.setRivalGuild(rivalGuild);
            } else {
            	setFailedReason(responseBuffer.readInt());
                switch (getFailedReason()) {
                default:
                    break;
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
