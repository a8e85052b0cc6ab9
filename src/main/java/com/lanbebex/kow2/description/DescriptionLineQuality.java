/*
 * A description row holding one quality sprite that fills the row. The constructor shows the row,
 * enables touch and attaches it to parent. Description.createLine then sets the quality value from
 * its param.
 */
package com.lanbebex.kow2.description;

import android.graphics.RectF;

import com.lanbebex.game.GameSprite;
import com.lanbebex.kow2.sprite.QualitySprite;

public class DescriptionLineQuality extends DescriptionLine {
	private QualitySprite qualitySprite = null;
	
	public DescriptionLineQuality(RectF bounds, GameSprite parent) {
		setVisible(true);
		setPaused(false);
		setHandleTouch(true);
		setBounds(bounds);
		parent.addChild(this);
		
		qualitySprite = new QualitySprite(new RectF(0, 0, 1, 1), this);
	}

	public QualitySprite getQualitySprite() {
		return qualitySprite;
	}

	public void setQualitySprite(QualitySprite qualitySprite) {
		this.qualitySprite = qualitySprite;
	}

}
