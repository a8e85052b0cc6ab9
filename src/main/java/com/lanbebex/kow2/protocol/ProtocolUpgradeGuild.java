/*
 * Requests a guild upgrade with the bare id 30049 and writes the reply into the Guild given
 * through setGuild, which must be set when the reply succeeds or fails with reason 20013. A
 * success gives level, guild point and upgrade point cost; reason 20013 gives only level and guild
 * point.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.kow2.data.guild.Guild;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolUpgradeGuild extends Protocol {
	private Guild guild = null;

	@Override
	public void encodeRequest(ChannelBuffer cb) throws Exception {
		cb.writeInt(30049);
	}

	@Override
	public void decodeResponse(ChannelBuffer cb) throws Exception {
		int protocolId = cb.readInt();
		if (protocolId == 30049) {
			setProcessResult(cb.readInt());

			if (getProcessResult() == 20001) {
				guild.setLevel(cb.readInt());
				guild.setGuildPoint(cb.readInt());
				guild.setGuildPointCostOnUpgradeGuild(cb.readInt()) ;
			} else {
				setFailedReason(cb.readInt());
				if (getFailedReason() == 20013) {
					guild.setLevel(cb.readInt());
					guild.setGuildPoint(cb.readInt());
				}
			}
		}

	}

	public Guild getGuild() {
		return guild;
	}

	public void setGuild(Guild guild) {
		this.guild = guild;
	}

	public ProtocolUpgradeGuild() {
		setId(30049);
	}

}
