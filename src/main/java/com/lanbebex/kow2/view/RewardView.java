/*
 * Pops up a centred reward panel over a dimmed full-screen layer. The panel shows an icon, an
 * optional selection frame around it, a gold info line and an OK button that closes it. The static
 * show method builds a fresh instance, sets the frame's visibility, the icon and the text, shows
 * it over the calling view and plays a sound. setContent refills the icon and frame from a Reward
 * instead. All layout is built once in the constructor in screen-ratio units, so the sprites exist
 * before either method touches them.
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
import com.lanbebex.kow2.data.reward.Reward;
import com.lanbebex.kow2.data.reward.RewardItem;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;

public class RewardView extends GamePopupView {

	/**
	 * Identifier set on every instance in the constructor.
	 */
	public static final int ID_REWARD_VIEW = 1200;
	
	private GameBmpSprite rewardBmpSprite = null;
	private GameBmpSprite frameBmpSprite = null;
	private GameTextSprite infoTextSprite = null;
	private GameButton okButton = null;
	
	
	/**
	 * The frame is shown only when isItem is true; the info text is the localized reward_info
	 * prefix followed directly by rewardInfo, with no separator added.
	 */
	public static void show(String iconImage, String rewardInfo, boolean isItem, GameView currentView) {
		RewardView rewardView = new RewardView();

		rewardView.frameBmpSprite.setVisible(isItem);
		rewardView.rewardBmpSprite.setBmpRes(iconImage);
		rewardView.infoTextSprite.setText(GameResources.getString(R.string.reward_info) + rewardInfo);
		rewardView.showPopup(currentView, 0);
		GameResources.playSound(R.raw.show_reward);
	}
	
	public RewardView() {
		setId(ID_REWARD_VIEW);

		// init GUI layout
		
		float gapRatioHeight = 0.02f;
		float buttonHeight = 0.07f;
		// Button width keeps the pressed-button image's aspect ratio at 0.07 height.
		float buttonWidth = Utils.getImageRatioWidth(buttonHeight, "green_button_pressed", this);

		float left = 0;
		float top = 0;

		// = bg ====================================
		float bgWidth= 1.00f;
		float bgHeight= 0.40f;
		float bgGapRatioWidth = 0.01f;
		float titleHeight = 0.08f;
		float fullRatioHeight = 1.00f;
		float contentGapHeight = 0.03f;
		// Height left for the info line and icon: 0.40 - 0.08 - 0.03 - 0.07 - 0.03 = 0.19.
		float contentHeight = bgHeight - titleHeight - contentGapHeight - buttonHeight - contentGapHeight;

		// Centres the 0.40-high panel vertically: (1.00 - 0.40) / 2 = 0.30.
		top = (fullRatioHeight - bgHeight) / 2; 

		GameBmpSprite background = new GameBmpSprite("bg_dark_transparent", this);
		background.setBounds(new RectF(0.0f, 0.0f, 1.00f, 1.00f));

		left = (1.00f - bgWidth) / 2;

		// Title and content heights are passed as fractions of the panel height: 0.08 / 0.40 = 0.2
		// and 0.19 / 0.40 = 0.475.
		new BlueBackgroundSprite("", titleHeight / bgHeight, contentHeight / bgHeight, true, false,
				new RectF(left, top, left + bgWidth, top + bgHeight),
				this);
		// - info -------------------------------------------------
		float infoHeight = 0.05f;
		
		left = 0.0f; 
		// The width gap constant also serves as a vertical gap here: 0.30 + 0.08 + 0.01 = 0.39.
		top += titleHeight + bgGapRatioWidth;

		infoTextSprite = new GameTextSprite("", this);
		infoTextSprite.setBounds(new RectF(left, top, 1.00f, top + infoHeight));
		infoTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		infoTextSprite.setTextSize(15.6f);

		//  = content ===========================================================
		float iconHeight = 0.09f;
		float iconWidth = Utils.getImageRatioWidth(iconHeight, "slot_bg");

		// Centres the icon in the content space left below the info line: 0.39 + 0.05 + (0.19 -
		// 0.02 - 0.05 - 0.09) / 2 = 0.455.
		top += infoHeight + ((contentHeight - bgGapRatioWidth * 2 - infoHeight - iconHeight) / 2);

		left = (1.00f - iconWidth) / 2;
		
		rewardBmpSprite = new GameBmpSprite("", new RectF(left, top, left + iconWidth, top + iconHeight), this);
		// The frame shares the icon's exact bounds, and show and setContent toggle its visibility.
		frameBmpSprite = new GameBmpSprite("slot_selected", new RectF(left, top, left + iconWidth, top + iconHeight), this);

		// = button ===================================
		top = ((fullRatioHeight - bgHeight) / 2) + titleHeight + contentHeight + gapRatioHeight;
		left = (1.00f - buttonWidth) / 2;
		
		// Id -1 plays no part in dispatch, because onClick compares the clicked sprite with this
		// field.
		okButton = new GameButton(GameResources.getString(R.string.ok), 
				"green_button_released", "green_button_pressed",
				new RectF(left, top, left + buttonWidth, top + buttonHeight),
				-1, this);
		
		createBoundsAbs(0, 0, Utils.getScreenWidth(), Utils.getScreenHeight());
		GameResources.resetRecycleImages();
	}
	
	public void setContent(Reward reward) {
		// Only RewardItem rewards get the frame; other Reward types show the bare icon.
		frameBmpSprite.setVisible(reward instanceof RewardItem);
		rewardBmpSprite.setBmpRes(reward.getImage());
	}
	
	@Override
	public boolean onClick(GameSprite SpriteClicked) {
		if (SpriteClicked.equals(okButton)) {
			hidePopup();
		}
		// Returns true for every click, so no click passes through the popup even when it misses
		// the button.
		return true;
	}
	
}
