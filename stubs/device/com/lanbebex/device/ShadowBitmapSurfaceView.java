/*
 * Stands in for the device's display: a SurfaceView whose holder is backed by a Bitmap, so that
 * surfaceCreated starts the game's own thread under Robolectric and each posted frame can be saved
 * as a PNG.
 */
package com.lanbebex.device;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

@Implements(SurfaceView.class)
public class ShadowBitmapSurfaceView extends ShadowSurfaceView {

	private final BitmapSurfaceHolder holder = new BitmapSurfaceHolder();

	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	public BitmapSurfaceHolder getBitmapHolder() {
		return holder;
	}

	public static class BitmapSurfaceHolder extends FakeSurfaceHolder {
		private final Object frameLock = new Object();
		private Bitmap surface;
		private Bitmap frame;
		private volatile Thread drawer;

		/** Called on the main thread once the view is laid out, as Android does. */
		public void create(int width, int height) {
			surface = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(getCallbacks())) {
				callback.surfaceCreated(this);
				callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
			}
		}

		/**
		 * As on a device, returns only once the frame being drawn is posted and the drawing
		 * thread's loop has seen the surface go (it has ended), so nothing draws after this.
		 */
		public void destroy() throws InterruptedException {
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(getCallbacks())) {
				callback.surfaceDestroyed(this);
			}
			if (drawer != null) {
				drawer.join(5000);
			}
		}

		@Override
		public Canvas lockCanvas() {
			drawer = Thread.currentThread();
			return surface == null ? null : new Canvas(surface);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			synchronized (frameLock) {
				frame = surface.copy(Bitmap.Config.ARGB_8888, false);
			}
		}

		/** Writes the last posted frame; false when no frame has been posted yet. */
		public boolean savePng(File file) throws Exception {
			synchronized (frameLock) {
				if (frame == null) {
					return false;
				}
				if (file.getAbsoluteFile().getParentFile() != null) {
					file.getAbsoluteFile().getParentFile().mkdirs();
				}
				OutputStream out = new FileOutputStream(file);
				try {
					frame.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
				return true;
			}
		}
	}
}
