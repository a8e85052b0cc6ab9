/*
 * List row that shows a hero's portrait on the left and a gold "nickname Lv level" label filling
 * the rest. setParam builds both children once; refresh fills them from the row's data and leaves
 * them unchanged when the row has no hero.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;
import android.text.Layout;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameListItemSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.unit.Hero;
import com.lanbebex.kow2.view.ViewConst;

public class HeroNearbyListItemSprite extends GameListItemSprite<Hero> {

	private GameBmpSprite portraitSprite = null;
	private GameTextSprite nameTextSprite = null;

	public HeroNearbyListItemSprite() {
	}

	@Override
	public void setParam(RectF bounds, GameSprite parent) {
		super.setParam(bounds, parent);

		float padding = 0.05f;
		float interval = 0.05f;
		float height = 0.9f;
		float width = Utils.getImageRatioWidth(height, "portrait_0", this);
		
		// Centres the 0.9-high portrait vertically, giving a top margin of (1 - 0.9) / 2 = 0.05.
		float currentTop = (1.0f - height) / 2.0f;
		float currentLeft = padding;

		//Portrait sprite, fixed width.
		portraitSprite = new GameBmpSprite("", new RectF(currentLeft, currentTop, currentLeft + width, currentTop + height), this);
		currentLeft += width + interval;
		
		//Name text sprite.
		nameTextSprite = new GameTextSprite("", new RectF(currentLeft, currentTop, 1.0f - padding, currentTop + height), this);
		nameTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		nameTextSprite.setTextSize(15.6f);
		nameTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
	}

	@Override
	public void refresh(Hero selectedData) {
		super.refresh(selectedData);

		if (getData() != null) {
			portraitSprite.setBmpRes("portrait_" + getData().getPortraitId());
			// For example, a level 12 hero whose nickname is Ann displays as "Ann Lv 12".
			nameTextSprite.setText(getData().getNickname() + " Lv " + getData().getLevel());
		}
	}
}
