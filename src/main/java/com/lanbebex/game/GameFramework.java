/*
 * Static hub that owns the root view, tracks which child view is active and runs the per-frame
 * loop. Other threads post events with addGameEvent into a locked queue. handleNextFrame takes at
 * most one event per frame, routes it to the active view and then steps every top view. intialize
 * must run first because every method reaches rootGameView, and bringViewToFront must pick a view
 * before events are handled.
 */
package com.lanbebex.game;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.KeyEvent;

import com.lanbebex.kow2.R;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.Protocol;

import java.util.ArrayList;

public class GameFramework {
	
	/**
	 * Default milliseconds per frame; 1000 / 16 is about 62 frames per second.
	 */
	public static final int
	                     FRAME_INTERVAL           = 16;
	
	private static Context context = null;
	
	private static GameView rootGameView = null;
	private static GameView activeGameView = null;
	private static int FrameInterval = FRAME_INTERVAL;
	private static ArrayList<GameEvent> eventQueue = new ArrayList<GameEvent>();
	private static boolean isReceiveTouchMoveEvent = false;
    
	public static void intialize(Context c){
		context = c;
		
		rootGameView = new GameView();
		rootGameView.setBoundsAbs(new Rect(0, 0, Utils.getScreenWidth(), Utils.getScreenHeight()));
	}
	
	public static void addTopView(GameView view){
		rootGameView.addChild(view);
	}
	
	/**
	 * Every root child must be a GameView, because each one is cast. The old view is sent to the
	 * back before the scan; the matching view is shown and resumed, and all others are hidden and
	 * paused. If no id matches, every view is hidden and activeGameView still names the old view.
	 */
	public static void bringViewToFront(int id, Object context){
		if(activeGameView != null){
			activeGameView.onTakeToBack();
		}
		
		ArrayList<GameSprite> temp = rootGameView.getChildren();
		for(int i = 0; i < temp.size(); i ++){
			GameView tempView = (GameView)temp.get(i);
			if(tempView.getId() == id){
				tempView.setVisible(true);
				tempView.setPaused(false);
				
				activeGameView = tempView;
				activeGameView.onBringToFront(context);
			}
			else{
				tempView.setVisible(false);
				tempView.setPaused(true);
			}
		}
	}
	
	public static void addGameEvent(int eventType, Object param){
		GameEvent event = new GameEvent(eventType, param);
		// Stamping the view that is active at posting time lets handleNextFrame drop input aimed
		// at a screen that has since been replaced.
		event.setCurrentView(getActiveGameView());
		synchronized(eventQueue){
			eventQueue.add(event);	
		}
	}
	
	/**
	 * Taking one event per frame keeps posting order, and a burst of events is spread over several
	 * frames.
	 */
	public static void handleNextFrame(){
		GameEvent event = null;
		synchronized(eventQueue){
			if(eventQueue.size() > 0){
				event = eventQueue.remove(0);
			}
		}
		if(event != null){
			if(event.getEventType() == GameEvent.TYPE_KEY){
				// Key, touch and click events go only to the view they were posted under. Message,
				// input-result, push and custom events go to whichever view is active now.
				if(activeGameView.equals(event.getCurrentView())){
					KeyEvent keyEvent = (KeyEvent)event.getParam();
					activeGameView.handleKeyEvent(keyEvent.getKeyCode(), keyEvent);	
				}
			}
			else if(event.getEventType() == GameEvent.TYPE_TOUCH){
				if(activeGameView.equals(event.getCurrentView())){
					GameMotionEvent motionEvent = (GameMotionEvent)event.getParam();
					// Action 2 is a move; moves are only passed on when enabled
					if(motionEvent.getAction() != 2 ||
							isReceiveTouchMoveEvent()){
						activeGameView.handleTouchEvent(motionEvent);	
					}
				}
			}
			else if(event.getEventType() == GameEvent.TYPE_CLICK){
				if(activeGameView.equals(event.getCurrentView())){
					GameResources.playSound(R.raw.click);
					
					GameSprite clickedSprite = (GameSprite)event.getParam();
					activeGameView.handleClickEvent(clickedSprite);
				}
			}
			else if(event.getEventType() == GameEvent.TYPE_MESSAGE_RECEIVED){
				ClientHandler.Param param = (ClientHandler.Param)event.getParam();
				activeGameView.handleMessageReceivedEvent(param);
			}
			else if(event.getEventType() == GameEvent.TYPE_INPUT_RESULT){
				InputActivity.InputResult result = (InputActivity.InputResult)event.getParam();
				activeGameView.handleInputResult(result);
			}
			else if(event.getEventType() == GameEvent.TYPE_PUSH_PROTOCOL_RECEIVED){
				activeGameView.handlePushProtocolReceived((Protocol)event.getParam());
			}
			else{
				activeGameView.handleCustomEvent(event);
			}
		}
		
		//Notify all sprites' next frame
		ArrayList<GameSprite> tempChildren = new ArrayList<GameSprite>(getRootGameView().getChildren());
		// Iterating a copy lets a sprite add or remove top views during its frame without breaking
		// the loop. Children without absolute bounds are skipped.
		for(GameSprite child : tempChildren){
			if(child.getBoundsAbs() != null){
				child.handleNextFrame();
			}
		}
	}
	
    public static void draw(Canvas canvas){
    	getRootGameView().draw(canvas);
    }
    
    /**
     * Dispatches directly instead of through the queue: children are tried in order, and the first
     * one that returns true consumes the event.
     */
    public static boolean handleKeyEvent(int keyCode, KeyEvent event){
		for(GameSprite child : getRootGameView().getChildren()){
			if(child.getBoundsAbs() != null){
				if(child.handleKeyEvent(keyCode, event)){
					return true;
				}	
			}
			
		}
		
		return false;
	}
    
    public static boolean handleTouchEvent(GameMotionEvent event){
		for(GameSprite child : getRootGameView().getChildren()){
			if(child.getBoundsAbs() != null){
				if(child.handleTouchEvent(event)){
					return true;
				}	
			}
		}
		
		return false;
	}
    
    public static boolean handleCustomEvent(int eventType, Object event){
		for(GameSprite child : getRootGameView().getChildren()){
			if(child.getBoundsAbs() != null){
				if(child.handleCustomEvent(new GameEvent(eventType, event))){
					return true;
				}
			}	
		}
		
		return false;
	}

	
	public static Context getContext(){
		return context;
	}
	
	/**
	 * Valid only when intialize was given an Activity; any other Context makes this cast throw
	 * ClassCastException.
	 */
	public static Activity getActivity(){
		return (Activity)context;
	}

	public static GameView getRootGameView() {
		return rootGameView;
	}

	public static GameView getActiveGameView() {
		return activeGameView;
	}

	public static int getFrameInterval() {
		return FrameInterval;
	}

	public static void setFrameInterval(int frameInterval) {
		FrameInterval = frameInterval;
	}

	public ArrayList<GameEvent> getEventQueue() {
		return eventQueue;
	}

	public static boolean isReceiveTouchMoveEvent() {
		return isReceiveTouchMoveEvent;
	}

	public static void setReceiveTouchMoveEvent(boolean isReceiveTouchMoveEvent) {
		GameFramework.isReceiveTouchMoveEvent = isReceiveTouchMoveEvent;
	}
	
}
