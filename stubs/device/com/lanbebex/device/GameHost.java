/*
 * Stands in for the phone: runs KOW2Activity through its own onCreate under Robolectric, gives its
 * SurfaceView a Bitmap-backed surface, keeps the main looper turning while the game and Netty
 * threads post to it, shows the activities the game starts (printing the page a web view loads)
 * and the dialogs and toasts it shows, and takes taps, keys and typed text from a script or from
 * standard input. When the game's activity finishes, the session ends, as a phone goes home.
 * Started by Launcher; not a test.
 */
package com.lanbebex.device;

import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.lanbebex.kow2.KOW2Activity;
import com.lanbebex.kow2.R;

/**
 * Runs the game on Robolectric's paused main looper, which only moves when this class turns it:
 * the test thread polls it about every 10 ms, advances the emulated clock by the wall time
 * elapsed, then reports new activities, toasts and dialogs and watches for the game finishing. A
 * daemon driver thread runs the script, then standard input, posting each command to the main
 * thread and waiting up to 30 s for it, and either thread ends the session by setting quit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w480dp-h800dp-port-mdpi",
		shadows = { ShadowBitmapSurfaceView.class, ShadowPageWebView.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class GameHost {

	private volatile boolean quit = false;
	private ActivityController<KOW2Activity> game;
	private volatile ActivityController<? extends Activity> top;
	private Handler handler;
	private Object lastToast;
	private Object lastDialog;

	@Test
	public void run() throws Exception {
		long wall = System.nanoTime();
		Context context = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.setDeviceId(System.getProperty("kow2.imei", "860000000000001"));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		game = Robolectric.buildActivity(KOW2Activity.class).setup();
		top = game;
		handler = new Handler(Looper.getMainLooper());
		ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
		looper.idle();
		createSurfaces(game.get().getWindow().getDecorView());
		Thread driver = new Thread(this::drive, "driver");
		driver.setDaemon(true);
		driver.start();
		while (!quit) {
			looper.poll(10);
			long now = System.nanoTime();
			// Robolectric's clock does not run by itself in paused mode, unlike a device's: game
			// time moves only here, in steps of one pass, so a stalled loop stops it.
			ShadowSystemClock.advanceBy(Duration.ofNanos(now - wall));
			wall = now;
			looper.idle();
			showStartedActivities();
			if (ShadowToast.getLatestToast() != lastToast) {
				lastToast = ShadowToast.getLatestToast();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			if (ShadowDialog.getLatestDialog() != lastDialog) {
				lastDialog = ShadowDialog.getLatestDialog();
				ShadowAlertDialog dialog = Shadow.extract(lastDialog);
				System.out.println("dialog: " + dialog.getTitle() + ": " + dialog.getMessage());
			}
			if (game.get().isFinishing()) {
				System.out.println("the app finished");
				quit = true;
			}
		}
		surface(game.get().getWindow().getDecorView()).destroy();
		game.pause().stop().destroy();
		looper.idle();
	}

	private void createSurfaces(View view) {
		if (view instanceof SurfaceView) {
			Object shadow = Shadow.extract(view);
			((ShadowBitmapSurfaceView) shadow).getBitmapHolder().create(view.getWidth(), view.getHeight());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				createSurfaces(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private ShadowBitmapSurfaceView.BitmapSurfaceHolder surface(View view) {
		if (view instanceof SurfaceView) {
			return ((ShadowBitmapSurfaceView) Shadow.extract(view)).getBitmapHolder();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ShadowBitmapSurfaceView.BitmapSurfaceHolder holder = surface(((ViewGroup) view).getChildAt(i));
				if (holder != null) {
					return holder;
				}
			}
		}
		return null;
	}

	/** Activities the game starts (InputActivity, WebViewActivity, QWeiboAuthActivity) come up on top, as on a device. */
	@SuppressWarnings("unchecked")
	private void showStartedActivities() throws Exception {
		Intent intent;
		while ((intent = shadowOf(game.get()).getNextStartedActivity()) != null) {
			if (intent.getComponent() == null) {
				System.out.println("started outside the app: " + intent);
				continue;
			}
			Class<? extends Activity> activity = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			top = Robolectric.buildActivity(activity, intent).setup();
			View page = top.get().findViewById(R.id.qweiboWebView);
			System.out.println("activity: " + activity.getSimpleName()
					+ (page instanceof WebView ? " " + shadowOf((WebView) page).getLastLoadedUrl() : ""));
		}
		if (top != game && top.get().isFinishing()) {
			top.pause().stop().destroy();
			top = game;
		}
	}

	private void drive() {
		try {
			for (String command : System.getProperty("host.script", "").split("[;\n]")) {
				perform(command.trim());
			}
			if (!quit) {
				BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
				String line;
				while (!quit && (line = in.readLine()) != null) {
					perform(line.trim());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		quit = true;
		handler.post(() -> { });
	}

	private void perform(String command) throws Exception {
		if (command.isEmpty() || quit) {
			return;
		}
		String[] word = command.split("\\s+", 2);
		if (word[0].equals("quit")) {
			quit = true;
			handler.post(() -> { });
			return;
		}
		if (word[0].equals("wait")) {
			Thread.sleep(Long.parseLong(word[1]));
			return;
		}
		if (word[0].equals("type") || word[0].equals("cancel")) {
			// as a person waits for the keyboard: the input screen the last tap opened, up to 10 s
			for (int i = 0; i < 100 && !inputShown(); i++) {
				Thread.sleep(100);
			}
		}
		CountDownLatch done = new CountDownLatch(1);
		Exception[] failure = new Exception[1];
		handler.post(() -> {
			try {
				onMainThread(word[0], word.length > 1 ? word[1] : "");
			} catch (Exception e) {
				failure[0] = e;
			}
			done.countDown();
		});
		if (!done.await(30, TimeUnit.SECONDS)) {
			throw new IllegalStateException("main thread stuck at: " + command);
		}
		System.out.println(failure[0] == null ? "ok: " + command : "failed: " + command + ": " + failure[0]);
	}

	private boolean inputShown() {
		Activity activity = top.get();
		return top != game && !activity.isFinishing() && activity.findViewById(R.id.editText) != null;
	}

	private void onMainThread(String command, String argument) throws Exception {
		Activity activity = top.get();
		switch (command) {
		case "tap":
			String[] xy = argument.split("\\s+");
			long time = SystemClock.uptimeMillis();
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				// Unlike a finger, down and up come at the same instant and spot, with no time
				// held between them.
				MotionEvent event = MotionEvent.obtain(time, time, action, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]), 0);
				activity.dispatchTouchEvent(event);
				event.recycle();
			}
			break;
		case "key":
			int code = KeyEvent.keyCodeFromString("KEYCODE_" + argument);
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
			break;
		case "type":
			((EditText) activity.findViewById(R.id.editText)).setText(argument);
			activity.findViewById(R.id.buttonOK).performClick();
			break;
		case "cancel":
			activity.findViewById(R.id.buttonCancel).performClick();
			break;
		case "shot":
			if (!surface(game.get().getWindow().getDecorView()).savePng(new File(argument))) {
				System.out.println("no surface frame yet");
			}
			break;
		default:
			System.out.println("unknown command: " + command);
		}
	}
}
