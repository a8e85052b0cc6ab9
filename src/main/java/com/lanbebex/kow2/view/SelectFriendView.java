/*
 * Lets the player pick a friend to fight a quest alongside, or fight alone, then sends a
 * quest-attack request and handles its answer. The friend list loads page by page. The list
 * sprite's page-change callback sends a friend-list query, and the response fills the list and
 * sets the page index. A quest-attack response either opens the battlefield view with data from
 * this view's Param or shows a message. Two of those messages carry command codes that
 * onMessageViewResult turns into a view change or a fatigue-restore request. Energy-recharge and
 * fatigue-restore responses only show messages. A Param must be supplied before OK succeeds or the
 * back key is pressed, since those paths read it.
 */
package com.lanbebex.kow2.view;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.KeyEvent;

import com.lanbebex.game.GameButton;
import com.lanbebex.game.GameFramework;
import com.lanbebex.game.GameListSprite;
import com.lanbebex.game.GamePanel;
import com.lanbebex.game.GameResources;
import com.lanbebex.game.GameSprite;
import com.lanbebex.game.GameView;
import com.lanbebex.game.MessageView;
import com.lanbebex.game.Utils;
import com.lanbebex.kow2.R;
import com.lanbebex.kow2.data.GameData;
import com.lanbebex.kow2.data.unit.Friend;
import com.lanbebex.kow2.entry.EnterResult;
import com.lanbebex.kow2.entry.EntryLocationOnMap;
import com.lanbebex.kow2.protocol.ClientHandler;
import com.lanbebex.kow2.protocol.ProtocolQueryFriendList;
import com.lanbebex.kow2.protocol.ProtocolQuestAttackV3;
import com.lanbebex.kow2.protocol.ProtocolRechargeEnergy;
import com.lanbebex.kow2.protocol.ProtocolRestoreFatigue;
import com.lanbebex.kow2.sprite.BlueBackgroundSprite;
import com.lanbebex.kow2.sprite.FriendListItemSprite;
import com.lanbebex.kow2.sprite.MapSprite;

import java.util.ArrayList;

public class SelectFriendView extends GameView {
	
	/**
	 * Button ids matched in onClick.
	 */
	private final int ID_BUTTON_OK = 911000;
	private final int ID_BUTTON_SINGLE = 911001;
	
	/**
	 * Command codes attached to message boxes and matched in onMessageViewResult.
	 */
	private final int ALREADY_END= 1000;
	private final int NO_FATIGUE = 1002;
	
	private FriendListSprite listSprite = null;
	
	/**
	 * Page index moved by the list sprite's callback and overwritten by each friend-list response.
	 */
	private int currentPageIndex = 0;
	
	private Param param = null;
	
	/**
	 * Kept from a quest-attack response with failed reason 20019 until the player confirms the
	 * message.
	 */
	private EnterResult adventureResult = null;
	

	public SelectFriendView() {
		super();
		
		setId(ViewId.ID_SELECT_FRIEND_VIEW);
	}
	
	
	@Override
	public void initGui() {
		float left = 0.0f;
		float top = 0.0f;

		float leftAlign = 0.05f;

		float gapRatioHeight = 0.02f;

		float buttonHeight = 0.07f;
		// Width follows the released-button image's aspect ratio at 0.07 height.
		float buttonWidth = Utils.getImageRatioWidth(buttonHeight, "green_button_released");
		float buttonGapRatioWidth = 0.06f; 

		float titleHeight = 0.08f;
		float fullRatioWidth = 1.00f;
		float fullRatioHeight = 1.00f;
		
		// Content height between title and buttons: 1.00 - 0.08 - 0.03 - 0.07 - 0.02 = 0.80.
		float bgContentHeight = fullRatioHeight - titleHeight - 0.03f - buttonHeight - gapRatioHeight;
		float panelBorder = 1.25f;
		float panelPaddingX = 0.024f;
		float panelPaddingY = 0.015f;
		float panelWidth = fullRatioWidth - leftAlign * 2;
		// 0.80 - 0.04 = 0.76, so the panel spans 0.10 to 0.86 and clears the buttons at 0.90. The
		// background gets these heights undivided, unlike RewardView, which is equivalent because
		// this background fills the whole screen.
		float panelHeight = bgContentHeight - 0.04f;
		
		// ----------- background ---------------------------------------------------	
		new BlueBackgroundSprite(GameResources.getString(R.string.select_friend),
				titleHeight,
				bgContentHeight,
				true, true,
				new RectF(
						left,
						top,
						left + fullRatioWidth,
						top + fullRatioHeight
				),
				this);
		// Content starts below the title plus gap: 0.08 + 0.02 = 0.10.
		top += titleHeight + gapRatioHeight;

		// ----------- list panel ----------------------------------------------------
		left = (fullRatioWidth - panelWidth) / 2;
		
		new GamePanel("panel_dark_blue", panelBorder,
				new RectF(
						left, 
						top,
						left + panelWidth, 
						top + panelHeight), 
				this);
		// The list is inset inside the panel by 0.024 horizontally and 0.015 vertically, with the
		// scroll bar shown, page info hidden and 0.1 item height.
		listSprite = new FriendListSprite(
				new RectF(
						left + panelPaddingX, 
						top + panelPaddingY, 
						left + panelWidth - panelPaddingX, 
						top + panelHeight - panelPaddingY), 
				true, false, 0.1f,
				FriendListItemSprite.class, 
				this);
		
		// ---------------------------------------------------------------------------

		left = (fullRatioWidth - buttonWidth * 2 - buttonGapRatioWidth) / 2;
		// The left value above centres both buttons plus their 0.06 gap; they sit 0.03 above the
		// bottom: 1.00 - 0.03 - 0.07 = 0.90.
		top = fullRatioHeight - 0.03f - buttonHeight;
		
		new GameButton(GameResources.getString(R.string.ok), 
				"green_button_released", "green_button_pressed",
				new RectF(left, top, left + buttonWidth, top + buttonHeight),
				ID_BUTTON_OK, this);
				
		// The second button starts one button width plus the gap to the right.
		left += buttonWidth + buttonGapRatioWidth; 
		new GameButton(GameResources.getString(R.string.single), 
				"green_button_released", "green_button_pressed",
				new RectF(left, top, left + buttonWidth, top + buttonHeight),
				ID_BUTTON_SINGLE, this);
		
		super.initGui();
	}
	
	@Override
	public void onBringToFront(Object param) {
		super.onBringToFront(param);
		
		if (param != null && param instanceof Param) {
			this.param = (Param) param;
		}
		
		// Each bring-to-front starts at page 0 with an empty list and no selection; only
		// friend-list responses fill the list.
		currentPageIndex = 0;
		listSprite.setDataList(new ArrayList<Friend>());
		listSprite.setSelectedData(null);
		listSprite.refresh();
		listSprite.setCurrentPageIndex(0);
	}

	/**
	 * Redraws the list from its current data; called after each friend-list response.
	 */
	@Override
	public void updateDataToUI() {
		listSprite.refresh();
	}
	
	@Override
	public void onNextFrame() {
		
	}

	@Override
	public boolean onClick(GameSprite SpriteClicked) {
		if (super.onClick(SpriteClicked)) {
			return true;
		}
		
		if (SpriteClicked.getId() == ID_BUTTON_OK) {
			// With no friend selected, OK sends nothing but still consumes the click.
			if (listSprite.getSelectedData() != null) {
				ProtocolQuestAttackV3 protocol = new ProtocolQuestAttackV3();
				protocol.setFriendHeroId(listSprite.getSelectedData().getHero().getId());
				ConnectingView.show(this, protocol);
			}
			return true;
		} 
		else if (SpriteClicked.getId() == ID_BUTTON_SINGLE) {
			ProtocolQuestAttackV3 protocol = new ProtocolQuestAttackV3();
			// Hero id -1 requests the attack without a friend.
			protocol.setFriendHeroId(-1);
			ConnectingView.show(this, protocol);
			return true;
		}
		
		return false;
	}
	
	@Override
	public boolean onMessageReceived(ClientHandler.Param Message) {
		if (super.onMessageReceived(Message)) {
			return true;
		}
		
		if (Message.protocol instanceof ProtocolQueryFriendList) {
			ProtocolQueryFriendList protocol = (ProtocolQueryFriendList) Message.protocol;
			// On result 20001 the response replaces the list and the page index. Failed reasons
			// 20009 and 20025 are ignored silently, and any other shows the unknown-error message.
			if (protocol.getProcessResult() == 20001) {
				listSprite.setDataList(protocol.getFriendList());
				
				currentPageIndex = protocol.getPageIndex();
				updateDataToUI();
			}
			else {
				if (protocol.getFailedReason() == 20009
						|| protocol.getFailedReason() == 20025) {
					// nothing
				}
				else {
					MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
				}
			}
			return true;
		} 
		else if (Message.protocol instanceof ProtocolQuestAttackV3) {
			ProtocolQuestAttackV3 protocol = (ProtocolQuestAttackV3) Message.protocol;
			if (protocol.getProcessResult() == 20001) {
				// Builds the battlefield parameters from the response and this view's Param, which
				// must be set here.
				BattlefieldView.Param battlefieldViewParam = new BattlefieldView.Param();
				battlefieldViewParam.setBattleResult(protocol.getBattleResult());
				battlefieldViewParam.setGoBackViewId(param.goBackViewId);
				battlefieldViewParam.setCameraWorldBounds(param.cameraWorldBounds);
				battlefieldViewParam.setLevelUp(protocol.isLevelUp());

				GameFramework.bringViewToFront(ViewId.ID_BATTLEFILED_VIEW, battlefieldViewParam);
			}
			else if (protocol.getFailedReason() == 20019) {
				// Stored for onMessageViewResult, which uses it once the message is confirmed
				// under ALREADY_END.
				adventureResult = protocol.getAdventureResult();
				
				MessageView.show(GameResources.getString(R.string.error_has_attacted_quest_boss), this, 2, ALREADY_END, null);
			}
			else if (protocol.getFailedReason() == 20026) {
				MessageView.show(GameResources.getString(R.string.error_already_off_line), this, 2, -1, null);
			}
			else if (protocol.getFailedReason() == 20009) {
				MessageView.show(GameResources.getString(R.string.error_hero_not_your_friend), this, 2, -1, null);
			}
			else if (protocol.getFailedReason() == 20013) {
				MessageView.show(GameResources.getString(R.string.error_not_enough_energy), this, 2, -1, null);
			}
			else if (protocol.getFailedReason() == 20011) {
				// Formats the message with the fatigue restore maximum, the restore rate divided
				// by 10, the gold cost and the hero's gold, and tags it with NO_FATIGUE so
				// confirming sends a fatigue-restore request.
				MessageView.show(
						String.format(GameResources.getString(R.string.error_fatigue_exceed_limitation),
								GameData.getFatigueRestoreMax(), GameData.getFatigueRestoreRate()/10,
								GameData.getGoldCostOnFatigueRestore(), GameData.currentHero.getGold()
								)
						, this, 1, NO_FATIGUE, null);
				}
			else {
				// Any unlisted failure reason falls back to the unknown-error message.
				MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			}
			return true;
		} 
		else if (Message.protocol instanceof ProtocolRechargeEnergy) {
			ProtocolRechargeEnergy protocol = (ProtocolRechargeEnergy) Message.protocol;
			if (protocol.getProcessResult() == 20001) {
				MessageView.show(GameResources.getString(R.string.recharge_energy_success), this, 2, -1, null);
			}
			else if (protocol.getFailedReason() == 20019) {
				// Failed reason 20019 shows the same success text as result 20001.
				MessageView.show(GameResources.getString(R.string.recharge_energy_success), this, 2, -1, null);
			}
			else if (protocol.getFailedReason() == 20017) {
				MessageView.show(GameResources.getString(R.string.error_not_enough_gold), this, 2, -1, null);
			}
			else {
				MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			}
			return true;
		} 
		else if (Message.protocol instanceof ProtocolRestoreFatigue) {
			ProtocolRestoreFatigue protocol = (ProtocolRestoreFatigue) Message.protocol;
			if (protocol.getProcessResult() == 20001) {
				MessageView.show(GameResources.getString(R.string.fatigue_success), this, 2, -1, null);
			}
			else if (protocol.getFailedReason() == 20019) {
				// As for energy, failed reason 20019 shows the success text.
				MessageView.show(GameResources.getString(R.string.fatigue_success), this, 2, -1, null);
			}
			else if (protocol.getFailedReason() == 20017) {
				MessageView.show(GameResources.getString(R.string.error_not_enough_gold), this, 2, -1, null);
			}
			else if (protocol.getFailedReason() == 20011) {
				MessageView.show(String.format(GameResources.getString(R.string.error_not_enough_fatigue_times),
						GameData.getFatigueRestoreMax()), this, 2, -1, null);
			}
			else {
				MessageView.show(GameResources.getString(R.string.error_unkown), this, 2, -1, null);
			}
			return true;
		} 
		
		return false;
	}
	
	@Override
	public void onMessageViewResult(int ResultButton, int Command, Object CommandParam) {
		// Messages shown with command -1 match neither constant and get no follow-up.
		if (Command == ALREADY_END) {
			if (ResultButton == MessageView.MESSAGE_RESULT_OK) {
				// Centres the camera on the hero's current map location and switches view by the
				// stored adventure result's type.
				EntryLocationOnMap entryLocationOnMap = GameData.getEntryLocationByParam(GameData.currentHero.getCurrentLocationId());
				EnterResult.changeViewByEntryLocationOnMap(
						adventureResult.getType(), 
						adventureResult,
						MapSprite.worldPosition2CameraWorldBounds(
								entryLocationOnMap.getPositionX(), 
								entryLocationOnMap.getPositionY())		
						);
			}
		}
		else if (Command == NO_FATIGUE) {
			if (ResultButton == MessageView.MESSAGE_RESULT_OK) {
				ProtocolRestoreFatigue protocol = new ProtocolRestoreFatigue();
				// The restore response returns to onMessageReceived's ProtocolRestoreFatigue
				// branch.
				ConnectingView.show(this, protocol);
			}
		}
	}

	@Override
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		if (super.onKeyEvent(keyCode, event)) {
			return true;
		} 
		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back returns to the view id stored in Param, passing no parameter.
			GameFramework.bringViewToFront(param.goBackViewId, null);
			return true;
		} 
		
		return false;
	}
	
	//------- Class: FriendListSprite -------------------------------------------------------
	
	public class FriendListSprite extends GameListSprite<Friend, FriendListItemSprite> {

		public FriendListSprite(
				RectF bounds,
				boolean showScrollBar,
				boolean showPageInfo,
				float ItemHeight, Class<FriendListItemSprite> itemClass,
				GameSprite parent) {
			super(bounds, showScrollBar, showPageInfo, ItemHeight, itemClass, parent);
		}
		
		@Override
		public void pageIndexChanged(boolean overflow) {
			// A true overflow moves back one page, clamped at 0, and anything else moves forward.
			// For example, page 0 with overflow stays 0, and page 0 without it goes to 1.
			if (overflow) {
				SelectFriendView.this.currentPageIndex--;
				if (SelectFriendView.this.currentPageIndex < 0) {
					SelectFriendView.this.currentPageIndex = 0;
				}
			}
			else {
				SelectFriendView.this.currentPageIndex++;
			}
			
			ProtocolQueryFriendList protocolQueryFriendList = new ProtocolQueryFriendList();
			// The query carries the current list, the new page index and the list's items per
			// page.
			protocolQueryFriendList.setFriendList(listSprite.getDataList());
			protocolQueryFriendList.setPageIndex(SelectFriendView.this.currentPageIndex);
			protocolQueryFriendList.setCountPerPage(listSprite.getItemCountPerPage());
			// Sent through ConnectingView on the parent; the response arrives in
			// SelectFriendView.onMessageReceived.
			ConnectingView.show((GameView) getParent(), protocolQueryFriendList);
			
		}
		
	}
	
	//------- Class: Param (get,set) -------------------------------------------------------
	
	public static class Param {
		
		/**
		 * View brought back by the back key, and also passed to the battlefield view.
		 */
		private int goBackViewId = 0;
		/**
		 * Forwarded unchanged to the battlefield view.
		 */
		private Rect cameraWorldBounds = null;
		
		public int getGoBackViewId() {
			return goBackViewId;
		}
		public void setGoBackViewId(int goBackViewId) {
			this.goBackViewId = goBackViewId;
		}
		public Rect getCameraWorldBounds() {
			return cameraWorldBounds;
		}
		public void setCameraWorldBounds(Rect cameraWorldBounds) {
			this.cameraWorldBounds = cameraWorldBounds;
		}
		
	}
}
