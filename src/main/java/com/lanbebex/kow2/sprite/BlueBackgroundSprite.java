/*
 * Builds a blue framed panel with a centred red flag at the top, a close button at the top right,
 * and a gold title across the top strip. One base constructor stacks three tiled bands (header,
 * centre, footer) with separators and a frame; the other uses a single GamePanel. The two
 * remaining constructors delegate to these and then set the visibility of the flag and close
 * button.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameBmpRepeatSprite;
import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFrameSprite;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.view.ViewConst;

public class BlueBackgroundSprite extends GameSprite {

	private GameTextSprite titleTextSprite = null;
	private GameBmpSprite redFlagBmpSprite = null;
	private GameButton closeButton = null;

	/**
	 * header and center are heights as fractions of this sprite; the footer takes whatever remains
	 * below header + center.
	 */
	public BlueBackgroundSprite(String title, float header, float center, RectF rect, GameSprite parent) {
		super();

		setVisible(true);
		setPaused(false);
		setHandleTouch(true);
		setBounds(rect);
		parent.addChild(this);
		
		float buttonWRatio = 0.15f;
		float buttonHRatio = Utils.getImageRatioHeight(buttonWRatio, "button_cross_released", this);
		
		float hRatio = header;
		float wRatio = Utils.getImageRatioWidth(hRatio, "red_flag", this);
		
		float top = 0;
		// Gives the tile size as a fraction of this sprite: the image's pixel width divided by the
		// sprite's pixel width. For example, a 64-pixel tile with a parent final width of 1, a
		// rect width of 0.5 and a 1280-pixel screen gives 64 / 640 = 0.1.
		float centerWRatio = GameResources.getRecycleImage("panel_blue_center").getWidth()  * 1.00f
				/ (parent.getFinalWidth() * rect.width() * Utils.getScreenWidth());
		float centerHRatio = GameResources.getRecycleImage("panel_blue_center").getHeight()  * 1.00f
				/ (parent.getFinalHeight() * rect.height() * Utils.getScreenHeight());
		// All three bands use the size of panel_blue_center, so the light band tiles at the same
		// scale.
		@SuppressWarnings("unused")
		GameBmpRepeatSprite p1 = new GameBmpRepeatSprite("panel_blue_center", centerWRatio, centerHRatio, new RectF(0, top, 1, top + header), this);

		top += header;
		@SuppressWarnings("unused")
		GameBmpRepeatSprite p2 = new GameBmpRepeatSprite("panel_light_blue_center", centerWRatio, centerHRatio, new RectF(0, top, 1, top + center), this);
		
		top += center;
		@SuppressWarnings("unused")
		GameBmpRepeatSprite p3 = new GameBmpRepeatSprite("panel_blue_center", centerWRatio, centerHRatio, new RectF(0, top, 1, 1), this);
		
		// Separators are 0.008 tall and centred on a band boundary; this one marks the edge
		// between the centre and the footer.
		new GameBmpSprite("separator_blue", new RectF(0, top - 0.004f, 1, top + 0.004f), this);
		
		// Steps back to the header-centre boundary for the second separator.
		top -= center;
		new GameBmpSprite("separator_blue", new RectF(0, top - 0.004f, 1, top + 0.004f), this);
		// The frame covers the whole sprite and is added after the bands and separators.
		new GameFrameSprite("panel_blue", 1, new RectF(0, 0, 1, 1), this);
		
		top = 0;
		float left = (1 - wRatio) / 2;
		float right = left + wRatio;
		float bottom = top + hRatio;
		
		redFlagBmpSprite = new GameBmpSprite("red_flag", new RectF(left, top, right, bottom), this);
		
		left = 1 - buttonWRatio;
		right = left + buttonWRatio;
		bottom =top + buttonHRatio;
		
		// The close button sits flush with the right edge, 0.15 wide, with its height taken from
		// the released image's proportions.
		closeButton = new GameButton("", "button_cross_released", "button_cross_pressed", 
				new RectF(left, top, right, bottom), 10000, this);
		
		titleTextSprite = new GameTextSprite(title, this);
		// The header variant uses text size 26; the plain variant below uses 20.8.
		titleTextSprite.setTextSize(26.0f);
		titleTextSprite.setBounds(new RectF(0, top, 1, top + hRatio));
		titleTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
	}
	
	public BlueBackgroundSprite(String title, RectF rect, GameSprite parent) {
		super();

		setVisible(true);
		setPaused(false);
		setHandleTouch(true);
		setBounds(rect);
		parent.addChild(this);

		float buttonWRatio = 0.15f;
		float buttonHRatio = Utils.getImageRatioHeight(buttonWRatio, "button_cross_released", this);
		
		// With no header height given, this variant uses a fixed title strip of 0.08.
		float hRatio = 0.08f;
		float wRatio = Utils.getImageRatioWidth(hRatio, "red_flag");
		
		float top = 0;
		@SuppressWarnings("unused")
		GamePanel p1 = new GamePanel("panel_blue", 1, new RectF(0, 0, 1, 1), this);

		float left = (1 - wRatio) / 2;
		float right = left + wRatio;
		float bottom = top + hRatio;

		redFlagBmpSprite = new GameBmpSprite("red_flag", new RectF(left, top, right, bottom), this);
		
		left = 1 - buttonWRatio;
		right = left + buttonWRatio;
		bottom =top + buttonHRatio;
		
		closeButton = new GameButton("", "button_cross_released", "button_cross_pressed", 
				new RectF(left, top, right, bottom), 10000, this);
		
		titleTextSprite = new GameTextSprite(title, this);
		titleTextSprite.setTextSize(20.800001f);
		titleTextSprite.setBounds(new RectF(0, top, 1, top + hRatio));
		titleTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
	}
	
	public BlueBackgroundSprite(String title, boolean isShowRedFlag, boolean isShowClose, RectF rect, GameSprite parent) {
		// Delegating first builds every child, so the visibility calls below always find the flag
		// and close button already created.
		this(title, rect, parent);

		redFlagBmpSprite.setVisible(isShowRedFlag);
		closeButton.setVisible(isShowClose);
	}
	
	public BlueBackgroundSprite(String title, float header, float center, boolean isShowRedFlag, boolean isShowClose, RectF rect, GameSprite parent) {
		this(title, header, center,  rect, parent);

		redFlagBmpSprite.setVisible(isShowRedFlag);
		closeButton.setVisible(isShowClose);
	}
	
	public void setText(String text) {
		titleTextSprite.setText(text);
	}
	
	public void setTextColor(int color) {
		titleTextSprite.setTextColor(color);
	}

	public GameTextSprite getTitleTextSprite() {
		return titleTextSprite;
	}

	/**
	 * Only replaces the field. setText and setTextColor then act on the given sprite, and nothing
	 * here attaches it to this sprite or detaches the previous one.
	 */
	public void setTitleTextSprite(GameTextSprite titleTextSprite) {
		this.titleTextSprite = titleTextSprite;
	}
}
