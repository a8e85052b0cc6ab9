/*
 * Runs the game loop while isRunning is set: each pass updates and draws one frame onto the
 * holder's surface, then sleeps off the rest of the frame interval.
 */
package com.lanbebex.game;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

class MainGameThread implements Runnable{
	public  boolean isRunning = false;
	public SurfaceHolder holder = null;
	private long lastUpdateTime = 0;
	private long deltaUpdateTime = 0;
	public void run() {
		while (isRunning) {
			if (holder != null) {
				Canvas c = null;
					try {
						//remember when this frame started to limit the frame rate
						lastUpdateTime = System.currentTimeMillis();
						synchronized (holder) {
							GameFramework.handleNextFrame();
							c = holder.lockCanvas();
							if (c != null) {
								GameFramework.draw(c);
							}
						}
						if (c != null) {
							holder.unlockCanvasAndPost(c);
							// Cleared so the finally block does not post the same canvas twice.
							c = null;
						}
						deltaUpdateTime = System.currentTimeMillis() - lastUpdateTime;
						// Example: a 33 ms interval and a 10 ms frame give a 23 ms sleep; slower
						// frames skip sleeping.
						if(deltaUpdateTime < GameFramework.getFrameInterval())
								Thread.sleep(GameFramework.getFrameInterval() - deltaUpdateTime);
					} catch (Exception e) {
						e.printStackTrace();
					}
					finally
					{
						if (c != null) {
							holder.unlockCanvasAndPost(c);
						}
					}
			}
		}
	}

}
