package com.lanbebex.game;

/**
 * The action and raw screen position of a touch, copied from a MotionEvent (which the framework
 * recycles) so it can be queued as event 2 and handled on the game thread.
 * Actions are the MotionEvent ones: 0 down, 1 up, 2 move.
 */
public class GameMotionEvent {
	private int action;
	private int rawX;
	private int rawY;

	public GameMotionEvent(int action, int rawX, int rawY) {
		this.action = action;
		this.rawX = rawX;
		this.rawY = rawY;
	}

	public int getAction() {
		return action;
	}

	public int getRawX() {
		return rawX;
	}

	public int getRawY() {
		return rawY;
	}
}
