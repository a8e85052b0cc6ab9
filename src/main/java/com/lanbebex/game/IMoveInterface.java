/*
 * Callbacks for ongoing movement and its end, each given x and y velocities.
 */
package com.lanbebex.game;

public interface IMoveInterface
{
	public void onMove(int velocityX, int velocityY);
	public void onMoveEnd(int velocityX, int velocityY);
}
