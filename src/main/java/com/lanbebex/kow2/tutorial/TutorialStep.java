/*
 * Holds one tutorial step read from tutorial_step attributes. It answers whether a received
 * protocol or a touched sprite completes the step.
 */
package com.lanbebex.kow2.tutorial;

import org.xml.sax.Attributes;

public class TutorialStep {
	private int id = 0;
	private int viewId = 0; 
	/**
	 * -1 marks a step that does not wait on a protocol; checkSprite relies on this.
	 */
	private int protocolId = -1;
	private int param = -1;
	private String text = "";
	/**
	 * -1 means no sprite is tied to this step.
	 */
	private int spriteId = -1;
	/**
	 * Not read from XML. It starts false and changes only through setShow.
	 */
	private boolean isShow = false;
	
	public boolean checkProtocol(int protocolId) {
		return this.protocolId == protocolId;
	}
	
	public boolean checkSprite(int spriteId) {
		// A step that waits on a protocol is never completed by a sprite touch, even when its
		// sprite id matches.
		return this.spriteId == spriteId && this.protocolId == -1;
	}

	public TutorialStep (Attributes attributes) {
		// Attributes absent from the element keep their field defaults, and unknown names are
		// skipped. A non-numeric value makes parseInt throw NumberFormatException out of the
		// parser.
		for (int i = 0; i < attributes.getLength(); ++i) {
			if (attributes.getQName(i).equals("id") || attributes.getLocalName(i).equals("id")) {
				id = Integer.parseInt(attributes.getValue(i));
			}
			else if (attributes.getQName(i).equals("protocol_id") || attributes.getLocalName(i).equals("protocol_id")) {
				protocolId = Integer.parseInt(attributes.getValue(i));
			}
			else if (attributes.getQName(i).equals("param") || attributes.getLocalName(i).equals("param")) {
				param = Integer.parseInt(attributes.getValue(i));
			}
			else if (attributes.getQName(i).equals("text") || attributes.getLocalName(i).equals("text")) {
				text = attributes.getValue(i);
			}
			else if (attributes.getQName(i).equals("sprite_id") || attributes.getLocalName(i).equals("sprite_id")) {
				spriteId = Integer.parseInt(attributes.getValue(i));
			}
			else if (attributes.getQName(i).equals("view_id") || attributes.getLocalName(i).equals("view_id")) {
				viewId = Integer.parseInt(attributes.getValue(i));
			}
		}
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getSpriteId() {
		return spriteId;
	}
	public void setSpriteId(int spriteId) {
		this.spriteId = spriteId;
	}

	public int getProtocolId() {
		return protocolId;
	}

	public void setProtocolId(int protocolId) {
		this.protocolId = protocolId;
	}

	public int getParam() {
		return param;
	}

	public void setParam(int param) {
		this.param = param;
	}

	public int getViewId() {
		return viewId;
	}

	public void setViewId(int viewId) {
		this.viewId = viewId;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	
}
