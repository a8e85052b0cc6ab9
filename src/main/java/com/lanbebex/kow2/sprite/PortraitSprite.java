/*
 * Touchable portrait frame: a background filling the bounds, a portrait image anchored to the
 * bottom, and a title plate with centered text overlapping the lower part. All sizes are fractions
 * of this sprite's bounds. The getters expose the portrait and title children; the setters only
 * replace the stored references and add or remove no child.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;

public class PortraitSprite extends GameSprite {
	private GameTextSprite titleTextSprite = null;
	private GameBmpSprite portraitBmpSprite = null;
	
	public PortraitSprite(RectF bounds, String protraitRes, String titleText, GameSprite parent){
		setVisible(true);
		setPaused(false);
		setHandleTouch(true);
		setBounds(bounds);
		parent.addChild(this);
		
		float portraitWidth = 1f;
		// The portrait height comes from the npc_000_0 image at full width, whatever protraitRes
		// is actually shown.
		float portraitHeight = Utils.getImageRatioHeight(portraitWidth, "npc_000_0", this);
		
		float titlePaddingY = 0.2f;
		float titleTextPaddingY = 0.04f;
		
		float portraitTitleHeight = 0.8f;
		float portraitTitleWidth = Utils.getImageRatioWidth(portraitTitleHeight, "portrait_title", this);
		
		float titleTextWidth = 1.2f;
		
		GameBmpSprite portraitBgBmpSprite = new GameBmpSprite("portrait_bg", this);
		portraitBgBmpSprite.setBounds(new RectF(0.0f, 0.0f, 1f, 1f));
		
		float portraitX = (1f - portraitWidth) / 2f;
		// The portrait is anchored to the bottom, so one taller than the frame starts above the
		// frame's top edge.
		float portraitY = 1f - portraitHeight;
		portraitBmpSprite = new GameBmpSprite(protraitRes, this);
		portraitBmpSprite.setBounds(new RectF(portraitX, portraitY, portraitX + portraitWidth, portraitY + portraitHeight));
		
		float portraitTitleX = (1f - portraitTitleWidth) / 2f;
		// The title plate runs from 0.4 to 1.2, so it reaches 0.2 below the frame's bottom.
		float portraitTitleY = 1f - portraitTitleHeight + titlePaddingY;
		GameBmpSprite portraitTitleBmpSprite = new GameBmpSprite("portrait_title", this);
		portraitTitleBmpSprite.setBounds(new RectF(portraitTitleX, portraitTitleY, portraitTitleX + portraitTitleWidth, portraitTitleY + portraitTitleHeight));
		
		// The 1.2-wide text box starts at -0.1, extending 0.1 past each side of the frame. It sits
		// 0.04 lower than the plate.
		float portraitTitleTextX = (1f - titleTextWidth) / 2f;
		float portraitTitleTextY = portraitTitleY;
		
		titleTextSprite = new GameTextSprite(titleText, this);
		titleTextSprite.setBounds(new RectF(portraitTitleTextX, portraitTitleTextY + titleTextPaddingY, portraitTitleTextX + titleTextWidth, portraitTitleTextY + portraitTitleHeight + titleTextPaddingY));
	}

	public GameTextSprite getTitleTextSprite() {
		return titleTextSprite;
	}

	public void setTitleTextSprite(GameTextSprite titleTextSprite) {
		this.titleTextSprite = titleTextSprite;
	}

	public GameBmpSprite getPortraitBmpSprite() {
		return portraitBmpSprite;
	}

	public void setPortraitBmpSprite(GameBmpSprite portraitBmpSprite) {
		this.portraitBmpSprite = portraitBmpSprite;
	}

	
	
	
}
