/*
 * List row for one ranked unit: an animated unit picture on the left and, to its right, three
 * stacked rows for the name line, a QualitySprite and the owner line. setParam fixes their boxes.
 * refresh loads two animation frames from the unit class image and fills the quality and text from
 * the RankUnit.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;
import android.text.Layout;

import com.lanbebex.game.GameAnimationSprite;
import com.lanbebex.game.GameListItemSprite;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.RankUnit;
import com.lanbebex.kow2.view.ViewConst;

public class RankUnitListItemSprite extends GameListItemSprite<RankUnit> {
	private GameAnimationSprite unitSprite = null;
	private QualitySprite qualitySprite = null;
	private GameTextSprite nameTextSprite = null;
	private GameTextSprite owerHeroTextSprite = null;
	
	@Override
	public void setParam(RectF bounds, GameSprite parent) {
		super.setParam(bounds, parent);
		
		float paddingX = 0.02f;
		
		float marginX = 0.02f;
		
		float slotBgImageHeight = 0.96f;
		float slotBgImageWidth = Utils.getImageRatioWidth(slotBgImageHeight, "slot_bg", this);
		
		// A slot height of 0.96 splits into three equal rows of 0.32: name from 0.02 to 0.34,
		// quality from 0.34 to 0.66, owner from 0.66 to 0.98.
		float textHeight = slotBgImageHeight / 3f;
		
		float qualityImageHeight = slotBgImageHeight - textHeight - textHeight;
		// The width is multiplied by three because QualitySprite lays out three diamonds side by
		// side.
		float qualityImageWidth = Utils.getImageRatioWidth(qualityImageHeight, "tag_diamond", this) * 3;
		
		float contentX = paddingX;
		float contentY = (1f - slotBgImageHeight) / 2f;
		
		// The animation sprite takes the size of the slot_bg image.
		unitSprite = new GameAnimationSprite(new RectF(contentX, contentY, contentX + slotBgImageWidth, contentY + slotBgImageHeight), this);
		
		contentX += slotBgImageWidth + marginX;
		
		nameTextSprite = new GameTextSprite("", this);
		nameTextSprite.setBounds(new RectF(contentX, contentY, 1f, contentY + textHeight));
		nameTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		nameTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		
		contentY += textHeight;
		
		qualitySprite = new QualitySprite(new RectF(contentX, contentY, contentX + qualityImageWidth, contentY + qualityImageHeight), this);
		
		contentY += qualityImageHeight;
		
		owerHeroTextSprite = new GameTextSprite("", this);
		owerHeroTextSprite.setBounds(new RectF(contentX, contentY, 1f, contentY + textHeight));
		owerHeroTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		owerHeroTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
	}

	@Override
	public void refresh(RankUnit selectedData) {
		super.refresh(selectedData);
		
		if(getData() != null){
			super.refresh(selectedData);
			
			if(getData() != null){
				// Frames are cleared first so that refreshing the same row again does not pile up
				// frames.
				unitSprite.clearFrame();
				unitSprite.addFrame(getData().getUnit().getUnitClass().getImage() + "_0");
				unitSprite.addFrame(getData().getUnit().getUnitClass().getImage() + "_1");
				
				qualitySprite.setQuality(getData().getUnit().getQuality());
				qualitySprite.refresh();
				
				// The rank label is followed directly by the raw rank (not shifted by one) and the
				// unit name with no separator. Then come two spaces, the quantity label and the
				// quantity.
				nameTextSprite.setText(GameResources.getString(R.string.rank) + getData().getRank() + getData().getUnit().getName() + "  " + GameResources.getString(R.string.quantity) + getData().getUnit().getQuantity());
				
				owerHeroTextSprite.setText(GameResources.getString(R.string.auction_owner) + " " + getData().getOwerHero().getNickname());
			}
		}
	}
	
	
}
