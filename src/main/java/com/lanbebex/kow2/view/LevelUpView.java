/*
 * Shows a level-up popup over a dimmed full-screen backdrop: a title line with the new level, a
 * leadership bonus row and an optional status bonus row, closed by an OK button. The static show
 * builds a fresh popup, fills it through the setters, opens it over the given view and plays the
 * level-up sound. A status of -1 hides the status row and leaves it unfilled.
 */
package com.lanbebex.kow2.view;

import android.graphics.RectF;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GamePopupView;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.unit.UnitClass;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

public class LevelUpView extends GamePopupView {

	public static final int ID_LEVEL_UP_VIEW = 1100;
	
	private GameTextSprite levelUpInfoTextSprite = null;
	private UnitImageTextSprite leaderShipTextSprite = null;
	private UnitImageTextSprite statusTextSprite = null;
	
	private GameButton okButton = null;

	public static void show(int level, int status, int statusBonus, int leaderShipBonus, GameView parent){
		LevelUpView levelUpView = new LevelUpView();
		levelUpView.setLevelUpInfo(level);
		levelUpView.setStatusVisible(status != -1);
		if(status != -1){
			levelUpView.setStatus(status, statusBonus);
		}
		levelUpView.setLeaderShip(leaderShipBonus);
		levelUpView.showPopup(parent, 0);
		GameResources.playSound(R.raw.level_up);
	}
	
	public LevelUpView() {
		super();
		
		setId(ID_LEVEL_UP_VIEW);
		
		float buttonHeight = 0.07f;
		float buttonWidth = Utils.getImageRatioWidth(buttonHeight, "green_button_pressed", this);
		
		float bgWidth = 1.0f;
		float bgHeight = 0.4f;
		
		float textPadding = 0.02f;
		float textHeight = 0.05f;
		float textWidth = 0.6f;
		
		// Body height inside the 0.4 background after the 0.08 title band and the 0.07 button with
		// 0.03 gaps around it: 0.4 - 0.08 - 0.03 - 0.07 - 0.03 = 0.19.
		float bgContentHight = bgHeight 
				- 0.08f - 0.03f
				- buttonHeight - 0.03f;
		
		// Gap between the three text rows: (0.19 - 2 * 0.02 - 3 * 0.05) / 2 = 0, so the rows stack
		// directly one under another.
		float textRealPadding = (bgContentHight - 2 * textPadding - 3 * textHeight) / 2;
		
		// Centres the background vertically: (1.0 - 0.4) / 2 = 0.3.
		float top = (1.0f - bgHeight) / 2;
		
		// A dark transparent image spans the whole view behind the popup.
		GameBmpSprite background = new GameBmpSprite("bg_dark_transparent", this);
		background.setBounds(new RectF(0, 0, 1, 1));
		
		float left = (1.0f - bgWidth) / 2;
		// Band and body heights are passed as fractions of the background's own height: 0.08 / 0.4
		// = 0.2 and 0.19 / 0.4 = 0.475.
		new BlueBackgroundSprite("", 0.08f / bgHeight, 
				bgContentHight / bgHeight, true, false, 
				new RectF(left, top, left + bgWidth, top + bgHeight), this);
		
		// The first text row starts at 0.3 + 0.08 + 0.02 = 0.40.
		top = top + 0.08f + textPadding;
		
		levelUpInfoTextSprite = new GameTextSprite("", this);
		levelUpInfoTextSprite.setBounds(new RectF(0, top, 1f, top + textHeight));
		levelUpInfoTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		levelUpInfoTextSprite.setTextSize(15.6f);
		
		top += textHeight + textRealPadding;
		left = (1.0f - textWidth) / 2;
		
		leaderShipTextSprite = new UnitImageTextSprite("tag_leadership", GameResources.getString(R.string.leadership),
			new RectF(left, top, left + textWidth, top + textHeight), this);
		leaderShipTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		top += textHeight + textRealPadding;
		// Left empty until setStatus supplies the icon, the label and the bonus.
		statusTextSprite = new UnitImageTextSprite("", "", 
			new RectF(left, top, left + textWidth, top + textHeight), this);
		statusTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// The button goes 0.02 below the body: 0.3 + 0.08 + 0.19 + 0.02 = 0.59, ending at 0.66,
		// inside the background's bottom edge at 0.7.
		top = (1.0f - bgHeight) / 2 + 0.08f
				+ bgContentHight + 0.02f;
		left = (1.0f - buttonWidth) / 2;
		// Built with id -1, so onClick recognises it by reference, not by id.
		okButton = new GameButton(GameResources.getString(R.string.ok), "green_button_released", "green_button_pressed",
				new RectF(left, top, left + buttonWidth, top + buttonHeight), -1, this);
		
		// createBoundsAbs is given the whole screen size as this popup's area.
		createBoundsAbs(0, 0, Utils.getScreenWidth(), Utils.getScreenHeight());
		
		GameResources.resetRecycleImages();
	}
	
	public void setStatusVisible(boolean isVisible){
		statusTextSprite.setVisible(isVisible);
	}
	
	public void setLevelUpInfo(int level){
		// The level is the argument to the level_up_info format string.
		levelUpInfoTextSprite.setText(String.format(GameResources.getString(R.string.level_up_info), level));
	}
	
	public void setLeaderShip(int leaderShipBonus){
		leaderShipTextSprite.setText("+" + leaderShipBonus);
	}
	
	/**
	 * UnitClass turns the status id into both the icon and the label; the bonus gets a "+" prefix,
	 * so 3 becomes "+3".
	 */
	public void setStatus(int status, int statusBonus){
		statusTextSprite.setText(UnitClass.statusId2Image(status), 
				UnitClass.statusId2Str(status), 
				"+" + statusBonus);
	}
	
	@Override
	public boolean onClick(GameSprite spriteClicked){
		// Returns true for every click, and only the OK button hides the popup.
		if(spriteClicked.equals(okButton)){
			hidePopup();
		}
		return true;
	}
}
