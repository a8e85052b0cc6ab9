/*
 * Holds the settings for one row of a description panel and turns them into a sprite. Callers set
 * type and the fields that type reads, then call createLine, which builds the matching
 * DescriptionLine subclass under the given parent and copies the relevant values into its child
 * sprites. Fields a type does not read are ignored, so the same object can describe any kind of
 * row.
 */
package com.lanbebex.kow2.description;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.Layout.Alignment;

import com.lanbebex.game.GameSprite;

public class Description {
	public static final int TYPE_ICON_TEXT = 0;
	public static final int TYPE_PROGRESS_BAR = 1;
	public static final int TYPE_QUALITY = 2;
	public static final int TYPE_TEXT = 3;
	
	/**
	 * Starts at -1, which matches none of the TYPE_ constants, so createLine returns null until
	 * setType is called with 0 to 3.
	 */
	private int type = -1;
	private String image = "";
	private String text = "";
	private int color = Color.BLACK;
	
	/**
	 * param is the current position for TYPE_PROGRESS_BAR and the quality for TYPE_QUALITY.
	 * subParam is read only as the progress bar maximum, and strParam only by TYPE_ICON_TEXT.
	 */
	private int param = 0;
	private int subParam = 0;
	private String strParam = "";
	private Alignment align = Alignment.ALIGN_CENTER;
	
	/**
	 * Each line attaches itself to parent in its constructor, so the returned line is already a
	 * child of parent. An unknown type returns null and attaches nothing.
	 */
	public DescriptionLine createLine(RectF bounds, GameSprite parent) {
		DescriptionLine line = null;
		
		switch (type) {
		case TYPE_ICON_TEXT:
			DescriptionLineIconText iconText = new DescriptionLineIconText(bounds, parent);
			iconText.getImageTextSprite().setText(image, text, strParam);
			iconText.getImageTextSprite().setTextColor(color);
			line = iconText;
			break;
			
		case TYPE_PROGRESS_BAR:
			DescriptionLineProgressBar progressBar = new DescriptionLineProgressBar(bounds, parent);
			// The maximum comes from subParam and the position from param; for example, subParam
			// 100 and param 40 give a bar at 40 of 100.
			progressBar.getProgressBarSprite().setMaxPosition(subParam);
			progressBar.getProgressBarSprite().setCurrentPosition(param);
			progressBar.getTextSprite().setText(text);
			line = progressBar;
			break;
			
		case TYPE_QUALITY:
			DescriptionLineQuality quality = new DescriptionLineQuality(bounds, parent);
			quality.getQualitySprite().setQuality(param);
			line = quality;
			break;
			
		case TYPE_TEXT:
			DescriptionLineText lineText = new DescriptionLineText(bounds, parent);
			lineText.getTextSprite().setText(text);
			lineText.setColor(color);
			lineText.setAlignment(align);
			line = lineText;
			break;

		default:
			break;
		}
		
		return line;
	}
	
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public int getColor() {
		return color;
	}
	public void setColor(int color) {
		this.color = color;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getParam() {
		return param;
	}

	public void setParam(int param) {
		this.param = param;
	}

	public int getSubParam() {
		return subParam;
	}

	public void setSubParam(int subParam) {
		this.subParam = subParam;
	}

	public String getStrParam() {
		return strParam;
	}

	public void setStrParam(String strParam) {
		this.strParam = strParam;
	}

	public Alignment getAlign() {
		return align;
	}

	public void setAlign(Alignment align) {
		this.align = align;
	}
	

}
