/*
 * Shows one achievement as a list row: a picture on the left, with the achievement's name in the
 * top half and its level in the bottom half to the right of the picture. setParam builds and
 * positions the three child sprites, and refresh later fills them from the row's Achievement.
 * Because refresh uses those sprites directly, setParam must run first. The level comes from the
 * hero held in this row.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;
import android.text.Layout;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameListItemSprite;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.achievement.Achievement;
import com.lanbebex.kow2.data.unit.Hero;

public class AchievementListItemSprite extends GameListItemSprite<Achievement> {
	private GameBmpSprite bmpSprite = null;
	private GameTextSprite nameTextSpite = null;	
	private GameTextSprite levelTextSprite = null;
	/**
	 * Read once, when the row is built. A later change to GameData.currentHero reaches this row
	 * only through setHero.
	 */
	private Hero hero = GameData.currentHero;
	
	/**
	 * The image keeps its aspect at 0.7 of the row height and is centred vertically: bmpY = (1 -
	 * 0.7) / 2 = 0.15, so it spans 0.15 to 0.85.
	 */
	@Override
	public void setParam(RectF bounds, GameSprite parent) {
		super.setParam(bounds, parent);
		//bmp
		float pictureRatio = 0.7f;
		float bmpWidthRatio = Utils.getImageRatioWidth(pictureRatio, "achievement_0", this);
		float bmpX = 0.03f, bmpY = (1.0f - pictureRatio) / 2;
		RectF bmpBounds = new RectF(
				bmpX, 
				bmpY, 
				bmpX + bmpWidthRatio, 
				bmpY + pictureRatio);
		bmpSprite = new GameBmpSprite("", this);
		bmpSprite.setBounds(bmpBounds);
		
		//name
		float textHeightRatio = 0.5f;
		// The text starts at bmpWidthRatio + 0.2 and is 1 - bmpWidthRatio - 0.2 wide, so its right
		// edge always lands at 1.0. For example, a picture width of 0.1 gives x 0.3 and width 0.7.
		// The image starts at 0.03, so the gap between image and text is 0.17.
		float textWidthRatio = 1.0f - bmpWidthRatio - 0.2f;
		float nameTextSpiteX = bmpWidthRatio + 0.2f;
		float nameTextSpiteY = 0.0f;		
		RectF nameTextSpiteBounds = new RectF(
				nameTextSpiteX,
				nameTextSpiteY,
				nameTextSpiteX + textWidthRatio, 
				nameTextSpiteY + textHeightRatio);
		nameTextSpite = new GameTextSprite("", this);
		nameTextSpite.setBounds(nameTextSpiteBounds);	
		nameTextSpite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		
		
		//level
		float levelTextSpiteX = bmpWidthRatio + 0.2f;
		// The level row sits directly under the name row, spanning 0.5 to 1.0.
		float levelTextSpiteY = 0.0f + 0.5f;		
		RectF levelTextSpiteBounds = new RectF(
				levelTextSpiteX,
				levelTextSpiteY,
				levelTextSpiteX + textWidthRatio, 
				levelTextSpiteY + textHeightRatio);
		levelTextSprite = new GameTextSprite("", this);
		levelTextSprite.setBounds(levelTextSpiteBounds);
		levelTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		
	}
	
	
	@Override
	public void refresh(Achievement data) {
		super.refresh(data);
		// With null data this method changes nothing, so the sprites keep their earlier contents.
		if(getData() != null) {
			bmpSprite.setBmpRes(getData().getImage());
			nameTextSpite.setText(getData().getName());
			// Without a hero the level text is not touched and stays empty or stale.
			if(hero != null) {
				levelTextSprite.setText(GameResources.getString(R.string.level) + " " + getData().getLevel(hero));
			}
		}
	}

	public GameBmpSprite getBmpSprite() {
		return bmpSprite;
	}

	public void setBmpSprite(GameBmpSprite bmpSprite) {
		this.bmpSprite = bmpSprite;
	}

	public GameTextSprite getNameTextSpite() {
		return nameTextSpite;
	}

	public void setNameTextSpite(GameTextSprite nameTextSpite) {
		this.nameTextSpite = nameTextSpite;
	}


	public GameTextSprite getLevelTextSprite() {
		return levelTextSprite;
	}


	public void setLevelTextSprite(GameTextSprite levelTextSprite) {
		this.levelTextSprite = levelTextSprite;
	}


	public Hero getHero() {
		return hero;
	}


	public void setHero(Hero hero) {
		this.hero = hero;
	}
	
	

	
	
}
