/*
 * Builds the screen where the player claims a reward against their arena score. initGui lays out,
 * from top to bottom, an NPC tip panel, a dark panel with the arena score as a bar plus text, an
 * emblem with the reward display, and a claim button, all in screen fractions. The button sends a
 * ProtocolPalaceReward request through ConnectingView, and onMessageReceived either shows the
 * granted reward and redraws the score or shows an error message. Each time the view comes to
 * front, the old reward is cleared and the score is redrawn from GameData. The back key returns to
 * the city view.
 */
package com.lanbebex.kow2.view;

import android.graphics.Color;
import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameProgressBar;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolPalaceReward;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.RewardSprite;
import com.lanbebex.kow2.sprite.TipSprite;
import com.lanbebex.kow2.sprite.TitleSprite;

public class KingView extends GameView{
		
	/**
	 * Given to the claim button when it is built, so onClick can recognise that button by its id.
	 */
	private final int ID_BUTTON_GET_REWARD = 331000;
	
	private TipSprite tipSprite = null;
	private GameProgressBar arenaScoreBar = null;
	private GameTextSprite arenaScoreTextSprite = null;
	private RewardSprite rewardSprite = null;

	public KingView(){
		setId(ViewId.ID_KING_VIEW);
	}
	
	@Override
	public void initGui(){
		float top = 0.0f;
		
		float topBarImageTextHeight = 0.05f;
		float topBarImageTextWidth = 0.5f;
		float buttonHeight = 0.07f;
		float buttonWidth = Utils.getImageRatioWidth(buttonHeight, "green_button_released");
		
		// Body height of the blue background: 0.87 - 0.07 = 0.80, which leaves room below it for
		// the button row.
		float bgHeight = 0.87000006f - buttonHeight;
		
		float panelWidth = 0.7f;
		float upperPanelHeight = 0.2f;
		// The lower panel takes what is left of the background after the upper panel and the gaps:
		// 0.80 - 0.02 - 0.2 - 0.05, then 0.02 less on the next line, giving 0.51.
		float lowerPanelHeight = bgHeight - 0.02f - upperPanelHeight - 0.05f;
		lowerPanelHeight -= 0.02f;
		float upPanelContentHeight = upperPanelHeight - 0.02f;
		float upPanelContentWidth = Utils.getImageRatioWidth(upPanelContentHeight, "npc_000_0", this);
		// The tip gets the upper panel width left after a 0.05 left margin, the NPC image, a 0.01
		// gap and a 0.05 right margin.
		float tipWidth = panelWidth - 0.05f - upPanelContentWidth - 0.01f - 0.05f;
		float tipHeight = upperPanelHeight - 0.02f;
		float dialogPanelWidth = 0.8f;
		
		float imageEmblemHeight = 0.2f;
		float imageEmblemWidth = Utils.getImageRatioWidth(imageEmblemHeight, "image_emblem");
		float barHeight = 0.04f;
		float barWidth = Utils.getImageRatioWidth(barHeight, "progressbar_empty");
		float centerItemPadding = 0.06f;
		
		// Splits the lower panel's spare height into two equal gaps, one above the bar and one
		// below it: (0.51 - 0.05 - 0.04 - 0.2 - 2 * 0.06) / 2 = 0.05.
		float barImageTextPadding = (lowerPanelHeight - topBarImageTextHeight - barHeight - imageEmblemHeight - 2 * centerItemPadding) / 2;
		float textsInputPadding = 0.025f;
		float rewardImageHeight = 0.09f;
		float rewardImageWidth = Utils.getImageRatioWidth(rewardImageHeight, "tag_gold");
		
		new BlueBackgroundSprite(GameResources.getString(R.string.king_title), 0.08f, bgHeight,
				new RectF(0.0f, 0.0f, 1.0f, 1.0f), this);
		// Moves past the background's title band, so the upper panel starts at about 0.1 and runs
		// to 0.3.
		top += 0.099999994f;
		
		float panelPosX = (1.0f - panelWidth) / 2;
		new GamePanel("panel_yellow", 1.0f, 
				new RectF(panelPosX, top, (panelPosX + panelWidth),
				top + upperPanelHeight), this);

		// Keeps the upper panel's top so the lower panel can be placed from it after top has been
		// moved for the inner content.
		float tempTop = top;
		top += 0.01f;
		panelPosX += 0.05f;
		
		//NPC Image
		new GameBmpSprite("npc_002_0", 
				new RectF(panelPosX, top,
						panelPosX + upPanelContentWidth, top + upPanelContentHeight),
				this);
		
		panelPosX += upPanelContentWidth + 0.01f;
		tipSprite = new TipSprite(new RectF(panelPosX, top, 
				panelPosX + tipWidth, top + tipHeight), 
				TIP_MAX_LENGTH, this);
		tipSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		
		// The tip string holds several tips separated by '#', and each one is added as its own
		// entry.
		String[] tipStr =  GameResources.getString(R.string.king_view_tip).split("#");
		for(int i=0; i<tipStr.length; i++){
			tipSprite.addTip(tipStr[i]);
		}
		
		// The lower panel begins 0.05 below the upper one, at 0.1 + 0.2 + 0.05 = 0.35, and runs to
		// 0.86.
		top = tempTop + upperPanelHeight + 0.05f;
		panelPosX = (1.0f - dialogPanelWidth) / 2;
		new GamePanel("panel_dark_blue", 1.25f, new RectF(panelPosX, top, panelPosX + dialogPanelWidth,
				top + lowerPanelHeight), this);
		// The header band is centred on the lower panel's top edge, reaching 0.035 above it and
		// 0.035 below it.
		new TitleSprite("", "red_header", new RectF(0.0f, top - 0.035f,
				1.0f, 0.035f + top), this);
		
		//Arena Score
		tempTop = top;
		top += centerItemPadding;
		panelPosX = (1.0f - topBarImageTextWidth) / 2;
		new ImageTextSprite("tag_arena_score", GameResources.getString(R.string.current_arena_score), 
				new RectF(panelPosX, top, panelPosX + topBarImageTextWidth,
				top + topBarImageTextHeight), this);
		
		/* bar */
		panelPosX = (1.0f - barWidth) / 2;
		top += topBarImageTextHeight + barImageTextPadding;
		arenaScoreBar = new GameProgressBar("progressbar_blue_full", "progressbar_empty",
				new RectF(panelPosX, top, panelPosX + barWidth, top + barHeight), this);
		// Shares the bar's bounds, so the score text is drawn on top of the bar.
		arenaScoreTextSprite = new GameTextSprite("", new RectF(panelPosX, top, panelPosX + barWidth, top + barHeight), this);
		arenaScoreTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		/* center */
		top += barHeight + barImageTextPadding;
		panelPosX = (1.0f - imageEmblemWidth) / 2;
		new GameBmpSprite("image_emblem",  
				new RectF(panelPosX, top, (panelPosX + imageEmblemWidth),
				top + imageEmblemHeight), this); 
		
		/* reward */
		top += textsInputPadding;
		// top has only moved 0.025 past the emblem's top edge, so the reward sprite sits over the
		// upper part of the emblem, not below it.
		panelPosX = (1.0f - rewardImageWidth) / 2;
		rewardSprite = new RewardSprite(
				new RectF(panelPosX, top, 
						panelPosX + rewardImageWidth,
						0.14f + top), 
				this);
		rewardSprite.setTextColor(Color.WHITE);
		
		/* button */
		top = tempTop + lowerPanelHeight + 0.02f + 0.02f;
		// The button row starts 0.04 below the lower panel's bottom: 0.35 + 0.51 + 0.04 = 0.90,
		// ending at 0.97.
		panelPosX = (1.0f - buttonWidth) / 2;
		GameButton getRewardButton = new GameButton(GameResources.getString(R.string.get_reward),
				"green_button_released", "green_button_pressed", 
				new RectF(panelPosX, top, panelPosX + buttonWidth, top + buttonHeight), 
				this.ID_BUTTON_GET_REWARD, this);
		getRewardButton.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		super.initGui();
	}
	
	@Override
	public void onBringToFront(Object object){
		super.onBringToFront(object);
		// Clears the reward from any earlier claim before the score is redrawn.
		rewardSprite.setReward(null);
		tipSprite.onEnd();
		updateDataToUI();
	}
	
	@Override
	public void updateDataToUI(){
		// Reads the maximum and the current score from GameData on every call, and the text shows
		// them as, for example, 30/100.
		arenaScoreBar.setMaxPosition(GameData.getArenaScoreMax());
		arenaScoreBar.setCurrentPosition(GameData.currentHero.getArenaScore());
		arenaScoreTextSprite.setText("" + GameData.currentHero.getArenaScore() + "/" + GameData.getArenaScoreMax());
		rewardSprite.refresh();
	}
	
	@Override
	public boolean onClick(GameSprite spriteClicked){
		// The base class sees the click first, and the claim button is checked only when the base
		// class does not handle it.
		if(!super.onClick(spriteClicked)){
			if(spriteClicked.getId() == this.ID_BUTTON_GET_REWARD){
				ProtocolPalaceReward protocol = new ProtocolPalaceReward();
				// The request goes out through ConnectingView, and its reply comes back in
				// onMessageReceived.
				ConnectingView.show(this, protocol);
				return true;
			}else
				return false;
		}else
			return true;
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param param){
		if(!super.onMessageReceived(param)){
			if(param.protocol instanceof ProtocolPalaceReward){
				ProtocolPalaceReward protocol = (ProtocolPalaceReward) param.protocol;
				// A process result of 20001 takes the success path: the returned reward is shown
				// and the score is redrawn from GameData.
				if(protocol.getProcessResult() == 20001){
					rewardSprite.setReward(protocol.getReward());
					updateDataToUI();
				}else{
					// On failure, the reason picks the message: 20013 gives the not-enough-arena
					// text, 20014 the inventory-full text, and any other value the unknown-error
					// text.
					if(protocol.getFailedReason() == 20013){
						MessageView.show(GameResources.getString(R.string.error_not_enough_arena), this, 2, -1, null);
					}else if(protocol.getFailedReason() == 20014){
						MessageView.show(GameResources.getString(R.string.error_inventory_full), this, 2, -1, null);
					}else{
						MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
					}
				}
				// Every palace reward reply counts as handled, whatever its outcome.
				return true;
			}else
				return false;
		}else
			return true;
	}
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if(!super.onKeyEvent(keyCode, event)){
			// A back key that the base class does not consume brings the city view to front with
			// no argument.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, null);
				return true;
			}else
				return false;
		}else
			return true;
	}
	
	/**
	 * Passed to TipSprite in initGui as its length limit.
	 */
	private final int TIP_MAX_LENGTH = 48;
	
	/**
	 * Draws one row with an icon followed by a gold caption inside the given bounds; KingView uses
	 * it for the arena score heading.
	 */
	public class ImageTextSprite extends GameSprite{
		
		private GameBmpSprite bmpSprite = null;
		private GameTextSprite nameTextSprite = null;

		public ImageTextSprite(String bmpStr, String textStr, RectF bounds, GameSprite parent){
			setVisible(true);
			setPaused(false);
			setHandleTouch(true);
			setBounds(bounds);
			
			// Adds itself to the parent before it builds its own children.
			parent.addChild(this);
			
			float left = 0.0f, top = 0.0f;
			// Dividing by the bounds height turns the 0.05 height into a fraction of this sprite's
			// own bounds; with KingView's 0.05-high bounds this comes to 1.0, the full row.
			float textHeight = 0.05f / bounds.height();
			float bmpHeight = textHeight;
			// The icon width comes from the aspect ratio of the tag_arena_score image at the row
			// height.
			float bmpWidth = Utils.getImageRatioWidth(bmpHeight, "tag_arena_score", this);
			
			bmpSprite = new GameBmpSprite(bmpStr, this);
			bmpSprite.setBounds(new RectF(left, top, (left + bmpWidth), (top + bmpHeight)));
			left += bmpWidth;
		
			nameTextSprite = new GameTextSprite(textStr, this);
			// The caption runs from the icon's right edge to the sprite's right edge.
			nameTextSprite.setBounds(new RectF(left, top, 
					1.0f, top + textHeight));
			nameTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		}
	}
}
