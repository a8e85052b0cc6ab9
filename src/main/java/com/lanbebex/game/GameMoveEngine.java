/*
 * Animates a point along a straight line over a given time, reporting positions to a listener.
 * straightMove records the start, end and duration and reports the start at once. Each tick then
 * computes the position from elapsed wall-clock time, reports it, and adds an end event when the
 * target is reached. Stepping runs along the axis with the larger distance, and coordinates are
 * swapped internally when that is the y axis.
 */
package com.lanbebex.game;

import android.graphics.Point;

public class GameMoveEngine {
	private IMoveInterface moveListener = null;
	private boolean isMoveEnd = true;
	
	private int originX = 0;
	private int originY = 0;
	private int destinationX = 0;
	private int destinationY = 0;
	private int delta = 0;

	private int posX = 0;
	private int posY = 0;
	
	private long startTime = 0;
	private int duration = 0;
	
	private boolean isStraightMoveParamSwapped = false;
	
	public GameMoveEngine(IMoveInterface listener) {
		this.setMoveListener(listener);
	}
	
	public void setMoveListener(IMoveInterface listener) {
		this.moveListener = listener;
	}
	
	public void straightMove(Point sourcePosition, Point destinationPosition, int millSeconds) {
		this.isMoveEnd = false;
		posX = sourcePosition.x;
		posY = sourcePosition.y;
		if (moveListener!=null) {
			moveListener.onMove(this.posX, this.posY);
		}
		
		int tempDeltaX;
		int tempDeltaY;

		tempDeltaX = destinationPosition.x - sourcePosition.x;
		tempDeltaY = destinationPosition.y - sourcePosition.y;
		
		// The larger axis becomes the stepping axis, so delta is nonzero whenever the points
		// differ, and the other axis is derived from it.
		if (Math.abs(tempDeltaX) >= Math.abs(tempDeltaY)) {
			this.isStraightMoveParamSwapped = false;
			
			delta = tempDeltaX;
			
			destinationX = destinationPosition.x;
			destinationY = destinationPosition.y;
			originX = sourcePosition.x;
			originY = sourcePosition.y;
		} else {
			this.isStraightMoveParamSwapped = true;
			
			delta = tempDeltaY;
			
			destinationX = destinationPosition.y;
			destinationY = destinationPosition.x;
			originX = sourcePosition.y;
			originY = sourcePosition.x;
		}
		
		
		startTime = System.currentTimeMillis();
		duration = millSeconds;
		
		// A zero distance or duration ends the move at once, reporting the destination as both a
		// move and an end. This also keeps tick from dividing by zero.
		if ((delta == 0) || (duration == 0)){
			this.isMoveEnd = true;

			if (moveListener!=null) {
				moveListener.onMove(destinationPosition.x, destinationPosition.y);
				moveListener.onMoveEnd(destinationPosition.x, destinationPosition.y);
			}
		}
	}
	
	public void tick(){
		if (!this.isMoveEnd) {
			// Example: moving from (0,0) to (100,40) over 1000 ms, at 500 ms movePixel is 50 and
			// posY is 50 * 40 / 100 = 20.
			int movePixel = (int)(System.currentTimeMillis() - startTime) * delta / duration;
			
			posX = originX + movePixel;
			posY = originY + movePixel * (destinationY - originY) / delta;
			
			// A late tick that overshoots is snapped to the destination.
			if (Math.abs(movePixel) >= Math.abs(delta)) {
				posX = destinationX;
				posY = destinationY;
				this.isMoveEnd = true;
			}
			
			if (!isStraightMoveParamSwapped) {
				if (this.moveListener != null) {
					this.moveListener.onMove(this.posX, this.posY);
					if (this.isMoveEnd) {
						this.moveListener.onMoveEnd(this.posX, this.posY);
					}
				}
			} else {
				if (this.moveListener != null) {
					// Swapped back so the listener always receives (x, y).
					this.moveListener.onMove(this.posY, this.posX);
					if (this.isMoveEnd) {
						this.moveListener.onMoveEnd(this.posY, this.posX);
					}
				}
			}
		}
	}

	public boolean isMoveEnd() {
		return isMoveEnd;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setMoveEnd(boolean isMoveEnd) {
		this.isMoveEnd = isMoveEnd;
	}

}
