/*
 * One row of a paged list. It holds a data item and hides itself when it has none. It shows a
 * full-size select bar only when its data equals the list's selected data and showing the bar is
 * enabled.
 */
package com.lanbebex.game;

import android.graphics.RectF;

public class GameListItemSprite<T> extends GameSprite {

	private boolean isShowBar = true;
	
	private GameBmpSprite selectBar = null;
	
	private T data = null;
	
	public GameListItemSprite() {
		this.setVisible(true);
		this.setPaused(false);
		this.setHandleTouch(true);
	}
	
	/**
	 * Must run before setSelectBarBmpRes or refresh, because the select bar is only created here.
	 */
	public void setParam(RectF bounds, GameSprite parent) {
		this.setBounds(bounds);
		
		parent.addChild(this);
		
		//the length of the select bar is [0,0,1,1]
		selectBar = new GameBmpSprite("select_bar_long", new RectF(0, 0, 1, 1), this);
	}
	
	public void setSelectBarBmpRes(String selectBarBmpRes) {
		this.selectBar.setBmpRes(selectBarBmpRes);
	}
	
	public void refresh(T selectedData){
		// The comparison uses data.equals, so a null selectedData never shows the bar.
		if (this.data != null) {
			this.setVisible(true);
			this.selectBar.setVisible((this.isShowBar && (this.data.equals(selectedData))));
		} else {
			this.setVisible(false);
			this.selectBar.setVisible(false);
		}
	}
	
	public T getData() {
		return this.data;
	}
	
	public void setData(T inData) {
		this.data = inData;
	}

	public boolean isShowBar() {
		return isShowBar;
	}

	public void setShowBar(boolean isShowBar) {
		this.isShowBar = isShowBar;
	}

	
}
