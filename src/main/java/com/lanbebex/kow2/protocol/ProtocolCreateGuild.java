/*
 * Creates a guild with code 30043 from a token id and a name. On success, the reply carries the
 * hero's gold followed by a full guild record, which is parsed into a new Guild. That record's id
 * is set on the hero, while the guild name and token id are copied from the request fields. On
 * failure reason 20017, only the gold is refreshed.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.guild.Guild;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolCreateGuild extends Protocol {

    private int tokenID = 0;
    private String guildName = "";

    /**
     * Null until a successful reply is decoded; a failed reply leaves any earlier value in place.
     */
    private Guild guild = null;

    public ProtocolCreateGuild() {
        setId(30043);
    }

    @Override
    public void encodeRequest(ChannelBuffer buffer) throws Exception {
        buffer.writeInt(30043);
        buffer.writeInt(tokenID);
        Utils.putStringToChannelBuffer(guildName, buffer);
    }

    @Override
    public void decodeResponse(ChannelBuffer buffer) throws Exception {
        if (buffer.readInt() == 30043) {
            setProcessResult(buffer.readInt());

            if (getProcessResult() == 20001) {
                GameData.currentHero.setGold(buffer.readInt());

                guild = new Guild();
                // The hero's guild id is taken from the parsed record, so unpackaging has to run
                // before setGuildId.
                guild.unpackaging(buffer);

                GameData.currentHero.setGuildId(guild.getId());
                GameData.currentHero.setGuildName(guildName);
                GameData.currentHero.setGuildTokenId(tokenID);
            } else {
                setFailedReason(buffer.readInt());

                if (getFailedReason() == 20017) {
                    GameData.currentHero.setGold(buffer.readInt());
                }

            }
        }
    }

    /**
     * @return the tokenID
     */
    public int getTokenID() {
        return tokenID;
    }

    /**
     * @param tokenID
     *            the tokenID to set
     */
    public void setTokenID(int tokenID) {
        this.tokenID = tokenID;
    }

    /**
     * @return the guildName
     */
    public String getGuildName() {
        return guildName;
    }

    /**
     * @param guildName
     *            the guildName to set
     */
    public void setGuildName(String guildName) {
        this.guildName = guildName;
    }

    /**
     * @return the guild
     */
    public Guild getGuild() {
        return guild;
    }

    /**
     * @param guild
     *            the guild to set
     */
    public void setGuild(Guild guild) {
        this.guild = guild;
    }

}
