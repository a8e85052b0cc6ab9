/*
 * Boots the game and routes platform input into it. onCreate keeps the screen on, adjusts the VM
 * heap, then initializes the framework, resources, protocol and game data in that order before
 * showing the loading view. Touch and key input becomes queued game events, and a Handler created
 * here runs payment and share requests chosen by the class of each message's object. onDestroy
 * tears down the active view, audio, network and payment, then ends the whole process.
 */
package com.lanbebex.kow2;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.lanbebex.alipay.Alix;
import com.lanbebex.game.GameEvent;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameMotionEvent;
import com.lanbebex.game.GameResources;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.protocol.Protocol;
import com.lanbebex.kow2.view.ChargeGoldView;
import com.lanbebex.kow2.view.LoadingView;
import com.lanbebex.kow2.view.LoginView;
import com.lanbebex.kow2.view.ViewId;
import com.lanbebex.qweibo.QWeiboUtils;

import dalvik.system.VMRuntime;

public class KOW2Activity extends Activity {
	
	private Handler mainHandler = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// disable screen dim
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
	
				
		// enlarge heap utilization to 75%
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);
		// 6291456 bytes is 6 * 1024 * 1024, a 6 MB minimum heap.
		VMRuntime.getRuntime().setMinimumHeapSize(6291456L);
		
		// intialize game framework
		GameFramework.intialize(this);
		
		// initialize game resources from the fields of the R classes
		GameResources.initialize(
				R.drawable.class.getFields(),
				R.drawable.class,
				R.raw.class.getFields(),
				R.raw.class);
		
		// initialize protocol engine
		Protocol.initialize();
		
		// initialize game data
		GameData.load();
		
		// add loading view
		GameFramework.addTopView(new LoadingView());
		// The loading view is brought forward with no parameter object.
		GameFramework.bringViewToFront(ViewId.ID_LOADING_VIEW, null);
		
		// Created in onCreate, so this Handler runs on the main thread; getMainHandler exposes it
		// to code that must start payment or sharing from there.
		mainHandler = new Handler() {
    		
			@Override
			public void handleMessage(Message msg) {
    			// Matches exact classes, so a subclass of either Param falls through both
    			// branches; msg.obj must be non-null or getClass throws.
    			if (msg.obj.getClass() == ChargeGoldView.Param.class) {
    				ChargeGoldView.Param param = (ChargeGoldView.Param)msg.obj;
    				Alix.pay(param.payInfo);
    			} else if (msg.obj.getClass() == LoginView.Param.class) {
    				LoginView.Param param = (LoginView.Param)msg.obj;
    				QWeiboUtils.share(param.getShareText(), param.getShareBmp());
    			}
    			
    		};
    	};
		
	}
	
	protected void onDestroy() {
		// The active view is told it is leaving before the audio and protocol state it may use is
		// released.
		GameFramework.getActiveGameView().onTakeToBack();
		GameResources.cleanupAudio();
		Protocol.disconnect();
		Protocol.cleanup();
		Alix.cleanup();
		super.onDestroy();
		// Killing the process after super.onDestroy means no static state set up in onCreate
		// outlives this activity.
		android.os.Process.killProcess(android.os.Process.myPid());
	};
	
	private long lastTouchEventTime = 0;
	
	public boolean onTouchEvent(MotionEvent event) {
		
		// Move events bypass the 300 ms gate below and are queued only while the framework asks
		// for them.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			if (GameFramework.isReceiveTouchMoveEvent()) {
				GameFramework.addGameEvent(
						2,
						new GameMotionEvent(event.getAction(), (int)event.getRawX(), (int)event.getRawY()));
			}
		} else {
			// Debounces taps: each queued UP stamps the time, and any DOWN or UP within 300 ms
			// after it is dropped. UP at 1000 ms is queued; DOWN at 1200 is dropped; DOWN at 1300
			// is queued. Other actions, such as cancel, are never forwarded.
			if (System.currentTimeMillis() - lastTouchEventTime >= 300 && 
					(event.getAction() == MotionEvent.ACTION_DOWN ||
					 event.getAction() == MotionEvent.ACTION_UP)) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					lastTouchEventTime = System.currentTimeMillis();
				}
				GameFramework.addGameEvent(
						2,
						new GameMotionEvent(event.getAction(), (int)event.getRawX(), (int)event.getRawY()));
			}
		}

		// Every touch is reported as consumed, even when it was dropped.
		return true;
	}
	
	private AudioManager audio = null;
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// The AudioManager is fetched on first use and reused.
			if (audio == null) audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (audio == null) audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
		} else {
			// Every other key, including back, is queued and consumed, so the system never sees
			// it.
			GameFramework.addGameEvent(GameEvent.TYPE_KEY, event);
		}
		return true;
	}
	
	public Handler getMainHandler() {
		return mainHandler;
	}
}
