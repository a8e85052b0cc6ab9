/*
 * Runs the side-quest board screen. initGui lays out every widget once, using fractions of the
 * screen. onBringToFront stores the incoming Param and starts the countdown, and updateDataToUI
 * shows the quest details or the countdown from that Param. Buttons send a protocol through
 * ConnectingView, either directly or after a MessageView confirmation. onMessageReceived then
 * rewrites Param and the countdown from the server reply. updateDataToUI and onClick read param
 * without a null check, so the first onBringToFront must receive a Param.
 */
package com.lanbebex.kow2.view;

import android.graphics.Color;
import android.graphics.RectF;
import android.text.Layout;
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
import com.lanbebex.kow2.data.quest.SideQuest;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolApplySideQuest;
import com.lanbebex.kow2.protocol.ProtocolCancelSideQuest;
import com.lanbebex.kow2.protocol.ProtocolRestoreSideQuestRefreshTime;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.TipSprite;
import com.lanbebex.kow2.sprite.TitleSprite;
import com.lanbebex.kow2.sprite.UnitImageTextSprite;

public class MercenaryMasterView extends GameView {
	/**
	 * onClick matches the clicked sprite's id against these values to decide which button was
	 * pressed.
	 */
	private final int ID_BUTTON_LIST = 631000;
	private final int ID_BUTTON_FINISH = 631002;
	private final int ID_BUTTON_GIVE_UP = 631003;
	private final int ID_BUTTON_RAPID_COOLING = 631004;

	/**
	 * Passed to MessageView.show as the dialog id and returned to onMessageViewResult, which uses
	 * it to tell the two confirmations apart.
	 */
	private final int CANCEL_WARN = 1000;
	private final int RAPID_COOL_WARN = 1001;

	/**
	 * Passed to TipSprite as its maximum length.
	 */
	private final int TIP_MAX_LENGTH = 48;
	
	private GameBmpSprite npcBmpSprite = null;
	private GameTextSprite npcNameTextSprite = null;
	private UnitImageTextSprite leaderShipTextSprite = null;
	private GameTextSprite locationTextSprite = null;
	private GameProgressBar remainTimeProgressBar = null;
	private GameTextSprite remainTimeTextSprite = null;
	
	private Param param = null;
	
	private TipSprite tipSprite = null;
	
	/**
	 * Remaining cooldown in milliseconds, since onNextFrame divides by 1000 for seconds.
	 * lastShowTime is the wall-clock time of the last decrement, so each frame subtracts only the
	 * time elapsed since then.
	 */
	private int remainTime = 0;
	private long lastShowTime = 0;

	public MercenaryMasterView() {
		super();
		this.setId(ViewId.ID_MERCENSRY_MASTER_VIEW);
	}

	@Override
	public void initGui() {
		float progressBarHeightRatio = 0.04f;
		float progressBarWidthRatio = Utils.getImageRatioWidth(progressBarHeightRatio, "progressbar_empty");
		
		float blueButtonHeightRatio = 0.1f;
		float blueButtonWidthRatio = Utils.getImageRatioWidth(blueButtonHeightRatio, "dark_blue_button_pressed");
		
		float tipPanelWidth = 0.7f;
		float tipPanelHeight = 0.2f;
		
		float bluePanelYPadding = 0.05f;
		float bluePanelXPaddingRatio = 0.08f;
		float bluePanelContentIntervalXPadding = 0.06f;
		float bluePanelContentIntervalYPadding = 0.005f;
		float bluePanelTextHeight = 0.05f;
		float npcBmpHeightRatio = 0.15f;
		float npcBmpWidthRatio = Utils.getImageRatioWidth(npcBmpHeightRatio, "portrait_100");
		// Centres three stacked text rows within the portrait height. With 0.15 and 0.05 the
		// padding is (0.15 - 3 * 0.05) / 2 = 0.
		float bluePanelTextYPadding = (npcBmpHeightRatio - 3 * bluePanelTextHeight) / 2;
		
		float bluePanelWidthRatio = blueButtonWidthRatio + 0.04f;
		// Sums portrait, gap, progress bar, gap, four stacked buttons and a 0.04 margin: 0.15 +
		// 0.005 + 0.04 + 0.005 + 0.4 + 0.04 = 0.64 of the screen height.
		float bluePanelHeightRatio = npcBmpHeightRatio + bluePanelContentIntervalYPadding + progressBarHeightRatio + bluePanelContentIntervalYPadding + blueButtonHeightRatio * 4 + 0.04f;
		
		float npcBmpHeight = tipPanelHeight - 0.02f;
		float npcBmpWidth = Utils.getImageRatioWidth(npcBmpHeight, "npc_000_0", this);
		// The tip text gets whatever panel width is left after the portrait and the fixed
		// horizontal margins.
		float tipBlockWidth = tipPanelWidth - 0.01f - npcBmpWidth - 0.01f - 0.04f - 0.01f - 0.04f;
		float tipBlockHeight = tipPanelHeight - 0.02f;
		float backgroundHeight = 0.92f;

		String title;
		RectF rect;

		float top = 0f;

		title = GameResources.getString(R.string.bounty_board);
		rect = new RectF(0f, 0f, 1f, 1f);
		new BlueBackgroundSprite(title, 0.08f, backgroundHeight, rect, this);

		// Moves below the 0.08 title bar of the background plus a 0.02 gap, so top becomes 0.10.
		top += 0.08f + 0.02f;
		
		//tip block.
		float left = (1 - tipPanelWidth) / 2;
		rect = new RectF(left, top, left + tipPanelWidth, top + tipPanelHeight);
		new GamePanel("panel_yellow", 1f, rect, this);
		float tipPanelTop = top;
		top += 0.01f;
		left += 0.05f;
		rect = new RectF(left, top, left + npcBmpWidth, top + npcBmpHeight);
		new GameBmpSprite("npc_001_0", rect, this);
		left += 0.01f + npcBmpWidth;
		rect = new RectF(left, top, left + tipBlockWidth, top + tipBlockHeight);
		tipSprite = new TipSprite(rect, TIP_MAX_LENGTH, this);
		tipSprite.setTextColor(ViewConst.TEXT_COLOR_DARK);
		// Each '#'-separated piece of the resource string becomes a separate tip.
		String[] tipStr = GameResources.getString(R.string.mercenary_master_view_tip).split("#");
		for (int i = 0; i < tipStr.length; i++) {
			tipSprite.addTip(tipStr[i]);
		}
		
		//current quest block
		top = tipPanelTop + tipPanelHeight + bluePanelYPadding;
		left = (1 - bluePanelWidthRatio) / 2;
		rect = new RectF(left, top, left + bluePanelWidthRatio, top + bluePanelHeightRatio);
		new GamePanel("panel_dark_blue", 1f, rect, this);

		title = GameResources.getString(R.string.current_quest);
		// The title strip straddles the panel's top edge, extending 0.035 above it and 0.035
		// below.
		rect = new RectF(0, top - 0.035f, 1, top + 0.035f);
		TitleSprite troopTitleSprite = new TitleSprite(title, "red_header", rect, this);
		troopTitleSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		float bluePanelTop = top;
		top += 0.02f;
		left += bluePanelXPaddingRatio;
		// Starts with an empty image; updateDataToUI sets the real portrait once a quest exists.
		npcBmpSprite = new GameBmpSprite("", this);
		npcBmpSprite.setBounds(new RectF(left, top, left + npcBmpWidthRatio, top + npcBmpHeightRatio));
		left += npcBmpWidthRatio + bluePanelContentIntervalXPadding;
		npcNameTextSprite = new GameTextSprite("", this);
		npcNameTextSprite.setBounds(new RectF(left, top, left + bluePanelWidthRatio - 2 * bluePanelXPaddingRatio - npcBmpWidthRatio - bluePanelContentIntervalXPadding, top + bluePanelTextHeight));
		npcNameTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		npcNameTextSprite.setTextSize(15.6f);
		npcNameTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);

		top += bluePanelTextHeight + bluePanelTextYPadding;
		title = GameResources.getString(R.string.leadership);
		rect = new RectF(left, top, left + bluePanelWidthRatio - 2 * bluePanelXPaddingRatio - npcBmpWidthRatio - bluePanelContentIntervalXPadding,
				top + bluePanelTextHeight);
		leaderShipTextSprite = new UnitImageTextSprite("tag_leadership", title, rect, this);
		leaderShipTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);

		top += bluePanelTextHeight + bluePanelTextYPadding;
		locationTextSprite = new GameTextSprite("", this);
		locationTextSprite.setBounds(new RectF(left, top, left + bluePanelWidthRatio - 2 * bluePanelXPaddingRatio - npcBmpWidthRatio - bluePanelContentIntervalXPadding, top + bluePanelTextHeight));
		locationTextSprite.setTextColor(ViewConst.TEXT_COLOR_GOLD);
		locationTextSprite.setTextSize(15.6f);
		locationTextSprite.setAlign(Layout.Alignment.ALIGN_NORMAL);

		// Recomputed from the panel top rather than accumulated, so the bar sits just under the
		// portrait regardless of the text rows: bluePanelTop + 0.02 + 0.15 + 0.005.
		top = 0.02f + bluePanelTop + npcBmpHeightRatio + bluePanelContentIntervalYPadding;
		left = (1 - progressBarWidthRatio) / 2;
		remainTimeProgressBar = new GameProgressBar("progressbar_blue_full", "progressbar_empty", this);
		remainTimeProgressBar.setBounds(new RectF(left, top, left + progressBarWidthRatio, top + progressBarHeightRatio));
		// The maximum is the full accept interval, so setting the position to remainTime draws the
		// fraction of cooldown still left.
		remainTimeProgressBar.setMaxPosition(GameData.getSideQuestAcceptInterval());
		remainTimeTextSprite = new GameTextSprite("", this);
		// Shares the bar's bounds, so the time text is drawn over the bar.
		remainTimeTextSprite.setBounds(new RectF(left, top, left + progressBarWidthRatio, top + progressBarHeightRatio));
		remainTimeTextSprite.setTextColor(Color.WHITE);

		top += progressBarHeightRatio + bluePanelContentIntervalYPadding;
		left = (1 - blueButtonWidthRatio) / 2;
		String text = GameResources.getString(R.string.quest_list);
		rect = new RectF(left, top, left + blueButtonWidthRatio, top + blueButtonHeightRatio);
		new GameButton(text, "dark_blue_button_released", "dark_blue_button_pressed", rect, ID_BUTTON_LIST, this);

		// Buttons are stacked with no gap, each exactly one button height below the previous one.
		top += blueButtonHeightRatio;
		text = GameResources.getString(R.string.finish_query);
		rect = new RectF(left, top, left + blueButtonWidthRatio, top + blueButtonHeightRatio);
		new GameButton(text, "dark_blue_button_released", "dark_blue_button_pressed", rect, ID_BUTTON_FINISH, this);

		top += blueButtonHeightRatio;
		text = GameResources.getString(R.string.give_up_list);
		rect = new RectF(left, top, left + blueButtonWidthRatio, top + blueButtonHeightRatio);
		new GameButton(text, "dark_blue_button_released", "dark_blue_button_pressed", rect, ID_BUTTON_GIVE_UP, this);

		top += blueButtonHeightRatio;
		text = GameResources.getString(R.string.rapid_cooling);
		rect = new RectF(left, top, left + blueButtonWidthRatio, top + blueButtonHeightRatio);
		new GameButton(text, "dark_blue_button_released", "dark_blue_button_pressed", rect, ID_BUTTON_RAPID_COOLING, this);

		super.initGui();
	}

	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		// A null or non-Param argument keeps the previous param and remainTime. lastShowTime is
		// then not reset, so the next frame subtracts all the time elapsed since the last tick.
		if (param != null && param instanceof Param) {
			this.param = (Param)param;
			remainTime = this.param.sideQuestCoolDown;
			lastShowTime = System.currentTimeMillis();
		}
		tipSprite.onEnd();
		updateDataToUI();
	}

	@Override
	public void updateDataToUI() {
		// Quest widgets follow isExist. The countdown widgets follow param.sideQuestCoolDown
		// rather than remainTime, so after the local countdown hits zero the bar stays visible
		// showing 0 until param changes.
		npcBmpSprite.setVisible(param.isExist);
		npcNameTextSprite.setVisible(param.isExist);
		leaderShipTextSprite.setVisible(param.isExist);
		locationTextSprite.setVisible(param.isExist);
		remainTimeProgressBar.setVisible(param.sideQuestCoolDown > 0);
		remainTimeTextSprite.setVisible(param.sideQuestCoolDown > 0);
		if (param.isExist) {
			npcBmpSprite.setBmpRes(param.sideQuest.getNpcImage());
			npcNameTextSprite.setText(param.sideQuest.getNpcName());
			// Concatenating with an empty string turns the leadership value into text.
			leaderShipTextSprite.setText("" + param.sideQuest.getLeaderShip());
			locationTextSprite.setText(param.sideQuest.getLocation());
		}
	}

	@Override
	public void onNextFrame() {
		// A hidden bar means there is no cooldown, so the countdown is not advanced.
		if (!remainTimeProgressBar.isVisible()) {
			return;
		}
		long currentTime = System.currentTimeMillis();
		// Subtracts real elapsed time. For example, 5000 remaining with 16 ms since the last tick
		// gives 4984.
		remainTime -= (int)(currentTime - lastShowTime);
		// Clamps at zero. lastShowTime is left unchanged here, which does no harm because later
		// frames clamp again.
		if (remainTime <= 0) {
			remainTime = 0;
			// Splits milliseconds into hours, minutes and seconds: 3725000 gives 1, 2 and 5.
			remainTimeTextSprite.setText(String.format(GameResources.getString(R.string.time_hour), remainTime / 1000 / 60 / 60, (remainTime / 1000 / 60) % 60, (remainTime / 1000) % 60));
		}
		else {
			remainTimeTextSprite.setText(String.format(GameResources.getString(R.string.time_hour), remainTime / 1000 / 60 / 60, (remainTime / 1000 / 60) % 60, (remainTime / 1000) % 60));
			lastShowTime = System.currentTimeMillis();
		}
		remainTimeProgressBar.setCurrentPosition(remainTime);
	}

	@Override
	public void onMessageViewResult(int button, int messageViewId, Object tag) {
		if (messageViewId == CANCEL_WARN) {
			// 1000: first (confirm) button
			if (button == MessageView.MESSAGE_RESULT_OK) {
				// The reply arrives later in onMessageReceived, which clears the quest on success.
				ProtocolCancelSideQuest p = new ProtocolCancelSideQuest();
				ConnectingView.show(this, p);
			}
		}
		else if (messageViewId == RAPID_COOL_WARN) {
			if (button == MessageView.MESSAGE_RESULT_OK) {
				ProtocolRestoreSideQuestRefreshTime p = new ProtocolRestoreSideQuestRefreshTime();
				ConnectingView.show(this, p);
			}
		}
	}

	@Override
	public boolean onClick(GameSprite spriteClicked) {
		// The base view gets the first chance to handle the click.
		if (super.onClick(spriteClicked)) {
			return true;
		}
		if (spriteClicked.getId() == ID_BUTTON_FINISH) {
			// Finishing is only requested while a quest is held. The click is consumed either way.
			if (param.sideQuest != null) {
				ProtocolApplySideQuest p = new ProtocolApplySideQuest();
				ConnectingView.show(this, p);
			}
			return true;
		}
		else if (spriteClicked.getId() == ID_BUTTON_LIST) {
			// Opens the quest list view with no parameter.
			GameFramework.bringViewToFront(ViewId.ID_SIDE_QUEST_LIST_VIEW, null);
			return true;
		} 
		else if (spriteClicked.getId() == ID_BUTTON_GIVE_UP) {
			if (param.sideQuest != null) {
				MessageView.show(GameResources.getString(R.string.cancel_side_quest_warn), this, 1, CANCEL_WARN, null);
			}
			return true;
		}
		else if (spriteClicked.getId() == ID_BUTTON_RAPID_COOLING) {
			// Rapid cooling is only offered while the countdown is showing. The warning text
			// includes the gold cost from GameData.
			if (remainTimeProgressBar.isVisible()) {
				MessageView.show(String.format(GameResources.getString(R.string.rapid_cooling_warn), GameData.getGoldCostOnRefreshSideQuest()), this, 1, RAPID_COOL_WARN, null);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onMessageReceived(ClientHandler.Param messageReceiveViewParam) {
		if (super.onMessageReceived(messageReceiveViewParam)) {
			return true;
		}
		// Each server reply below is consumed by this view even when no branch changes any state.
		if (messageReceiveViewParam.protocol instanceof ProtocolApplySideQuest) {
			ProtocolApplySideQuest p = (ProtocolApplySideQuest)messageReceiveViewParam.protocol;
			// On this result the quest is cleared and a full accept interval is restarted locally.
			// The cancel reply instead takes its remaining time from the server.
			if (p.getProcessResult() == 20001) {
				MessageView.show(GameResources.getString(R.string.finish_query), this, 2, -1, null);
				param.sideQuest = null;
				param.setExist(false);
				param.sideQuestCoolDown = GameData.getSideQuestAcceptInterval();
				// Resetting both values restarts the countdown from now, so frames that passed
				// earlier are not subtracted.
				remainTime = param.sideQuestCoolDown;
				lastShowTime = System.currentTimeMillis();
				updateDataToUI();
			}
			else if (p.getFailedReason() == 20013) {
				MessageView.show(GameResources.getString(R.string.error_quest_not_enough_source), this, 2, -1, null);
			}
			else if (p.getFailedReason() == 20009) {
				MessageView.show(GameResources.getString(R.string.error_quest_not_exist), this, 2, -1, null);
				param.setExist(false);
				// This branch hides the quest and starts a countdown from the remaining time
				// carried in the reply.
				param.sideQuestCoolDown = p.getRemainTime();
				remainTime = param.sideQuestCoolDown;
				lastShowTime = System.currentTimeMillis();
				updateDataToUI();
			}
			else {
				MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			}
			return true;
		}
		else if (messageReceiveViewParam.protocol instanceof ProtocolCancelSideQuest) {
			ProtocolCancelSideQuest p = (ProtocolCancelSideQuest)messageReceiveViewParam.protocol;
			if (p.getProcessResult() == 20001) {
				param.sideQuest = null;
				param.setExist(false);
				// A cancel starts a countdown from the server's remaining time. Other results
				// leave the screen unchanged with no message.
				param.sideQuestCoolDown = p.getRemainTime();
				remainTime = param.sideQuestCoolDown;
				lastShowTime = System.currentTimeMillis();
				updateDataToUI();
			}
			return true;
		}
		else if (messageReceiveViewParam.protocol instanceof ProtocolRestoreSideQuestRefreshTime) {
			ProtocolRestoreSideQuestRefreshTime p = (ProtocolRestoreSideQuestRefreshTime)messageReceiveViewParam.protocol;
			if (p.getProcessResult() == 20001) {
				param.sideQuest = null;
				param.setExist(false);
				// A zero cooldown hides the bar. remainTime is not reset, but onNextFrame does
				// nothing while the bar is hidden.
				param.sideQuestCoolDown = 0;
				updateDataToUI();
				MessageView.show(GameResources.getString(R.string.rapid_cooling_success), this, 2, -1, null);
			}
			else if (p.getFailedReason() == 20017) {
				MessageView.show(GameResources.getString(R.string.error_not_enough_gold), this, 2, -1, null);
			}
			else if (p.getFailedReason() == 20019) {
				// This reason clears the quest and cooldown like a success, but shows no message.
				param.sideQuest = null;
				param.setExist(false);
				param.sideQuestCoolDown = 0;
				updateDataToUI();
			}
			else {
				MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if (super.onKeyEvent(keyCode, event)) {
			return true;
		}
		// Back always returns to the city view unless the base view handled the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GameFramework.bringViewToFront(ViewId.ID_CITY_VIEW, null);
			return true;
		}
		return false;
	}
	
	public int getRemainTime() {
		return remainTime;
	}
	
	/**
	 * Changes the countdown without touching lastShowTime, so the next frame still subtracts the
	 * time since the last tick.
	 */
	public void setRemainTime(int remainTime) {
		this.remainTime = remainTime;
	}

	/**
	 * Carries the quest state into the view. The outer class reads and writes the private fields
	 * directly, and replies mutate the same instance.
	 */
	public static class Param {
		private SideQuest sideQuest = null;
		/**
		 * isExist alone controls quest widget visibility, while onClick checks sideQuest for null,
		 * so the two can disagree if set independently.
		 */
		private boolean isExist = false;
		/**
		 * The default of -1 is not above zero, so the countdown stays hidden until a positive
		 * cooldown is set.
		 */
		private int sideQuestCoolDown = -1;

		public SideQuest getSideQuest() {
			return sideQuest;
		}

		public void setSideQuest(SideQuest sideQuest) {
			this.sideQuest = sideQuest;
		}

		public boolean isExist() {
			return isExist;
		}

		public void setExist(boolean isExist) {
			this.isExist = isExist;
		}

		public int getSideQuestCoolDown() {
			return sideQuestCoolDown;
		}

		public void setSideQuestCoolDown(int sideQuestCooldown) {
			this.sideQuestCoolDown = sideQuestCooldown;
		}
	}
}
