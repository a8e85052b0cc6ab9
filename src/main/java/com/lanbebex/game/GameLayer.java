/*
 * Holds an ordered list of child sprites for one parent sprite and passes drawing, per-frame
 * updates and absolute bounds calculation to each child in list order. Children are attached to
 * the layer's parent sprite, not to the layer. Id lookups search depth first through each child's
 * own subtree.
 */
package com.lanbebex.game;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Iterator;

public class GameLayer {
	private GameSprite parent = null;
	private ArrayList<GameSprite> children = new ArrayList<GameSprite>();
	
	public void addChild(GameSprite child) {
		this.insertChild(children.size(), child);
	}
	
	/**
	 * The child's parent becomes the sprite that owns this layer. Call setParent on the layer
	 * before adding children, or they get a null parent.
	 */
	public void insertChild(int index, GameSprite child) {
		child.setParent(this.parent);
		children.add(index, child);
	}
	
	/**
	 * Returns the first match in list order. Each child is checked before its descendants are
	 * searched, and the result is null if nothing matches.
	 */
	public GameSprite getChildById(int id) {
		GameSprite result = null;
		Iterator<GameSprite> iter = children.iterator();
		while (iter.hasNext()) {
			GameSprite item = iter.next();
			if (item.getId() == id) {
				result = item;
				break;
			}
			GameSprite child = item.getChildById(id);
			if (child != null) {
				result = child;
				break;
			}
		}
		return result;
	}
	
	public void removeChild(GameSprite child) {
		children.remove(child);
		child.setParent(null);
	}
	
	public void clearChildren() {
		// Iterates a copy because removeChild changes the children list during the loop.
		ArrayList<GameSprite> tempChildrenList = new ArrayList<GameSprite>(children);
		
		Iterator<GameSprite> iter = tempChildrenList.iterator();
		while (iter.hasNext()) {
			GameSprite child = iter.next();
			this.removeChild(child);
		}
	}
	
	public void draw(Canvas canvas) {
		Iterator<GameSprite> iter = children.iterator();
		while (iter.hasNext()) {
			GameSprite item = iter.next();
			item.draw(canvas);
		}
	}
	
	public void handleNextFrame() {
		// Copies the list so a child may add or remove layer children during its frame handling
		// without disturbing this loop.
		ArrayList<GameSprite> tempChildren = new ArrayList<GameSprite>(children);
		Iterator<GameSprite> iter = tempChildren.iterator();
		while (iter.hasNext()) {
			GameSprite item = iter.next();
			item.handleNextFrame();
		}
	}

	public void createBoundsAbs() {
		Iterator<GameSprite> iter = children.iterator();
		while (iter.hasNext()) {
			GameSprite item = iter.next();
			// Each child's absolute bounds come from the parent sprite's absolute rectangle, so
			// the parent must be set and its bounds computed first.
			item.createBoundsAbs(parent.getBoundsAbs().left, parent.getBoundsAbs().top, parent.getBoundsAbs().width(), parent.getBoundsAbs().height());
		}
	}
	
	public ArrayList<GameSprite> getChildren() {
		return children;
	}

	public GameSprite getParent() {
		return parent;
	}

	public void setParent(GameSprite parent) {
		this.parent = parent;
	}
}
