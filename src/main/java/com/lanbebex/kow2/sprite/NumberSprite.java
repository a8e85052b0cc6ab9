/*
 * Draws a signed number as a row of digit images whose resources are named from a prefix plus each
 * character. The constructor lays out a fixed count of equal-width image slots centered across the
 * sprite. setNumber later picks the image for each slot, shortens large values with a k or m
 * suffix, centers the resulting string among the slots and hides the unused ones.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.Utils;

import java.util.ArrayList;

public class NumberSprite extends GameSprite {
	public static final int DEFAULT_NUMBER_COUNT = 7;
	
	private String bmpResPrefix = "";
	private ArrayList<GameBmpSprite> bmpSpriteList = new ArrayList<GameBmpSprite>();

	public NumberSprite(String bmpResPrefix, RectF bounds, int numberCount, GameSprite parent) {
		setVisible(true);
		setPaused(false);
		setBounds(bounds);
		setHandleTouch(false);
		parent.addChild(this);
		
		this.bmpResPrefix = bmpResPrefix;
		
		float contentX = 0.0f;
		float contentY = 0.0f;
		float contentWidth = 1f;
		float contentHeight = 1f;
		
		// Every slot gets the width measured from the prefix's _0 image at full height.
		float imageWidth = Utils.getImageRatioWidth(contentHeight, bmpResPrefix + "_" + "0", this);
		float imageHeight = contentHeight;
		// This left offset centers the row of slots; if the slots are wider in total than the
		// sprite, it goes negative and the row spills past both edges.
		contentX = (contentWidth - imageWidth * numberCount) / 2f;
		for(int i = 0 ; i < numberCount ; i++){
			GameBmpSprite glowSprite = new GameBmpSprite("", new RectF(contentX, contentY, contentX + imageWidth, contentY + imageHeight), this);
			bmpSpriteList.add(glowSprite);
			contentX += imageWidth;
		}
	}
	
	public NumberSprite(String bmpResPrefix, RectF bounds, GameSprite parent){
		this(bmpResPrefix, bounds, DEFAULT_NUMBER_COUNT, parent);
	}
	
	public void setNumber(long number){
		// Largest value that fits in full with the sign
		int digitNumber = 1;
		for(int i = 0 ; i < bmpSpriteList.size() - 1 ; i++){
			digitNumber = digitNumber * 10;
		}
		digitNumber = digitNumber - 1;
		
		// Largest value that fits in thousands with the sign and suffix
		int mDigitNumber = 1;
		for(int i = 0 ; i < bmpSpriteList.size() - 1 + 2 ; i++){
			mDigitNumber = mDigitNumber * 10;
		}
		mDigitNumber = mDigitNumber - 1000;
		
		String numberStr = "";
		// With 7 slots the two limits are 999999 and 99999000, so 1234567 becomes 1234k and
		// 123456789 becomes 123m. Division truncates toward zero, so -1500000 gives -1500k.
		if(Math.abs(number) > mDigitNumber){
			numberStr = String.valueOf(number / 1000000);
			numberStr += "m";
		}else if(Math.abs(number) > digitNumber){
			numberStr = String.valueOf(number / 1000);
			numberStr += "k";
		}else{
			numberStr = String.valueOf(number);
		}
		
		
		// Zero and positive values get an explicit plus sign; negative values already carry the
		// minus from String.valueOf.
		if(number >= 0){
			numberStr = "+" + numberStr;
		}
		
		
		// Number of blank slots on the left: for +1234k (6 characters) in 7 slots this is 0, and
		// for -123 (4 characters) it is 1, so slots 1 to 4 show the string.
		int fillNumber = (bmpSpriteList.size() - numberStr.length()) / 2;
		
		
		for(int i = 0 ; i < bmpSpriteList.size() ; i++){
			if(i >= fillNumber && i < fillNumber + numberStr.length()){
				bmpSpriteList.get(i).setVisible(true);
				char number_char = numberStr.charAt(i - fillNumber);
				if(Character.isDigit(number_char) || number_char == 'k' || number_char == 'm'){
					bmpSpriteList.get(i).setBmpRes(bmpResPrefix + "_" + number_char);
				}else if(number_char == '+'){
					bmpSpriteList.get(i).setBmpRes(bmpResPrefix + "_" + "positive");
				}else if(number_char == '-'){
					bmpSpriteList.get(i).setBmpRes(bmpResPrefix + "_" + "negtive");
				}
			}else{
				bmpSpriteList.get(i).setVisible(false);
			}
		}
	}

	public String getBmpResPrefix() {
		return bmpResPrefix;
	}

	public void setBmpResPrefix(String bmpResPrefix) {
		this.bmpResPrefix = bmpResPrefix;
	}
	
}
