/*
 * Hosts the game on a SurfaceView and ties the render thread to the surface's lifetime: surface
 * creation makes the root view visible and unpaused and starts a new thread running the shared
 * MainGameThread, while destruction clears its running flag and waits for it.
 */
package com.lanbebex.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder holder = getHolder();	
	private MainGameThread mainGameThread;
	private Thread drawThread;
	/*
	 * 构造函数
	 */
	public GameSurfaceView(Context context, AttributeSet attrs) {
		super(context);
		// 添加对SurfaceHolder的监控
		holder.addCallback(this);
		// 创建用于绘制的主线程
		mainGameThread = new MainGameThread();
		mainGameThread.holder = holder;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// rootGameView的显示和暂停需要在此设定
		GameFramework.getRootGameView().setVisible(true);
		GameFramework.getRootGameView().setPaused(false);
		
		// 开启线程开始绘制
		mainGameThread.isRunning = true;
		drawThread = new Thread(mainGameThread);
		drawThread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// 结束绘制线程
		mainGameThread.isRunning = false;
		if (drawThread != null) {
			boolean interrupted = false;
			// join is retried until it succeeds so this callback does not return while the thread
			// may still draw; an interrupt received meanwhile is restored afterwards.
			while (true) {
				try {
					drawThread.join();
					break;
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
			drawThread = null;
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
