/*
 * Shows a combat team's owner nickname and leadership value in a top row, with up to six two-frame
 * unit animations in a row beneath. The constructor lays out the sprites. setCombatTeam must be
 * called before refresh, which reads that team and fills in the name, unit frames and leadership
 * text.
 */
package com.lanbebex.kow2.sprite;

import android.graphics.RectF;

import com.lanbebex.game.GameAnimationSprite;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.unit.CombatTeam;
import com.lanbebex.kow2.view.ViewConst;

import java.util.ArrayList;

public class ArenaTeamDetailSprite extends GameSprite{

	private final int MAX_MEMBER = 6;
	private GameTextSprite nameTextSprite = null;
	private UnitImageTextSprite leadershipTextSprite = null;
	private ArrayList<GameAnimationSprite> unitSpriteList = new ArrayList<GameAnimationSprite>();
	
	private CombatTeam combatTeam = null;

	public ArenaTeamDetailSprite(RectF rect, GameSprite parent) {
		super();

		setVisible(true);
		setPaused(false);
		setHandleTouch(true);
		setBounds(rect);
		parent.addChild(this);
		
		float left = 0.00f;
		float mX = 0.005f;
		
		// Converts a unit height of 0.07 of the parent into a fraction of this sprite; with a rect
		// height of 0.35 this gives 0.2.
		float hRatio = 0.07f / rect.height();
		float wRatio = Utils.getImageRatioWidth(hRatio, "class_000_0", this);
		
		float mY = 0.08f;
		
		float mmX = 0.02f;
		// The text row fills what is left after the two 0.08 margins and the unit row. With hRatio
		// 0.2 it is 0.64 tall, so the units sit from 0.72 to 0.92.
		float textHRatio = (1.00f - mY * 2 - hRatio);
		float textWRatio = 0.5f - mmX;
		float top = mY;
		nameTextSprite = new GameTextSprite("", this);
		nameTextSprite.setBounds(new RectF(left, top, left + textWRatio, top + textHRatio));
		nameTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		left += textWRatio;
		
		leadershipTextSprite = new UnitImageTextSprite("tag_leadership", GameResources.getString(R.string.leadership), new RectF(left, top, left + textWRatio, top + textHRatio), this);
		leadershipTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		// Stays hidden until the first refresh supplies a leadership value.
		leadershipTextSprite.setVisible(false);
		
		top += textHRatio;
		left = mmX;
		
		for(int i = 0; i < MAX_MEMBER; i++) {
			GameAnimationSprite unitSprite = new GameAnimationSprite(this);
			unitSprite.setBounds(new RectF(left, top, left + wRatio, top + hRatio));
			unitSpriteList.add(unitSprite);
			
			left += mX + wRatio;
		}
	}
	
	public void refresh() {

		nameTextSprite.setText(combatTeam.getOwnerHero().getNickname());

		// The unit list may hold at most MAX_MEMBER entries, because each index is used in the
		// six-element sprite list. Sprites past the list's size keep their earlier state.
		for(int i = 0; i < combatTeam.getCombatUnitList().size(); i++) {
			if(combatTeam.getCombatUnitList().get(i) != null) {
				unitSpriteList.get(i).setVisible(true);
				
				// Clearing first keeps frames from piling up across refreshes; each unit then
				// alternates between the "_0" and "_1" images.
				unitSpriteList.get(i).clearFrame();
				unitSpriteList.get(i).addFrame(combatTeam.getCombatUnitList().get(i).getUnitClass().getImage()  + "_0");
				unitSpriteList.get(i).addFrame(combatTeam.getCombatUnitList().get(i).getUnitClass().getImage() + "_1");
			} else {
				unitSpriteList.get(i).setVisible(false);
			}
		}
		
		leadershipTextSprite.setVisible(true);
		leadershipTextSprite.setText(combatTeam.getLeaderShip() + "");
	}

	public CombatTeam getCombatTeam() {
		return combatTeam;
	}

	public void setCombatTeam(CombatTeam combatTeam) {
		this.combatTeam = combatTeam;
	}
}
