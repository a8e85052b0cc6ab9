package com.lanbebex.kow2.entry;

import com.lanbebex.game.Utils;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * One function offered inside a city, decoded from the server buffer. The param selects the
 * function (CityView button id = BUTTON_ID_BASE + param); text and image are its caption and
 * portrait.
 */
public class Entry {
	private int param = -1;
	private String text = "";
	private String image = "";

	/**
	 * Wire order is param, text, then image.
	 */
	public void unpackaging(ChannelBuffer b) throws Exception {
		param = b.readInt();
		text = Utils.getStringFromChannelBuffer(b);
		image = Utils.getStringFromChannelBuffer(b);
	}

	public int getParam() {
		return param;
	}

	public String getText() {
		return text;
	}

	public String getImage() {
		return image;
	}
}
