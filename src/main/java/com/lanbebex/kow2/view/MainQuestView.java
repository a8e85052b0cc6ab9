/*
 * Shows read-only details of the current main quest: the NPC portrait, title and description in a
 * yellow panel, and a dark panel below with the reward, a progress bar with "current/max" text,
 * the NPC to submit to with its image, and the target location. The quest arrives as a Param
 * through onBringToFront, which also sets the bar's maximum. updateDataToUI then copies the
 * quest's fields into the sprites. The view handles no messages of its own beyond the base class.
 * The back key returns to the hero function view.
 */
package com.lanbebex.kow2.view;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.Layout;
import android.view.KeyEvent;

import com.lanbebex.game.GameBmpSprite;
import com.lanbebex.game.GameFlowTextSprite;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameProgressBar;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameTextSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.quest.MainQuest;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.RewardSprite;
import com.lanbebex.kow2.sprite.TitleSprite;

public class MainQuestView extends GameView {

	// 常量
	private final int TIP_MAX_LENGTH = 160;
	
	
	//控件
	private GameBmpSprite npcBmpSprite = null;
	private GameTextSprite titleTextSprite = null;
	private GameFlowTextSprite descriptionTextSprite = null;
	private RewardSprite rewardSprite = null;
	
	private GameProgressBar rateProgressBar = null;
	private GameTextSprite rateTextSprite = null;

	private GameTextSprite finishNpcTextSprite = null;
	private GameBmpSprite finishNpcBmpSprite = null;
	private GameTextSprite finishLocationTextSprite = null;
		
	//参数
	private Param param = null;
	
	public MainQuestView() {
		setId(ViewId.ID_MAIN_QUEST_VIEW);
	}

	@Override
	public void initGui(){
		// Layout values are fractions of the view; top moves down as each section is placed.
		float top = 0.0f;
		float leftPadding = 0.05f;
		float tagHeight = 0.05f;
		
		float heightNpcRatio = 0.15f;
		float widthNpcRatio = Utils.getImageRatioWidth(heightNpcRatio, "portrait_200");
		float rateProgressRatio = 0.04f;
		float rateProgressRatioWidthRatio = Utils.getImageRatioWidth(rateProgressRatio, "progressbar_empty");
		
		float contentHeight = 0.92f;
		float yellowBlueUpperWidth = 0.8f;
		float yellowBlueUpperHeight = 0.3f;
		float separatorHeight = 0.05f;
		
		float darkBlueLowerWidth = 0.8f;
		// The dark panel takes the content height left after the yellow panel and separator: 0.92
		// - 0.04 - 0.3 - 0.05 = 0.53.
		float darkBlueLowerHeight = contentHeight - 0.04f - yellowBlueUpperHeight - separatorHeight;
		float heightPadding = 0.02f;
		float widthRewardRatio = 0.09f;
		float heightRewardRatio = 0.14f;
		float widthRewardSpriteRatio = Utils.getImageRatioWidth(widthRewardRatio, "tag_gold");

		// This is the vertical gap, split evenly five ways, between the dark panel's rows. (0.53 -
		// 0.04 - 0.15 - 0.14 - 0.04 - 0.15) / 5 = 0.01 / 5 = 0.002, used after the reward, the
		// progress label, the bar, the NPC name and the NPC image.
		float heightRewardSpace = (darkBlueLowerHeight - 2 * heightPadding - tagHeight * 3 - heightRewardRatio - rateProgressRatio - heightNpcRatio) / 5;
		
		float heightPortrait = 0.12f;
		float widthPortraitRatio = Utils.getImageRatioWidth(heightPortrait, "npc_000_0");
		float titleWidth = yellowBlueUpperWidth - 2 * leftPadding - widthPortraitRatio;
		float descriptionWidth = yellowBlueUpperWidth - 2 * leftPadding;
		// The description fills the yellow panel below the portrait row: 0.3 - 0.04 - 0.12 = 0.14.
		float descriptionHeight = yellowBlueUpperHeight - 0.04f - heightPortrait;
		
		new BlueBackgroundSprite(GameResources.getString(R.string.main_query), 0.08f, contentHeight, true, true, new RectF(0.0f, 0.0f, 1.0f, 1.0f), this);				
		// 标题栏下方
		top += 0.099999994f;	
		
		float x = (1.0f - yellowBlueUpperWidth) / 2.0f;
		// 内容黄色板
		new GamePanel("panel_yellow", 1.0f, new RectF(x, top, x + yellowBlueUpperWidth, top + yellowBlueUpperHeight), this);
		
		// The dark panel is positioned from this saved top of the yellow panel, not from the
		// running top.
		float dialogTop = top;
		//头像
		top += heightPadding;
		x += leftPadding;
		
		npcBmpSprite = new GameBmpSprite("", this);
		npcBmpSprite.setBounds(new RectF(x, top, x + widthPortraitRatio, top + heightPortrait));
				
		// 标题
		x += widthPortraitRatio;
		titleTextSprite = new GameTextSprite("", this);
		titleTextSprite.setBounds(new RectF(x, top, x + titleWidth, top + heightPortrait));
		titleTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		titleTextSprite.setTextSize(15.6f);
		titleTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);		
		top += heightPortrait;
		
		x = (1.0f - descriptionWidth) / 2.0f;
		descriptionTextSprite = new GameFlowTextSprite(new RectF(x, top, x + descriptionWidth, top+descriptionHeight), TIP_MAX_LENGTH, this);
		descriptionTextSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		
		top = dialogTop + yellowBlueUpperHeight + separatorHeight;
		x = (1.0f - darkBlueLowerWidth) / 2.0f;
		new GamePanel("panel_dark_blue", 1.0f,	new RectF(x, top, x + darkBlueLowerWidth, top+darkBlueLowerHeight), this);
		// The red header is centred on the dark panel's top edge, extending 0.035 above and below.
		new TitleSprite("", "red_header", new RectF(0.0f, top - 0.035f, 1.0f, top + 0.035f),	this);
		top += heightPadding;
		// The reward sprite is centred using the width returned for the "tag_gold" image at height
		// 0.09.
		x = (1.0f - widthRewardSpriteRatio) / 2.0f;
		rewardSprite = new RewardSprite(new RectF(x, top, x + widthRewardSpriteRatio, top + heightRewardRatio), this);
		
		//next top
		top += heightRewardRatio + heightRewardSpace;
		// 进度
		GameTextSprite progressTextSprite = new GameTextSprite(GameResources.getString(R.string.progress), this);
		progressTextSprite.setBounds(new RectF(0.0f, top, 1.0f, top + tagHeight));
		progressTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		// 进度条
		top += tagHeight + heightRewardSpace;
		x = (1.0f - rateProgressRatioWidthRatio) / 2.0f;
		rateProgressBar = new GameProgressBar("progressbar_green_full", "progressbar_empty", this);
		rateProgressBar.setBounds(new RectF(x, top, x + rateProgressRatioWidthRatio, top + rateProgressRatio));
		// 进度条上的文字
		rateTextSprite = new GameTextSprite("", this);
		rateTextSprite.setBounds(new RectF(x, top, x + rateProgressRatioWidthRatio, top + rateProgressRatio));
		rateTextSprite.setTextColor(Color.WHITE);
		
		top += rateProgressRatio + heightRewardSpace;
		
		//finish npc
		finishNpcTextSprite = new GameTextSprite("", this);
		finishNpcTextSprite.setBounds(new RectF(0.0f, top, 1.0f, top + tagHeight));
		finishNpcTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		top += tagHeight + heightRewardSpace;
		x = (1.0f - widthNpcRatio) / 2.0f;
		finishNpcBmpSprite = new GameBmpSprite("", this);
		finishNpcBmpSprite.setBounds(new RectF(x, top, x + widthNpcRatio, top + heightNpcRatio));

		top += heightNpcRatio + heightRewardSpace;
		finishLocationTextSprite = new GameTextSprite("", this);
		finishLocationTextSprite.setBounds(new RectF(0.0f, top, 1.0f, top + tagHeight));
		finishLocationTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		
		// The base initGui is called only after all sprites exist.
		super.initGui();		
	}
	
	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		
		// The maximum is set only when a new Param arrives. A null or non-Param argument reuses
		// the stored Param without changing the bar's maximum.
		if(param != null && param instanceof Param){
			this.param = (Param)param;
			rateProgressBar.setMaxPosition(this.param.mainQuest.getParamMax());
		}
		updateDataToUI();
	}
		
	@Override
	public void updateDataToUI() {
		titleTextSprite.setText(param.mainQuest.getTitle());
		npcBmpSprite.setBmpRes(param.mainQuest.getTargetNpcImage());
		titleTextSprite.setText(param.mainQuest.getTitle());
		descriptionTextSprite.setText(param.mainQuest.getDescription());
		rewardSprite.setVisible(param.mainQuest != null);
		if(param.mainQuest != null){
			rewardSprite.setReward(param.mainQuest.getReward());
			rewardSprite.refresh();
		}
		// A questParam of -2 is shown as complete: the bar is filled to the maximum and the text
		// reads max/max.
		if(param.questParam == -2){
			rateProgressBar.setCurrentPosition(param.mainQuest.getParamMax());
			rateTextSprite.setText(param.mainQuest.getParamMax() + "/" + param.mainQuest.getParamMax());
		}
		else{
			rateProgressBar.setCurrentPosition(param.questParam);
			rateTextSprite.setText( param.questParam  + "/" + param.mainQuest.getParamMax());
		}		
		
		// The submit label is followed by a space and the target NPC's name; the same NPC image is
		// used for the portrait and the finish image.
		finishNpcTextSprite.setText(GameResources.getString(R.string.submit) + " " + param.mainQuest.getTargetNpcName());
		finishNpcBmpSprite.setBmpRes(param.mainQuest.getTargetNpcImage());
		finishLocationTextSprite.setText(param.mainQuest.getTargetLocation());

	}

	
	@Override
	public boolean onMessageReceived(final ClientHandler.Param msg) {
		boolean processed = false;
		// Every message is left to the base class; this view adds no protocol handling.
		if(super.onMessageReceived(msg)){
			processed = true;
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
				
				// Back is handled only when the base view did not consume the key.
				GameFramework.bringViewToFront(ViewId.ID_HERO_FUNCTION_VIEW, null);
			}
		}
		
		return processed;
	}
	
	/**
	 * The outer view reads these private fields directly, while callers use the getters and
	 * setters.
	 */
	public static class Param{
		private MainQuest mainQuest = null;
		private int questParam = 0;
		
		public int getQuestParam() {
			return questParam;
		}
		public void setQuestParam(int participateParam) {
			this.questParam = participateParam;
		}
		public MainQuest getMainQuest() {
			return mainQuest;
		}
		public void setMainQuest(MainQuest mainQuest) {
			this.mainQuest = mainQuest;
		}		
	}
}
