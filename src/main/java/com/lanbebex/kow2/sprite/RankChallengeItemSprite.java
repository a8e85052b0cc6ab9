/*
 * List row for one challenge ranking entry: a portrait on the left, then two text rows split into
 * two columns. setParam builds every child with empty content at fixed positions given as
 * fractions of the row. refresh fills them from the RankChallenge's hero, rank, leadership and
 * victory count, and picks a gold or silver reward tag from the rank.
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
import com.lanbebex.kow2.data.RankChallenge;
import com.lanbebex.kow2.view.ViewConst;

public class RankChallengeItemSprite extends GameListItemSprite<RankChallenge> {
	private GameBmpSprite portraitSprite = null;
	private GameTextSprite nameTextSprite = null;
	private GameTextSprite rankTextSprite = null;
	private GameTextSprite leadershipTextSprite = null;
	private GameBmpSprite rewardBmpSprite = null;
	private GameTextSprite victoryTextSprite = null;
	
	@Override
	public void setParam(RectF bounds, GameSprite parent) {
		super.setParam(bounds, parent);
		
		float paddingX = 0.05f;
		
		float marginX = 0.05f;
		
		float portraitHeight = 0.9f;
		// The portrait width is measured from the portrait_0 image; each row shows its own
		// portrait inside this same box.
		float portraitWidth = Utils.getImageRatioWidth(portraitHeight, "portrait_0", this);
		
		float col1Width = 0.4f;
		
		float iconImageHeight = 0.4f;
		float iconImageWidth = Utils.getImageRatioWidth(iconImageHeight, "tag_level", this);
		float textHeight = iconImageHeight;
		
		// Gap between the two text rows: 0.9 - 0.4 - 0.4 = 0.1. Row 1 then spans 0.05 to 0.45 and
		// row 2 spans 0.55 to 0.95, so together they match the portrait's height.
		float marginY = portraitHeight - textHeight - textHeight;
		
		float contentX = paddingX;
		// The portrait takes 90% of the row height, and the 0.05 left above and below centers it
		// vertically.
		float contentY = (1f - portraitHeight) / 2f;
		
		portraitSprite = new GameBmpSprite("", new RectF(contentX, contentY, contentX + portraitWidth, contentY + portraitHeight), this);
		
		// The text columns begin past the portrait plus a 0.05 gap.
		contentX += portraitWidth + marginX;
		
		nameTextSprite = new GameTextSprite("", new RectF(contentX, contentY, contentX + col1Width, contentY + textHeight), this);
		nameTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		nameTextSprite.setTextSize(13.0f);
		nameTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		contentX += col1Width;
		
		GameBmpSprite rankIconBmpSprite = new GameBmpSprite("tag_level", new RectF(contentX, contentY, contentX + iconImageWidth, contentY + iconImageHeight), this);
		
		contentX += iconImageWidth;
		
		// The rank text runs from the end of the level icon to 0.05 short of the right edge.
		rankTextSprite = new GameTextSprite("", new RectF(contentX, contentY, 1f - paddingX, contentY + textHeight), this);
		rankTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		rankTextSprite.setTextSize(13.0f);
		rankTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		//Line 2
		
		contentX = paddingX + portraitWidth + marginX;
		contentY += textHeight + marginY;
		
		GameBmpSprite leadershipIconBmpSprite = new GameBmpSprite("tag_leadership", new RectF(contentX, contentY, contentX + iconImageWidth, contentY + iconImageHeight), this);
		
		contentX += iconImageWidth;
		
		leadershipTextSprite = new GameTextSprite("", new RectF(contentX, contentY, 1f - paddingX, contentY + textHeight), this);
		leadershipTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		leadershipTextSprite.setTextSize(13.0f);
		leadershipTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		//Line 2, second column
		
		contentX = paddingX + portraitWidth + marginX + col1Width;
		
		// The second column of row 2 starts at the same x as the rank icon in row 1, so the reward
		// tag lines up under it.
		rewardBmpSprite = new GameBmpSprite("", new RectF(contentX, contentY, contentX + iconImageWidth, contentY + iconImageHeight), this);
		
		contentX += iconImageWidth;
		
		victoryTextSprite = new GameTextSprite("", new RectF(contentX, contentY, 1f - paddingX, contentY + textHeight), this);
		victoryTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		victoryTextSprite.setTextSize(13.0f);
		victoryTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
	}

	@Override
	public void refresh(RankChallenge selectedData) {
		super.refresh(selectedData);
		
		if(getData() != null){
			// The portrait resource name is portrait_ plus the hero's portrait id.
			portraitSprite.setBmpRes("portrait_" + getData().getHero().getPortraitId());
			
			nameTextSprite.setText(getData().getHero().getNickname());
			
			// The stored rank is shown plus one, so rank 0 is displayed as 1.
			rankTextSprite.setText(String.valueOf(getData().getRank() + 1));
			
			leadershipTextSprite.setText(String.valueOf(getData().getLeadership()));
			
			// Ranks below the GameData threshold get the gold tag. With a threshold of 10, rank 9
			// (shown as 10) is gold and rank 10 is silver.
			if(getData().getRank() < GameData.getChallengeRankGenerateGold()){
				rewardBmpSprite.setBmpRes("tag_gold");
			}else{
				rewardBmpSprite.setBmpRes("tag_silver");
			}
			
			victoryTextSprite.setText(GameResources.getString(R.string.challenge_victory) + " " + String.valueOf(getData().getVictory()));
			
			
		}
	}

}
