/*
 * A description row holding one image-and-text sprite. The constructor shows the row, enables
 * touch, sets its bounds and attaches it to parent. It then creates the child with empty image and
 * text filling the row, which Description.createLine fills in afterwards.
 */
package com.lanbebex.kow2.description;

import android.graphics.RectF;

import com.lanbebex.game.GameSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

public class DescriptionLineIconText extends DescriptionLine {
	private UnitImageTextSprite imageTextSprite = null;
	
	public DescriptionLineIconText(RectF bounds, GameSprite parent) {
		setVisible(true);
		setPaused(false);
		setHandleTouch(true);
		setBounds(bounds);
		parent.addChild(this);
		
		imageTextSprite = new UnitImageTextSprite("", "", new RectF(0, 0, 1, 1), this);
	}

	public UnitImageTextSprite getImageTextSprite() {
		return imageTextSprite;
	}

	public void setImageTextSprite(UnitImageTextSprite imageTextSprite) {
		this.imageTextSprite = imageTextSprite;
	}


}
