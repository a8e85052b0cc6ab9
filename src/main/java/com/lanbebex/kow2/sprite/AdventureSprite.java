/*
 * Builds a card: a full-size background image, a centred adventure picture, and a title banner
 * with a text sprite over it, all placed as fractions of this sprite's own bounds. The constructor
 * attaches the card to the parent and lays it out once; setImage and setText later change only the
 * picture resource and the banner text.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;

public class AdventureSprite extends GameSprite {

	private GameTextSprite titleTextSprite = null;
	private GameBmpSprite adventureBmpSprite = null;
	
	public AdventureSprite(RectF rect, String adventureImage, String text, GameSprite parent) {
		super();

		setVisible(true);
		setPaused(false);
		setHandleTouch(true);
		setBounds(rect);
		parent.addChild(this);

		// adventure
		float adhRatio = 0.70f;
		float adwRatio = Utils.getImageRatioWidth(adhRatio, "adv_attack", this);
		
		// title
		float thRatio = 0.60f;
		float textRatio = 0.35f;
		float twRatio = Utils.getImageRatioWidth(thRatio, "portrait_title", this);
		float offsetRatio = 0.03f;
		float ttwRatio = 1.2f;

		GameBmpSprite portratiBg = new GameBmpSprite("portrait_bg", this);
		portratiBg.setBounds(new RectF(0, 0, 1, 1));

		// Centres the picture. With adhRatio 0.70, top is 0.15 and bottom is 0.85, and the width
		// Utils derives for "adv_attack" is centred the same way.
		float left = (1 - adwRatio) / 2;
		float top = (1 - adhRatio) / 2;
		float right = left + adwRatio;
		float bottom = top + adhRatio;

		adventureBmpSprite = new GameBmpSprite(adventureImage, this);
		adventureBmpSprite.setBounds(new RectF(left, top, right, bottom));

		left = (1 - twRatio) / 2;
		// With thRatio 0.60 and textRatio 0.35, the banner spans 0.75 to 1.35, so it hangs below
		// the card's bottom edge.
		top = 1 - thRatio + textRatio;
		right = left + twRatio;
		bottom = top + thRatio;

		GameBmpSprite titleBmpSprite = new GameBmpSprite("portrait_title", this);
		titleBmpSprite.setBounds(new RectF(left, top, right, bottom));

		// The text box sits 0.03 lower than the banner (0.78 to 1.38). With ttwRatio 1.2 it runs
		// from -0.1 to 1.1, which is wider than the card.
		top = top + offsetRatio;
		bottom = top + thRatio;

		left = (1 - ttwRatio) / 2;
		right = left + ttwRatio;

		titleTextSprite = new GameTextSprite(text, this);
		titleTextSprite.setBounds(new RectF(left, top, right, bottom));
	}

	public void setImage(String imgRes) {
		adventureBmpSprite.setBmpRes(imgRes);
	}

	public void setText(String str) {
		titleTextSprite.setText(str);
	}
}
