/*
 * Builds the in-city main quest screen: a yellow panel with the target NPC's portrait, the quest
 * title and a flowing description, then a progress label, a progress bar with "current/max" text,
 * and a panel with talk and finish buttons. A caller must pass a Param through onBringToFront
 * before the view is shown, because updateDataToUI reads the stored Param. The finish button sends
 * a ProtocolApplyMainQuest through ConnectingView. The reply comes back in onMessageReceived,
 * which either installs the next quest and redraws or shows an error message. The back key returns
 * to the city view.
 */
package com.lanbebex.kow2.view;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.Layout;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFlowTextSprite;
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
import com.lanbebex.kow2.data.quest.MainQuest;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolApplyMainQuest;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.TitleSprite;

public class MainQuestInCityView extends GameView {

	// 常量
	private final int ID_BUTTON_TALK = 901000;
	/**
	 * The button ids are passed to each GameButton in initGui and matched against the clicked
	 * sprite's id in onClick.
	 */
	private final int ID_BUTTON_FINISH = 901012;
	/**
	 * This is compared with the command argument of onMessageViewResult.
	 */
	private final int FINISH = 1000;
	/**
	 * This is the length limit handed to the GameFlowTextSprite that shows the quest description.
	 */
	private final int TIP_MAX_LENGTH = 160;
	
	//控件
	private GameBmpSprite npcBmpSprite = null;
	private GameTextSprite titleTextSprite = null;
	private GameFlowTextSprite descriptionTextSprite = null;
	private GameProgressBar rateProgressBar = null;
	private GameTextSprite rateTextSprite = null;
	
	//参数
	private Param param = null;
	
	public MainQuestInCityView() {
		setId(ViewId.ID_MAIN_QUEST_IN_CITY_VIEW);
	}

	@Override
	public void initGui(){
		// All layout values are fractions of the view, since the background sprite spans RectF(0,
		// 0, 1, 1); top is advanced downwards as each section is placed.
		float top = 0.0f;
		float heightPadding = 0.05f;
		
		float contentHeight = 0.92f;
		float yellowBlueUpperWidth = 0.8f;
		float yellowBlueUpperHeight = 0.4f;
		float separatorHeight = 0.2f;
		float tagHeight = 0.05f;		
		float rateProgressHeight = 0.04f;
		float rateProgressWidth = Utils.getImageRatioWidth(rateProgressHeight, "progressbar_empty");
		// The gap between the progress label and the bar is 0.2 - 2*0.05 - 0.05 - 0.04 = 0.01.
		// Label, gap and bar then end 0.15 below the yellow panel, leaving 0.05 before the button
		// panel starts at 0.2.
		float separatorHeightShortened = separatorHeight - 2 * heightPadding - tagHeight-rateProgressHeight;
		
		float heightPortrait = 0.12f;
		float widthWidthPadding = 0.05f;
		float portraitWidth = Utils.getImageRatioWidth(heightPortrait, "npc_000_0");
		float titleWidth = yellowBlueUpperWidth - 2 * widthWidthPadding - portraitWidth;
		
		float lowerBtnHeight = 0.1f;
		float lowerBtnWidth = Utils.getImageRatioWidth(lowerBtnHeight, "dark_blue_button_pressed");
		float widthPadding=0.02f;
		// The panel holds the two buttons stacked vertically, with 0.02 padding on each side:
		// height 2*0.1 + 2*0.02 = 0.24.
		float lowerPanelHeight = lowerBtnHeight * 2 + widthPadding * 2 ;
		float lowerPanelWidth = lowerBtnWidth + widthPadding * 2 ;
		
		
		float descriptionWidth = yellowBlueUpperWidth - 2 * widthWidthPadding;
		// The description fills the rest of the yellow panel below the portrait row: 0.4 - 0.04 -
		// 0.12 = 0.24.
		float descriptionHeight = yellowBlueUpperHeight - 0.04f - heightPortrait;
		
		new BlueBackgroundSprite(GameResources.getString(R.string.main_query), 0.08f, contentHeight, true, true, new RectF(0.0f, 0.0f, 1.0f, 1.0f), this);
		// 标题栏下方
		top += 0.099999994f;	
		
		float left = (1.0f - yellowBlueUpperWidth) / 2.0f;
		// 内容黄色板
		new GamePanel("panel_yellow", 1.0f, new RectF(left, top, left + yellowBlueUpperWidth, top
				+ yellowBlueUpperHeight), this);
		
		// Later sections are placed relative to the yellow panel's top, so they do not depend on
		// how far top was advanced inside the panel.
		float dialogTop = top;
		//头像		
		top += 0.02f;
		left += widthWidthPadding;		
		
		npcBmpSprite = new GameBmpSprite("", this);
		npcBmpSprite.setBounds(new RectF(left, top, left + portraitWidth, top + heightPortrait));
				
		// 标题
		left += portraitWidth;
		titleTextSprite = new GameTextSprite("", this);
		titleTextSprite.setBounds(new RectF(left, top, left + titleWidth, top + heightPortrait));
		titleTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		titleTextSprite.setTextSize(15.6f);
		titleTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);		
		
		// description
		top += heightPortrait;
		// The description is re-centred instead of continuing from the title's x: (1 - 0.7) / 2 =
		// 0.15.
		left = (1.0f - descriptionWidth) / 2.0f;
		descriptionTextSprite = new GameFlowTextSprite(new RectF(left, top, left + descriptionWidth, top+descriptionHeight),TIP_MAX_LENGTH, this);
		descriptionTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
				
		
		// 进度
		top = dialogTop + yellowBlueUpperHeight + heightPadding;
		GameTextSprite progressTextSprite = new GameTextSprite(GameResources.getString(R.string.progress), this);
		progressTextSprite.setBounds(new RectF(0.0f, top, 1.0f, top + tagHeight));
		progressTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		// 进度条
		top += tagHeight + separatorHeightShortened;
		left = (1.0f - rateProgressWidth) / 2.0f;
		rateProgressBar = new GameProgressBar("progressbar_green_full", "progressbar_empty", this);
		rateProgressBar.setBounds(new RectF(left, top, left + rateProgressWidth, top + rateProgressHeight));
		// 进度条上的文字
		rateTextSprite = new GameTextSprite("", this);
		rateTextSprite.setBounds(new RectF(left, top, left + rateProgressWidth, top + rateProgressHeight));
		rateTextSprite.setTextColor(Color.WHITE);
				
		// 按钮面板
		top = dialogTop + yellowBlueUpperHeight + separatorHeight;
		left = (1.0f - lowerPanelWidth) / 2.0f;
		new GamePanel("panel_dark_blue", 1.0f,new RectF(left, top, left + lowerPanelWidth, top+lowerPanelHeight), this);
		// The red header straddles the top edge of the button panel, 0.035 above and 0.035 below
		// it.
		new TitleSprite("", "red_header", new RectF(0.0f, top - 0.035f, 1.0f,
				top + 0.035f), this);
		
		top += widthPadding;
		
		left = (1.0f - lowerBtnWidth) / 2.0f;
		// 闲聊按钮
		new GameButton(GameResources.getString(R.string.talk),
				 "dark_blue_button_released",
				 "dark_blue_button_pressed",
				 new RectF(left, top, left + lowerBtnWidth, top + lowerBtnHeight), ID_BUTTON_TALK, this);
		// 提交按钮
		top += lowerBtnHeight;
		new GameButton(GameResources.getString(R.string.finish_query),
				 "dark_blue_button_released",
				 "dark_blue_button_pressed",
				 new RectF(left, top, left + lowerBtnWidth, top + lowerBtnHeight), ID_BUTTON_FINISH, this);		
		
		// The base initGui runs only after every sprite of this view has been created.
		super.initGui();		
	}
	
	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		
		// A null or non-Param argument keeps the previously stored Param, which is then
		// redisplayed.
		if(param != null && param instanceof Param){
			this.param = (Param)param;
		}
		
		updateDataToUI();
	}
	
	@Override
	public void onMessageViewResult(int result, int command, Object param) {
		if (command == FINISH) {
			// Only result 1000 for the FINISH command triggers a redraw.
			if (result == MessageView.MESSAGE_RESULT_OK) {
				updateDataToUI();
			}
		}
	}

	@Override
	public void updateDataToUI() {
		// The maximum is set on every refresh, because a successful finish replaces the quest and
		// its maximum may differ.
		rateProgressBar.setMaxPosition(param.mainQuest.getParamMax());
		// A questParam of -2 is drawn as complete: the bar is filled to the maximum and the text
		// reads max/max, e.g. "5/5" for a maximum of 5.
		if(param.questParam == -2){
			rateProgressBar.setCurrentPosition(param.mainQuest.getParamMax());
			rateTextSprite.setText(param.mainQuest.getParamMax() + "/" + param.mainQuest.getParamMax());
		}
		else{
			rateProgressBar.setCurrentPosition(param.questParam);
			rateTextSprite.setText( param.questParam  + "/" + param.mainQuest.getParamMax());
		}
		
		npcBmpSprite.setBmpRes(param.mainQuest.getTargetNpcImage());
		titleTextSprite.setText(param.mainQuest.getTitle());
		descriptionTextSprite.setText(param.mainQuest.getDescription());
	}	

	@Override
	public boolean onClick(GameSprite spriteClicked) {
		boolean processed = false;
		
		// The base view gets the first chance at every click; the buttons here are checked only
		// when it declines.
		if(super.onClick(spriteClicked)){
			processed = true;
		}
		else{
			if(spriteClicked.getId() == ID_BUTTON_TALK){
				processed = true;
				// Talk replays the description by resetting the flowing text sprite.
				descriptionTextSprite.reset(false);
			}
			else if(spriteClicked.getId() == ID_BUTTON_FINISH){
				processed = true;	
				// ConnectingView sends the request, and the reply arrives later in
				// onMessageReceived.
				ProtocolApplyMainQuest protocol = new ProtocolApplyMainQuest();					
				ConnectingView.show(MainQuestInCityView.this, protocol);
			}
		}
		return processed;
	}
	
	@Override
	public boolean onMessageReceived(final ClientHandler.Param msg) {
		boolean processed = false;
		if(super.onMessageReceived(msg)){
			processed = true;
		}
		else{		
			if(msg.protocol instanceof  ProtocolApplyMainQuest){
				processed = true;
				final ProtocolApplyMainQuest protocol = (ProtocolApplyMainQuest)msg.protocol;
				
				// On this process result a reward popup is shown, the next quest from the reply
				// replaces the stored one, and progress restarts at 0 before redrawing. Any other
				// result is matched by failure reason against 20013, then 20010, and otherwise
				// falls back to an unknown-error message.
				if(protocol.getProcessResult() == 20001){
					RewardView.show(protocol.getReward().getImage(), protocol.getReward().getAmountName(), protocol.getReward().hasFrame(), MainQuestInCityView.this);
					GameData.currentHero.setStatus(2, false);
					
					param.mainQuest = protocol.getMainQuest();
					param.questParam = 0;
					updateDataToUI();
				}
				else if(protocol.getFailedReason() == 20013){
					MessageView.show(GameResources.getString(R.string.error_quest_not_enough_source), MainQuestInCityView.this, 2, -1, null);
				}
				else if(protocol.getFailedReason() == 20010){
					// The error text is formatted with the quest location and NPC name taken from
					// the reply.
					MessageView.show(String.format(GameResources.getString(R.string.error_main_quest_error), protocol.getMainQuestLocation(), protocol.getMainQuestNpcName()), MainQuestInCityView.this, 2, -1, null);
				}
				else{
					MessageView.show(GameResources.getString(R.string.error_unkown), MainQuestInCityView.this, 2, -1, null);
				}				
			}			
		}
		return processed;
	}	
	
	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		boolean processed = false;

		if (super.onKeyEvent(keyCode, event)){
			processed = true;
		}
		else{		
			if (keyCode == KeyEvent.KEYCODE_BACK){		
				processed = true;
				
				// Back is handled only if the base view did not consume the key, and it switches
				// to the city view without a parameter.
				GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, null);
			}
		}
		
		return processed;
	}
	
	/**
	 * The outer view reads and writes these private fields directly. Callers fill them through the
	 * setters before passing the object to onBringToFront.
	 */
	public static class Param{
		private MainQuest mainQuest = null;
		private int questParam = 0;
				
		public MainQuest getMainQuest() {
			return mainQuest;
		}
		public void setMainQuest(MainQuest mainQuest) {
			this.mainQuest = mainQuest;
		}
		public void setQuestParam(int questParam) {
			this.questParam = questParam;
		}
	}
}
