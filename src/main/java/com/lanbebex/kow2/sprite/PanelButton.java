/*
 * Touchable button with a background, a glow overlay hidden at first, an icon on the left and gold
 * label text. Every child is placed as a fraction of the button's own bounds. setGlowVisible
 * toggles the glow, and setTextSize restyles the label.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.view.ViewConst;

public class PanelButton extends GameSprite {
	private GameTextSprite textSprite = null;
	private GameBmpSprite glowSprite = null;
	
	public PanelButton(String bmpRes, String text, RectF bounds, GameSprite parent, int id){
		setVisible(true);
		setPaused(false);
		setBounds(bounds);
		setHandleTouch(true);
		setId(id);
		
		parent.addChild(this);
		
		float contentX = 0.0f;
		float contentY = 0.0f;
		GameBmpSprite bmpSprite = new GameBmpSprite("bg_panel_button", new RectF(contentX, contentY, 1f, 1f), this);
		
		float glowPadding = 0.0f;
		glowSprite = new GameBmpSprite("panel_button_glow", new RectF(glowPadding, glowPadding, 1f - glowPadding, 1f - glowPadding), this);
		glowSprite.setVisible(false);
		
		float mailIconPaddingX = 0.08f;
		
		float mailImageHeight = 0.8f;
		// The icon width is measured from the icon_mail image even when bmpRes names another
		// picture, so every icon gets that box.
		float mailImageWidth = Utils.getImageRatioWidth(mailImageHeight, "icon_mail", this);
		float mailIconX = mailIconPaddingX;
		// A height of 0.8 leaves 0.1 above and below, which centers the icon vertically.
		float mailIconY = (1f - mailImageHeight) / 2f;
		GameBmpSprite mailIconBmpSprite = new GameBmpSprite(bmpRes, new RectF(mailIconX, mailIconY, mailIconX + mailImageWidth, mailIconY + mailImageHeight), this);
		
		float textPadding = 0.08f;
		float textX = mailIconX + mailImageWidth;
		float textY = 0.0f;
		// The text starts where the icon ends and stops 0.08 short of the right edge.
		float textWidth = 1f - textX - textPadding;
		float textHeight = 1f - textY;
		
		textSprite = new GameTextSprite(text, new RectF(textX, textY, textX + textWidth, textY + textHeight), this);
		textSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
	}

	public void setGlowVisible(boolean visible){
		glowSprite.setVisible(visible);
	}
	
	public void setTextSize(float textSize){
		textSprite.setTextSize(textSize);
	}
}
