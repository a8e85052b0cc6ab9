/*
 * Shows a quality level as three diamond images side by side: filled up to the level and empty
 * frames after it. setQuality stores the level and redraws at once.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.Utils;

import java.util.ArrayList;

public class QualitySprite extends GameSprite {
	private ArrayList<GameBmpSprite> qualitySpriteList = new ArrayList<GameBmpSprite>();
	
	/**
	 * This stays -1 until setQuality runs. Any value below 1 shows three frames, and any value of
	 * 3 or more shows three filled diamonds.
	 */
	private int quality = -1;

	public QualitySprite(RectF bounds, GameSprite parent) {
		setVisible(true);
		setPaused(false);
		setBounds(bounds);
		parent.addChild(this);
		
		float contentX = 0.0f;
		float contentY = 0.0f;
		float contentWidth = 1f;
		float contentHeight = 1f;
		float imageWidth = Utils.getImageRatioWidth(contentHeight, "tag_diamond", this);
		float imageHeight = contentHeight;
		contentY = (1f - imageHeight) / 2f;
		contentX = (contentWidth - imageWidth * 3) / 2f;
		for(int i = 0 ; i < 3 ; i++){
			// All three slots show filled diamonds until the first refresh.
			GameBmpSprite qualitySprite = new GameBmpSprite("tag_diamond", new RectF(contentX, contentY, contentX + imageWidth, contentY + imageHeight), this);
			qualitySpriteList.add(qualitySprite);
			contentX += imageWidth;
		}
	}
	
	
	public void refresh(){
		for(int i = 0 ; i < 3 ; i++){
			// For quality 2, slots 0 and 1 get tag_diamond and slot 2 gets tag_diamond_frame.
			if(i + 1 <= quality){
				qualitySpriteList.get(i).setBmpRes("tag_diamond");
			}else{
				qualitySpriteList.get(i).setBmpRes("tag_diamond_frame");
			}
		}
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
		
		refresh();
	}
}
