/*
 * Creates an arena team with code 30073, sending the arena type, the member count and a password
 * string. The reply sets the hero's morale and a new id on success, and only the morale on failure
 * reason 20013. getId and setId are overridden to use this class's own id field instead of the
 * inherited one.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolCreateArenaTeam extends Protocol {

    private int arenaType = 0;
    private int teamMemberCount = 0;
    private String password = "";
    /**
     * Holds 30073 after construction, because the constructor's setId call reaches the override
     * below once field initializers have run. A successful reply then overwrites it with the value
     * read from the buffer.
     */
    private int id = 0;

    public ProtocolCreateArenaTeam() {
        setId(30073);
    }

    @Override
    public void encodeRequest(ChannelBuffer buffer) throws Exception {
        buffer.writeInt(30073);
        buffer.writeInt(arenaType);
        buffer.writeInt(teamMemberCount);
        Utils.putStringToChannelBuffer(password, buffer);
    }

    @Override
    public void decodeResponse(ChannelBuffer buffer) throws Exception {
        if (buffer.readInt() == 30073) {
            setProcessResult(buffer.readInt());

            if (getProcessResult() == 20001) {
                GameData.currentHero.setMorale(buffer.readInt());

                // From here on, getId returns the value sent by the server rather than 30073.
                id = buffer.readInt();
            } else {
                setFailedReason(buffer.readInt());

                if (getFailedReason() == 20013) {
                    GameData.currentHero.setMorale(buffer.readInt());
                }

            }
        }
    }

    /**
     * @return the arenaType
     */
    public int getArenaType() {
        return arenaType;
    }

    /**
     * @param arenaType
     *            the arenaType to set
     */
    public void setArenaType(int arenaType) {
        this.arenaType = arenaType;
    }

    /**
     * @return the teamMemberCount
     */
    public int getTeamMemberCount() {
        return teamMemberCount;
    }

    /**
     * @param teamMemberCount
     *            the teamMemberCount to set
     */
    public void setTeamMemberCount(int teamMemberCount) {
        this.teamMemberCount = teamMemberCount;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password
     *            the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the id
     */
    @Override
    public int getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    @Override
    public void setId(int id) {
        this.id = id;
    }

}
