/*
 * Builds a touchable corner widget for the current hero. It shows a portrait, with mail and quest
 * prompt icons stacked on its left edge, a silver-full tag at its bottom-right corner and a glow
 * overlay. The constructor attaches itself to the given view and creates every child sprite once,
 * with fixed bounds. onNextFrame then rereads GameData's current hero on each frame, swapping the
 * portrait bitmap and toggling child visibility. Child bounds are fractions of this sprite, so
 * this sprite's own bounds are set before the children are laid out.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.GameData;

public class HeroFunctionItem extends GameSprite {

	public static final float FIX_LEFT = 0.75f;
	public static final float FIX_TOP = 0.005f;
	public static final float FIX_WIDTH = 0.24f;
	/**
	 * Milliseconds that must pass before the glow flips visibility, so it blinks at roughly this
	 * period while gotStatus() is true.
	 */
	public static final int SHOW_INTERVAL = 1000;

	private GameBmpSprite mailPromptFrame = null;
	private GameBmpSprite mailPromptBmpSprite = null;
	private GameBmpSprite questPromptFrame = null;
	private GameBmpSprite questPromptBmpSprite = null;
	private GameBmpSprite silverFullBmpSprite = null;
	private GameBmpSprite portraitBmpSprite = null;
	private GameBmpSprite glowBmpSprite = null;
	private long lastShowTime = 0;

	public HeroFunctionItem(GameView parent) {
		setVisible(true);
		setPaused(false);
		setId(10001);
		setHandleTouch(true);

		float width = FIX_WIDTH;
		float left =FIX_LEFT;
		// Scales the width fraction by the screen aspect to get the height fraction; on a
		// 1920x1080 screen this gives 0.24 * 1920 / 1080 ≈ 0.427.
		float height = width * Utils.getScreenWidth() / Utils.getScreenHeight();
		float top = FIX_TOP;
		setBounds(new RectF(left, top, left + width, top + height));
		parent.addChild(this);

		left = 0.0f;
		top = 0.0f;
		width = 1.0f;
		// From here on, coordinates are fractions of this sprite; the portrait fills the full
		// width and its height follows the portrait_0 image's aspect ratio.
		height = Utils.getImageRatioHeight(width, "portrait_0", this);
		float rightPadding = 0.05f;
		float itemHeight = 0.33f;
		// Each prompt icon takes a third of the box height, with a width kept to the mail icon's
		// aspect ratio; the mail and quest icons share this size.
		float itemWidth = Utils.getImageRatioWidth(itemHeight, "icon_mail", this);
		portraitBmpSprite = new GameBmpSprite("", this);
		portraitBmpSprite.setBounds(new RectF(left, top, left + width, top + height));
		top = rightPadding;
		left = 0.0f;
		mailPromptBmpSprite = new GameBmpSprite("icon_mail", this);
		mailPromptBmpSprite.setBounds(new RectF(left, top, left + itemWidth, top + itemHeight));
		mailPromptBmpSprite.setVisible(false);
		// The highlight frame gets the same rectangle as its icon so the two overlay; both start
		// hidden until onNextFrame reads the hero's status.
		mailPromptFrame = new GameBmpSprite("slot_selected", new RectF(left, top, left + itemWidth, top + itemHeight), this);
		mailPromptFrame.setVisible(false);
		top += itemHeight;
		left = 0.0f;
		questPromptBmpSprite = new GameBmpSprite("icon_quest", this);
		questPromptBmpSprite.setBounds(new RectF(left, top, left + itemWidth, top + itemHeight));
		questPromptBmpSprite.setVisible(false);
		questPromptFrame = new GameBmpSprite("slot_selected", new RectF(left, top, left + itemWidth, top + itemHeight), this);
		questPromptFrame.setVisible(false);
		// Anchors the silver tag to the bottom-right corner of the portrait area.
		left = width - itemWidth;
		top = height - itemHeight;
		silverFullBmpSprite = new GameBmpSprite("tag_silver_full", new RectF(left, top, left + itemWidth, top + itemHeight), this);
		top = 0.0f;
		left = 0.0f;
		glowBmpSprite = new GameBmpSprite("portrait_glow", this);
		glowBmpSprite.setBounds(new RectF(left, top, left + width, top + height));
		glowBmpSprite.setVisible(false);
	}

	@Override
	public void onNextFrame() {
		portraitBmpSprite.setBmpRes("portrait_" + GameData.currentHero.getPortraitId());

		// Status 5 drives the mail icon and its frame, and status 2 the quest ones; each is read
		// fresh every frame.
		mailPromptBmpSprite.setVisible(GameData.getCurrentHero().getStatus(5));
		mailPromptFrame.setVisible(GameData.getCurrentHero().getStatus(5));
		questPromptBmpSprite.setVisible(GameData.getCurrentHero().getStatus(2));
		questPromptFrame.setVisible(GameData.getCurrentHero().getStatus(2));
		silverFullBmpSprite.setVisible(GameData.getCurrentHero().getSilver() >= GameData.getCurrentHero().getSilverMax());

		// Got status tip.
		if (GameData.currentHero.gotStatus()) {
			// Toggles at most once per interval. Because the else branch resets lastShowTime to 0,
			// the first frame after a status appears shows the glow at once instead of waiting a
			// full interval.
			if (System.currentTimeMillis() - lastShowTime > SHOW_INTERVAL) {
				glowBmpSprite.setVisible(!glowBmpSprite.isVisible());
				lastShowTime = System.currentTimeMillis();
			}
		} else {
			glowBmpSprite.setVisible(false);
			lastShowTime = 0;
		}
	}
}
