package com.lanbebex.kow2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameEditSprite;
import com.lanbebex.game.GameEvent;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameLayer;
import com.lanbebex.game.GameMotionEvent;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.InputActivity;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.protocol.Protocol;
import com.lanbebex.kow2.sprite.ServerInfoListItemSprite;
import com.lanbebex.kow2.tutorial.Tutorial;
import com.lanbebex.kow2.view.ConnectingView;
import com.lanbebex.kow2.view.ScenarioView;
import com.lanbebex.server.ServerHero;
import com.lanbebex.server.StandInServers;
import com.lanbebex.server.World;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Test helper: runs the app against the stand-in servers. It starts the servers, builds
 * KOW2Activity through its own onCreate with a device IMEI, and pumps the game on the test thread
 * (GameFramework.handleNextFrame, then GameFramework.draw onto a Bitmap canvas on a drawing
 * thread, as the device's game thread does, then the main looper) until a condition holds. A
 * frame that throws or does not finish drawing within TIMEOUT fails the test.
 * Clicks are queued as game event 4, as a sprite does on a tap; text is typed into the
 * InputActivity the game starts.
 */
public class GameDriver {

	public static final long TIMEOUT = 20000;

	private static int count = 0;

	public final KOW2Activity activity;
	public final World world;
	private final Canvas canvas;
	private final ExecutorService drawing = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "draw");
		t.setDaemon(true);
		return t;
	});

	/**
	 * A fresh install on a device with its own IMEI.
	 */
	public GameDriver() {
		this("86000000" + System.nanoTime() % 10000000 + (count++));
	}

	/**
	 * A fresh install (no saved profile) on a device with the given IMEI (null: none).
	 */
	public GameDriver(String imei) {
		world = StandInServers.start();
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// the app's statics outlive an earlier test in this sandbox
		Protocol.disconnect();
		Protocol.setCurrentServerPort(Protocol.LOGIN_PORT_DEFAULT);
		new GameFramework().getEventQueue().clear();
		GameData.currentHero = new Hero();
		GameData.serverInfoList.clear();
		new File(Environment.getExternalStorageDirectory(), "kow2/profile.dat").delete();
		new File(context.getFilesDir(), "profile.dat").delete();
		GameData.getScenarioList().clear();
		activity = Robolectric.buildActivity(KOW2Activity.class).setup().get();
		// as GameSurfaceView.surfaceCreated does before its thread draws
		GameFramework.getRootGameView().setVisible(true);
		GameFramework.getRootGameView().setPaused(false);
		canvas = new Canvas(Bitmap.createBitmap(Utils.getScreenWidth(), Utils.getScreenHeight(), Bitmap.Config.ARGB_8888));
	}

	/**
	 * Runs frames until the condition holds; fails after TIMEOUT.
	 */
	public void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + TIMEOUT;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what + " (view " + viewId() + ", message " + message() + ")");
			frame();
		}
	}

	/**
	 * Runs frames for the given time.
	 */
	public void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end)
			frame();
	}

	private void frame() {
		GameFramework.handleNextFrame();
		try {
			drawing.submit(() -> GameFramework.draw(canvas)).get(TIMEOUT, TimeUnit.MILLISECONDS);
		} catch (TimeoutException ex) {
			throw new AssertionError("view " + viewId() + " still drawing after " + TIMEOUT + " ms");
		} catch (ExecutionException ex) {
			throw new AssertionError("view " + viewId() + " failed to draw", ex.getCause());
		} catch (InterruptedException ex) {
			throw new IllegalStateException(ex);
		}
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(1);
		} catch (InterruptedException ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * The logged-in hero's record on the server.
	 */
	public ServerHero hero() {
		return world.getHero(GameData.currentHero.getId());
	}

	public GameView view() {
		return GameFramework.getActiveGameView();
	}

	public int viewId() {
		return view() == null ? -1 : view().getId();
	}

	public void toFront(int viewId, Object param) {
		GameFramework.bringViewToFront(viewId, param);
	}

	/**
	 * Loads the app until the server list shows.
	 */
	public void toServerList() {
		until("the server list", () -> viewId() == 130000);
	}

	/**
	 * Server list, then a tap on the stand-in server: registers this device, until the
	 * notification or a message shows.
	 */
	public void register() {
		toServerList();
		tap(find(ServerInfoListItemSprite.class, 0));
		until("the notification", () -> viewId() == 150000 || message() != null);
	}

	/**
	 * A new hero that has taken its tutorial as a user does (each step's text, then the arrowed
	 * sprite) and is back in the city.
	 */
	public void loginNewHero() {
		enterAsNewHero();
		while (Tutorial.getCurrentIndex() != -1) {
			// the step's text shows once; a view brought to front again drops it, not the arrow
			until("the tutorial's step", () -> message() != null || view().isTutorialMode());
			if (message() != null)
				answerMessage(true);
			tap(find(Tutorial.getCurrrentTutorialStep().getSpriteId()));
			waitForReply();
		}
		while (viewId() != 110000) {
			int from = viewId();
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			until("back from " + from, () -> viewId() != from);
		}
	}

	/**
	 * A new hero: server list, register, notification, login, portrait and nickname, story, city
	 * (where its tutorial begins).
	 */
	public void enterAsNewHero() {
		register();
		click(151000);
		until("the login screen", () -> viewId() == 140000);
		click(140100);
		until("the portrait screen", () -> viewId() == 780000);
		click(find(GameEditSprite.class, 0));
		type("n" + GameData.currentHero.getId());
		click(781000);
		until("the story", () -> viewId() == 750000);
		until("the city", () -> {
			if (viewId() == 750000)
				click(find(ScenarioView.ScenarioTextSprite.class, 0));
			return viewId() == 110000;
		});
	}

	/**
	 * On the world map: walks to the location and enters it (a second click on its marker once
	 * the hero stands there), until another view or a message shows.
	 */
	public void travel(int locationId) {
		until("the map", () -> viewId() == 100000);
		int index = 0;
		while (GameData.entryLocationList.get(index).getParam() != locationId)
			index++;
		GameSprite marker = find(100100 + index);
		long[] last = { 0 };
		until("entering " + locationId, () -> {
			if (viewId() == 100000 && message() == null && System.currentTimeMillis() - last[0] > 500) {
				last[0] = System.currentTimeMillis();
				click(marker);
			}
			return viewId() != 100000 || message() != null;
		});
	}

	/**
	 * The sprite with this id in the active view, or null.
	 */
	public GameSprite find(int id) {
		for (GameSprite s : sprites(view(), new ArrayList<GameSprite>())) {
			if (s.getId() == id)
				return s;
		}
		return null;
	}

	/**
	 * The index-th visible sprite of a class in the active view, or null.
	 */
	@SuppressWarnings("unchecked")
	public <T extends GameSprite> T find(Class<T> type, int index) {
		for (GameSprite s : sprites(view(), new ArrayList<GameSprite>())) {
			if (type.isInstance(s) && index-- == 0)
				return (T) s;
		}
		return null;
	}

	private static List<GameSprite> sprites(GameSprite parent, List<GameSprite> list) {
		if (parent != null && parent.isVisible()) {
			for (GameLayer layer : parent.getLayerList()) {
				for (GameSprite child : new ArrayList<GameSprite>(layer.getChildren())) {
					list.add(child);
					sprites(child, list);
				}
			}
		}
		return list;
	}

	/**
	 * Waits until the reply to the request just sent has been handled (a request's popup takes
	 * every click until then).
	 */
	public void waitForReply() {
		until("the reply to a request", () -> find(ConnectingView.class, 0) == null);
	}

	/**
	 * Clicks the sprite with this id in the active view.
	 */
	public void click(int id) {
		GameSprite sprite = find(id);
		if (sprite == null)
			throw new AssertionError("no sprite " + id + " in view " + viewId());
		click(sprite);
	}

	/**
	 * Queues a click on the sprite, as a tap on it does, and runs the frame that handles it (once
	 * no request is pending).
	 */
	public void click(GameSprite sprite) {
		if (sprite == null)
			throw new AssertionError("no such sprite in view " + viewId());
		waitForReply();
		GameFramework.addGameEvent(GameEvent.TYPE_CLICK, sprite);
		frame();
	}

	/**
	 * Taps the middle of the sprite: queues touch down and up (event 2) as the activity does; the
	 * sprite under the point turns them into a click.
	 */
	public void tap(GameSprite sprite) {
		if (sprite == null)
			throw new AssertionError("no such sprite in view " + viewId());
		waitForReply();
		Rect bounds = sprite.getBoundsAbs();
		GameFramework.addGameEvent(GameEvent.TYPE_TOUCH, new GameMotionEvent(0, bounds.centerX(), bounds.centerY()));
		GameFramework.addGameEvent(GameEvent.TYPE_TOUCH, new GameMotionEvent(1, bounds.centerX(), bounds.centerY()));
		frame();
		frame();
		frame();
	}

	/**
	 * Types text into the InputActivity the game started and presses its OK.
	 */
	public void type(String text) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		if (intent == null)
			throw new AssertionError("no input screen was started");
		InputActivity input = Robolectric.buildActivity(InputActivity.class, intent).setup().get();
		((EditText) input.findViewById(R.id.editText)).setText(text);
		input.findViewById(R.id.buttonOK).performClick();
		frame();
	}

	/**
	 * The text of the message shown over the active view, or null.
	 */
	public String message() {
		MessageView messageView = find(MessageView.class, 0);
		return messageView == null ? null : messageView.getText();
	}

	/**
	 * Waits for a message and presses its OK (or Cancel).
	 */
	public void answerMessage(boolean ok) {
		until("a message", () -> message() != null);
		press(find(MessageView.class, 0), ok ? 0 : 1);
	}

	/**
	 * Clicks the index-th button of a popup (0 is OK in MessageView and RewardView).
	 */
	public void press(GameSprite popup, int index) {
		List<GameSprite> buttons = new ArrayList<GameSprite>();
		for (GameSprite s : popup.getChildren()) {
			if (s instanceof GameButton)
				buttons.add(s);
		}
		click(buttons.get(index));
	}

	public String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String string(int resId) {
		return GameResources.getString(resId);
	}

	/**
	 * A table as the login reply carries it: version, byte length, file.
	 */
	public static ChannelBuffer table(int version, String xml) throws Exception {
		byte[] file = xml.getBytes("UTF-8");
		ChannelBuffer b = ChannelBuffers.dynamicBuffer();
		b.writeInt(version);
		b.writeInt(file.length);
		b.writeBytes(file);
		return b;
	}
}
