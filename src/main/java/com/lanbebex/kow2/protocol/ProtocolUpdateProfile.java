/*
 * Sends new profile values under protocol id 30002: password, email and encounter prompt, each
 * written by Utils.putStringToChannelBuffer in that fixed order. The reply holds only a result
 * code and, on failure, a reason. On success the three values held by this object are copied to
 * the current hero, so the local hero changes only after the server accepts them.
 */
package com.lanbebex.kow2.protocol;

import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.GameData;

import org.jboss.netty.buffer.ChannelBuffer;

public class ProtocolUpdateProfile extends Protocol {

	/**
	 * These fields default to empty strings, which are sent as they are if no setter is called.
	 */
	private String password = "";
	private String email = "";
	private String encounterPrompt = "";

	@Override
	public void encodeRequest(ChannelBuffer cb) throws Exception {
		cb.writeInt(30002);

		Utils.putStringToChannelBuffer(password, cb);
		Utils.putStringToChannelBuffer(email, cb);
		Utils.putStringToChannelBuffer(encounterPrompt, cb);
	}

	@Override
	public void decodeResponse(ChannelBuffer cb) throws Exception {
		int protocolId = cb.readInt();
		if (protocolId == 30002) {
			setProcessResult(cb.readInt());
			if (getProcessResult() == 20001) {
				GameData.getCurrentHero().setPassword(password);
				GameData.getCurrentHero().setEmail(email);
				GameData.getCurrentHero().setEncounterPrompt(encounterPrompt);
			} else {
				setFailedReason(cb.readInt());
			}
		}
	}

	public ProtocolUpdateProfile() {
		setId(30002);
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEncounterPrompt() {
		return encounterPrompt;
	}

	public void setEncounterPrompt(String encounterPrompt) {
		this.encounterPrompt = encounterPrompt;
	}

}
