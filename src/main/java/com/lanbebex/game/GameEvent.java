/*
 * Holds one queued item for GameFramework: an integer type taken from the TYPE_ constants, an
 * untyped payload whose class depends on that type, and the view that was active when the item was
 * queued.
 */
package com.lanbebex.game;

public class GameEvent {
	public static final int TYPE_NONE                    = 0;
	public static final int TYPE_KEY                     = 1;
	public static final int TYPE_TOUCH                   = 2;
	public static final int TYPE_CONNECTING_ABORT        = 3;
	public static final int TYPE_CLICK                   = 4;
	public static final int TYPE_MESSAGE_RECEIVED        = 5;
	public static final int TYPE_NET_TIMEOUT             = 6;
	public static final int TYPE_INPUT_RESULT            = 7;
	public static final int TYPE_PUSH_PROTOCOL_RECEIVED  = 8;
	
	private int eventType = TYPE_NONE;
	private Object param = null;
	/**
	 * GameFramework compares this with the view active at handling time and drops key, touch and
	 * click events whose view has since changed.
	 */
	private GameView currentView = null;
	
	public GameEvent(int eventType, Object param){
		this.eventType = eventType;
		this.param     = param;
	}

	public int getEventType() {
		return eventType;
	}

	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	public Object getParam() {
		return param;
	}

	public void setParam(Object param) {
		this.param = param;
	}

	public GameView getCurrentView() {
		return currentView;
	}

	public void setCurrentView(GameView currentView) {
		this.currentView = currentView;
	}
	
	
}
