/*
 * A description row that shows a progress bar with a gold text label. The constructor shows the
 * row, enables touch and attaches it to parent. It then creates the bar and the text sprite, whose
 * maximum, position and text Description.createLine sets afterwards.
 */
package com.lanbebex.kow2.description;

import android.graphics.RectF;

import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.kow2.sprite.ProgressBarSprite;
import com.lanbebex.kow2.view.ViewConst;

public class DescriptionLineProgressBar extends DescriptionLine {
	private ProgressBarSprite progressBarSprite = null;
	private GameTextSprite textSprite = null;
	
	public DescriptionLineProgressBar(RectF bounds, GameSprite parent) {
		setVisible(true);
		setPaused(false);
		setHandleTouch(true);
		setBounds(bounds);
		parent.addChild(this);
		
		// The bar spans the full width of the row, but its vertical extent runs from 0.05 to 0.95
		// instead of 0 to 1.
		progressBarSprite = new ProgressBarSprite("progressbar_green_full", "progressbar_empty", new RectF(0, 0.05f, 1, 0.95f), this);
		
		// The label's bounds cover the whole row, so it overlaps the bar rather than sitting
		// beside it.
		textSprite = new GameTextSprite("", this);
		textSprite.setBounds(new RectF(0, 0, 1, 1));
		textSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
	}

	public ProgressBarSprite getProgressBarSprite() {
		return progressBarSprite;
	}

	public void setProgressBarSprite(ProgressBarSprite progressBarSprite) {
		this.progressBarSprite = progressBarSprite;
	}

	public GameTextSprite getTextSprite() {
		return textSprite;
	}

	public void setTextSprite(GameTextSprite textSprite) {
		this.textSprite = textSprite;
	}


}
