/*
 * A popup view that places itself on its parent view's top layer, hiding the parent's arrow while
 * shown and restoring it on close. The key, touch and click handlers delegate to GameView and then
 * return true regardless of its result.
 */
package com.lanbebex.game;

import android.view.KeyEvent;

public class GamePopupView extends GameView {
	public GamePopupView() {
		this.setVisible(true);
		this.setPaused(false);
	}
	
	public void showPopup(GameView parent, Object tag) {
		this.setTag(tag);
		parent.addChild(this, parent.getTopLayer());
		parent.hideArrow();
	}
	
	public void hidePopup() {
		GameView parent = (GameView)this.getParent();
		parent.removeChild(this, parent.getTopLayer());
		parent.showArrow();
	}
	
	@Override
	public boolean onCustomEvent(GameEvent myEvent){
		boolean ret = true;

		// A connecting abort closes the popup and returns false; other events return true.
		if (myEvent.getEventType() == GameEvent.TYPE_CONNECTING_ABORT) {
			hidePopup();
			
			ret = false;
		}
		return ret;
	}

	@Override
	public boolean onKeyEvent(int key, KeyEvent keyEvent) {
		super.onKeyEvent(key, keyEvent);
		
		return true;
	}

	@Override
	public boolean onTouchEvent(GameMotionEvent motionEvent) {
		super.onTouchEvent(motionEvent);
		return true;
	}

	@Override
	public boolean onClick(GameSprite SpriteClicked) {
		super.onClick(SpriteClicked);
		return true;
	}


}
