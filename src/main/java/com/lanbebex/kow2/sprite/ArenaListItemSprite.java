/*
 * Renders one arena team row in a list: a lock tag, a team icon, the owner's name and three member
 * slots, laid out left to right as fractions of the row. setParam builds the child sprites once.
 * refresh then reads the team through getData and updates the lock visibility, the name text, and
 * each slot's image or visibility.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;
import android.text.Layout;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameListItemSprite;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.data.ArenaTeam;
import com.lanbebex.kow2.view.ViewConst;

import java.util.ArrayList;

public class ArenaListItemSprite extends GameListItemSprite<ArenaTeam> {

	private GameBmpSprite lockBmpSprite = null;
	private GameTextSprite owerNameTextSprite = null;
	private ArrayList<GameBmpSprite> slotSpriteList = new ArrayList<GameBmpSprite>();
	
	public ArenaListItemSprite() {
		super();
	}

	@Override
	public void setParam(RectF rect, GameSprite parent) {
		
		super.setParam(rect, parent);
		
		float mwRatio = 0.01f;
		
		float shRatio = 0.7f;
		float swRatio = Utils.getImageRatioWidth(shRatio, "slot_bg", this);

		float thRatio = 0.6f;
		float twRatio = Utils.getImageRatioWidth(thRatio, "icon_arena_team", this);
		
		float lhRatio = 0.48f;
		float lwRatio = Utils.getImageRatioWidth(lhRatio, "tag_lock", this);
		
		// This is the width left for the name after six margins, two icon widths and three slot
		// widths: 1 - 6*mwRatio - 2*twRatio - 3*swRatio. Because the sum is exact, the third
		// slot's right edge lands at exactly 1.
		float nwRatio = 1 - mwRatio * 2 - twRatio - mwRatio - twRatio - mwRatio - swRatio * 3 - mwRatio * 2;
		
		float left = mwRatio;
		float top = (1 - lhRatio) / 2;
		float right = left + lwRatio;
		float bottom = top + lhRatio;
		
		lockBmpSprite = new GameBmpSprite("tag_lock", this);
		lockBmpSprite.setBounds(new RectF(left, top, right, bottom));
		
		// Advances by the team icon width, not the lock width, so the lock cell always reserves
		// twRatio of space whatever lwRatio is.
		left = left + twRatio + mwRatio;
		top = (1 - thRatio) / 2;
		right = left + twRatio;
		bottom = top + thRatio;

		GameBmpSprite arenaTeamSprite = new GameBmpSprite("icon_arena_team", this);
		arenaTeamSprite.setBounds(new RectF(left, top, right, bottom));
		
		// text
		left = left + twRatio + mwRatio;
		right = left + nwRatio;

		owerNameTextSprite = new GameTextSprite("", this);
		owerNameTextSprite.setBounds(new RectF(left, 0, right, 1));
		owerNameTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		owerNameTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);
		
		// portrait
		top = (1 - shRatio) / 2;

		// Slot 1 starts at 2*twRatio + 4*mwRatio + nwRatio. Each later slot steps by swRatio +
		// mwRatio, and slot 3 ends at 1.
		left += nwRatio + mwRatio;
		right = left + swRatio;
		// Slots start with an empty resource; refresh assigns them a portrait or the vacant image.
		GameBmpSprite slot1 = new GameBmpSprite("", new RectF(left, top, right, top + shRatio) , this);
		slotSpriteList.add(slot1);
		
		left += swRatio + mwRatio;
		right = left + swRatio;
		GameBmpSprite slot2 = new GameBmpSprite("", new RectF(left, top, right, top + shRatio), this);
		slotSpriteList.add(slot2);
		
		left += swRatio + mwRatio;
		right = left + swRatio;
		GameBmpSprite slot3 = new GameBmpSprite("", new RectF(left, top, right, top + shRatio), this);
		slotSpriteList.add(slot3);
	}

	/* (non-Javadoc)
	 * @see com.lanbebex.game.GameListItemSprite#refresh(com.lanbebex.game.GameListItemData)
	 */
	@Override
	public void refresh(ArenaTeam object) {

		super.refresh(object);
		
		// With no data nothing is updated, so the sprites keep whatever a previous refresh set.
		if(getData() != null) {
			if(getData().isPassword()) {
				lockBmpSprite.setVisible(true);
			} else {
				lockBmpSprite.setVisible(false);
			}
			
			owerNameTextSprite.setText(getData().getOwnerName());
			
			// Slots below getMemberNeeded are shown and filled from the hero list in order, padded
			// with "team_vacant"; the rest are hidden. For example, 2 needed and 1 hero gives
			// portrait, vacant, hidden. Only three slots exist, so a larger need still shows
			// three.
			for(int i = 0; i < slotSpriteList.size(); i++) {
				if(i < getData().getMemberNeeded()) {
					slotSpriteList.get(i).setVisible(true);
					if(i < getData().getHeroIntegerList().size()) {
						slotSpriteList.get(i).setBmpRes("portrait_" + String.valueOf(getData().getHeroIntegerList().get(i)));
					} else {
						slotSpriteList.get(i).setBmpRes("team_vacant");
					}
				} else {
					slotSpriteList.get(i).setVisible(false);
				}
			}
		}
	}

}
